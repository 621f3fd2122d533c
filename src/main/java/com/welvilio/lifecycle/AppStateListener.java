package com.welvilio.lifecycle;

/** Foreground / background changes of the app, sent by {@link AppStateMonitor}. */
public interface AppStateListener {
	/** The app came to the foreground for the first time since the agent started. */
	void onAppStart();

	/** The app came back to the foreground. */
	void reStart();

	/** The app went to the background. */
	void onStop();
}
