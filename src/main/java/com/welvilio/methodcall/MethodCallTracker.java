package com.welvilio.methodcall;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners each time the main thread's message queue becomes idle. */
public final class MethodCallTracker {
	private static final MethodCallTracker INSTANCE = new MethodCallTracker();
	private final List<MethodCallListener> listeners = new CopyOnWriteArrayList<MethodCallListener>();
	private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
		@Override
		public boolean queueIdle() {
			for (MethodCallListener listener : listeners) {
				listener.onIdle();
			}
			return !listeners.isEmpty();
		}
	};
	private boolean installed;

	public static MethodCallTracker getInstance() {
		return INSTANCE;
	}

	public final synchronized void addListener(MethodCallListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (!installed) {
			installed = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Looper.myQueue().addIdleHandler(idleHandler);
				}
			});
		}
	}

	public final synchronized void removeListener(MethodCallListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty() && installed) {
			installed = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Looper.myQueue().removeIdleHandler(idleHandler);
				}
			});
		}
	}
}
