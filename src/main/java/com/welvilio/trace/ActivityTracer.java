package com.welvilio.trace;

import com.welvilio.lifecycle.AppStateMonitor;

/**
 * Follows which activity is resumed: the app is in the foreground while one is resumed, and goes to the
 * background when the resumed activity stops without another one taking its place.
 */
public final class ActivityTracer {
	private static volatile String resumedActivity;
	private static volatile boolean paused;

	private ActivityTracer() {
	}

	public static void onActivityResumed(String activityName) {
		resumedActivity = activityName;
		paused = false;
		AppStateMonitor.moveToForeground();
	}

	public static void onActivityPaused() {
		paused = true;
	}

	public static void onActivityStopped(String activityName) {
		if (paused && (resumedActivity == null || resumedActivity.equals(activityName))) {
			AppStateMonitor.moveToBackground();
		}
	}

	/** An activity is resumed (on screen) right now. */
	public static boolean isResumed() {
		return resumedActivity != null && !paused;
	}

	public static String getResumedActivity() {
		return resumedActivity;
	}
}
