package com.welvilio.request;

import com.welvilio.dispatch.ServiceDispatcher;
import com.welvilio.methoddata.MethodDataListener;
import com.welvilio.methoddata.RequestRecord;

/** Hands each method record (clicks, traced calls) from the hooks to every registered listener. */
public final class RequestRecorder extends ServiceDispatcher<RequestRecord, MethodDataListener> {
	private static final RequestRecorder INSTANCE = new RequestRecorder();

	public static RequestRecorder getInstance() {
		return INSTANCE;
	}

	public final void addListener(MethodDataListener listener) {
		registerService(listener);
	}

	public final void removeListener(MethodDataListener listener) {
		unRegisterService(listener);
	}

	@Override
	public final void notifyService(RequestRecord record) {
		if (record == null || isEmptyServices()) {
			return;
		}
		lock.readLock().lock();
		try {
			for (MethodDataListener listener : services) {
				listener.onMethodData(record);
			}
		} finally {
			lock.readLock().unlock();
		}
	}
}
