package com.welvilio.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Knows whether the app is in the foreground (fed by ActivityTracer) and tells the listeners when it changes. */
public final class AppStateMonitor {
	private static final List<AppStateListener> listeners = new CopyOnWriteArrayList<AppStateListener>();
	private static volatile boolean foreground;
	private static volatile boolean started;

	private AppStateMonitor() {
	}

	public static boolean isForeground() {
		return foreground;
	}

	public static void addListener(AppStateListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(AppStateListener listener) {
		listeners.remove(listener);
	}

	public static synchronized void moveToForeground() {
		if (foreground) {
			return;
		}
		foreground = true;
		boolean first = !started;
		started = true;
		for (AppStateListener listener : listeners) {
			if (first) {
				listener.onAppStart();
			} else {
				listener.reStart();
			}
		}
	}

	public static synchronized void moveToBackground() {
		if (!foreground) {
			return;
		}
		foreground = false;
		for (AppStateListener listener : listeners) {
			listener.onStop();
		}
	}
}
