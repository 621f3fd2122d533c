package com.welvilio.stream;

/** Listener of a tracked connection stream (see app.net.listeners.ListenerDispatcher). */
public interface StreamListener {
	/** The stream was read / written to its end. */
	void onStreamComplete(StreamEvent event);

	/** The stream stopped early (with the exception in the event) or reports progress. */
	void onStreamUpdate(StreamEvent event);
}
