/*
 * Keeps a duplicate-free list of registered services, which subclasses notify with data through
 * notifyService. Registration and removal both run under the write lock.
 */
package com.welvilio.dispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ServiceDispatcher<DATA, SERVICE> {
	public ReadWriteLock lock = new ReentrantReadWriteLock();
	public List<SERVICE> services = Collections.synchronizedList(new ArrayList<SERVICE>());

	public abstract void notifyService(DATA d);

	public boolean isEmptyServices() {
		return services == null || services.isEmpty();
	}

	public void registerService(SERVICE service) {
		lock.writeLock().lock();
		try {
			// Checking contains under the write lock makes registering the same service twice a
			// no-op.
			if (!services.contains(service)) {
				services.add(service);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void unRegisterService(SERVICE service) {
		lock.writeLock().lock();
		try {
			// 列表为空时不做移除
			if (!services.isEmpty()) {
				// Removes the first element equal to the given service and does nothing if it was
				// never registered.
				services.remove(service);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}
}
