package com.welvilio.agent.android.engine.external;

import android.os.Looper;
import android.os.SystemClock;

import com.welvilio.activitycache.ViewCacheManager;
import com.welvilio.page.ActivityEventDispatcher;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.methoddata.RequestRecord;
import com.welvilio.request.RequestRecorder;

/**
 * Activity lifecycle hooks placed around each activity callback (onCreate, onStart, onRestart, onResume,
 * onPause, onStop, finish). Each call becomes an {@link ActivityLifecycle} event (phase 0 = before the
 * callback, 1 = after it) handed to the {@link ActivityEventDispatcher}, and a method record of the callback
 * handed to the {@link RequestRecorder}. The base activity places resume, pause and stop hooks for every screen; a
 * hook that a screen places itself as well counts once.
 */
public final class ActivityInfo {
	private static volatile String currentActivity = "";
	private static volatile String lastEvent = "";

	private ActivityInfo() {
	}

	private static void dispatch(String activityName, String eventType, int phase) {
		String event = (activityName != null ? activityName : currentActivity) + eventType + phase;
		if (event.equals(lastEvent)) {
			return; // the same hook again, from a screen and from its base activity
		}
		lastEvent = event;
		if (activityName != null) {
			currentActivity = activityName;
		}
		long now = SystemClock.uptimeMillis();
		ActivityEventDispatcher.getInstance().notifyService(new ActivityLifecycle(currentActivity, eventType, phase, now));
		RequestRecord record = new RequestRecord();
		record.name = currentActivity;
		record.className = eventType;
		record.pid = 0;
		record.tid = phase;
		record.startTime = now;
		record.endTime = Thread.currentThread().getId();
		record.reason = Thread.currentThread().getName();
		record.state = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1; // thread type: 0 main (InteractMonitor times slow methods of type 0)
		RequestRecorder.getInstance().notifyService(record);
	}

	public static void startTraceActivity(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_CREATE, 0);
	}

	public static void endTraceActivity(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_CREATE, 1);
	}

	public static void onStartTrace(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_START, 0);
	}

	public static void endStartTrace(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_START, 1);
	}

	public static void onReStartTrace(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_RESTART, 0);
	}

	public static void resumeActivity(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_RESUME, 0);
	}

	public static void endResumeTrace(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_RESUME, 1);
	}

	public static void pauseActivity(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_PAUSE, 0);
	}

	public static void endPauseActivity(String activityName) {
		dispatch(activityName, ActivityLifecycle.ON_PAUSE, 1);
	}

	public static void stopActivity() {
		dispatch(null, ActivityLifecycle.ON_STOP, 0);
	}

	/** The activity is finishing: its current result is marked as quit. */
	public static void finishActivity(String activityName) {
		if (activityName != null) {
			currentActivity = activityName;
		}
		ViewCacheManager.InstanceHolder.getInstance().getActivityCache().markQuit();
	}
}
