package com.welvilio.stream;

/** Progress or end of a tracked connection stream: the bytes moved so far and the exception that ended it, if any. */
public final class StreamEvent {
	private final long bytesTransferred;
	private final Exception exception;

	public StreamEvent(long bytesTransferred) {
		this(bytesTransferred, null);
	}

	public StreamEvent(long bytesTransferred, Exception exception) {
		this.bytesTransferred = bytesTransferred;
		this.exception = exception;
	}

	public final long getBytesTransferred() {
		return bytesTransferred;
	}

	public final Exception getException() {
		return exception;
	}

	@Override
	public final String toString() {
		return "StreamEvent{bytes=" + bytesTransferred + ", exception=" + exception + '}';
	}
}
