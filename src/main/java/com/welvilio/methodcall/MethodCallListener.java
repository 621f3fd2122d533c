package com.welvilio.methodcall;

/** Told by {@link MethodCallTracker} when the main thread has run all its pending work. */
public interface MethodCallListener {
	void onIdle();
}
