package com.welvilio.stream;

import java.io.IOException;
import java.io.OutputStream;

import app.net.listeners.ListenerDispatcher;

/**
 * A connection's output stream that counts the bytes written. On close the listeners get onStreamComplete;
 * when a write fails they get onStreamUpdate with the exception.
 */
public final class TrackedOutputStream extends OutputStream {
	private final OutputStream out;
	private final ListenerDispatcher dispatcher = new ListenerDispatcher();
	private long count;

	public TrackedOutputStream(OutputStream out) {
		this.out = out;
	}

	public final void setCallback(StreamListener listener) {
		dispatcher.addListener(listener);
	}

	private IOException failed(IOException e) {
		dispatcher.dispatchStreamUpdate(new StreamEvent(count, e));
		return e;
	}

	@Override
	public final void write(int b) throws IOException {
		try {
			out.write(b);
			count++;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	@Override
	public final void write(byte[] buffer, int offset, int length) throws IOException {
		try {
			out.write(buffer, offset, length);
			count += length;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final void flush() throws IOException {
		try {
			out.flush();
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final void close() throws IOException {
		try {
			out.close();
			dispatcher.dispatchStreamComplete(new StreamEvent(count));
		} catch (IOException e) {
			throw failed(e);
		}
	}
}
