package com.welvilio.error;

import android.os.Looper;

/** An ANR seen by the watchdog: carries the main thread's stack at the moment it was stuck. */
public final class AnrError extends Error {
	private final String threadName;

	private AnrError(String threadName, StackTraceElement[] stack) {
		super("Application Not Responding: " + threadName + " is blocked");
		this.threadName = threadName;
		setStackTrace(stack);
	}

	/** Captures the main thread's current stack. */
	public static AnrError create() {
		Thread main = Looper.getMainLooper().getThread();
		return new AnrError(main.getName(), main.getStackTrace());
	}

	public final String getThreadName() {
		return threadName;
	}
}
