package com.welvilio.page;

/** Receives the activity lifecycle events sent by {@link ActivityEventDispatcher}. */
public interface PagePresenter {
	void onActivityEvent(ActivityLifecycle activityLifecycle);
}
