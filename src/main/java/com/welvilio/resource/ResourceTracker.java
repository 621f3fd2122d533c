package com.welvilio.resource;

import com.welvilio.dispatch.ServiceDispatcher;

/** Hands each resource record from the hooks to every registered listener. */
public final class ResourceTracker extends ServiceDispatcher<ResourceRecord, RecordListener> {
	private static final ResourceTracker INSTANCE = new ResourceTracker();

	public static ResourceTracker getInstance() {
		return INSTANCE;
	}

	public final void addListener(RecordListener listener) {
		registerService(listener);
	}

	public final void removeListener(RecordListener listener) {
		unRegisterService(listener);
	}

	@Override
	public final void notifyService(ResourceRecord record) {
		if (record == null || isEmptyServices()) {
			return;
		}
		lock.readLock().lock();
		try {
			for (RecordListener listener : services) {
				listener.onRecord(record);
			}
		} finally {
			lock.readLock().unlock();
		}
	}
}
