package com.welvilio.fragment;

import com.welvilio.dispatch.ServiceDispatcher;

/** Hands each fragment lifecycle event to every registered listener. */
public final class FragmentEventDispatcher extends ServiceDispatcher<FragmentLifecycle, FragmentEventListener> {
	private static final FragmentEventDispatcher INSTANCE = new FragmentEventDispatcher();

	public static FragmentEventDispatcher getInstance() {
		return INSTANCE;
	}

	public final void register(FragmentEventListener listener) {
		registerService(listener);
	}

	public final void unregister(FragmentEventListener listener) {
		unRegisterService(listener);
	}

	@Override
	public final void notifyService(FragmentLifecycle event) {
		if (event == null || isEmptyServices()) {
			return;
		}
		lock.readLock().lock();
		try {
			for (FragmentEventListener listener : services) {
				listener.onResourceEvent(event);
			}
		} finally {
			lock.readLock().unlock();
		}
	}
}
