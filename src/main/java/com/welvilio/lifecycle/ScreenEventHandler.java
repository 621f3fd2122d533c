package com.welvilio.lifecycle;

import com.welvilio.log.LogManager;
import com.welvilio.trace.ActivityTracer;

/**
 * Screen / memory-trim events: the screen going off or the UI being hidden sends the app to the background;
 * unlocking with an activity on screen brings it back.
 */
public final class ScreenEventHandler {
	private static final ScreenEventHandler INSTANCE = new ScreenEventHandler();

	public static ScreenEventHandler getInstance() {
		return INSTANCE;
	}

	public final void dispatchScreenEvent(String reason) {
		LogManager.getLogger().info("screen event %s: app in background", reason);
		AppStateMonitor.moveToBackground();
	}

	public final void dispatchUserPresent(String reason) {
		if (ActivityTracer.isResumed()) {
			LogManager.getLogger().info("screen event %s: app in foreground", reason);
			AppStateMonitor.moveToForeground();
		}
	}
}
