package com.welvilio.page;

import com.welvilio.dispatch.ServiceDispatcher;

/** Hands each activity lifecycle event from the hooks to every registered listener. */
public final class ActivityEventDispatcher extends ServiceDispatcher<ActivityLifecycle, PagePresenter> {
	private static final ActivityEventDispatcher INSTANCE = new ActivityEventDispatcher();

	public static ActivityEventDispatcher getInstance() {
		return INSTANCE;
	}

	public final void register(PagePresenter listener) {
		registerService(listener);
	}

	public final void unregister(PagePresenter listener) {
		unRegisterService(listener);
	}

	@Override
	public final void notifyService(ActivityLifecycle event) {
		if (event == null || isEmptyServices()) {
			return;
		}
		lock.readLock().lock();
		try {
			for (PagePresenter listener : services) {
				listener.onActivityEvent(event);
			}
		} finally {
			lock.readLock().unlock();
		}
	}
}
