package com.welvilio.stream;

import com.welvilio.event.RpcEventData;

import java.io.IOException;
import java.io.InputStream;

import app.net.listeners.ListenerDispatcher;

/**
 * A connection's input stream that counts the bytes read. At its end (EOF or close) the listeners get
 * onStreamComplete; when a read fails they get onStreamUpdate with the exception. Without a listener the
 * count goes into the metrics given by setMetrics.
 */
public final class TrackedInputStream extends InputStream {
	private final InputStream in;
	private final ListenerDispatcher dispatcher = new ListenerDispatcher();
	private RpcEventData metrics;
	private long count;
	private boolean hasCallback;

	public TrackedInputStream(InputStream in) {
		this.in = in;
	}

	public final void setMetrics(RpcEventData metrics) {
		this.metrics = metrics;
	}

	public final void setCallback(StreamListener listener) {
		hasCallback = true;
		dispatcher.addListener(listener);
	}

	private void complete() {
		if (dispatcher.isFinished()) {
			return;
		}
		if (!hasCallback && metrics != null && !metrics.isFinished()) {
			metrics.setResponseBodyCount(count);
		}
		dispatcher.dispatchStreamComplete(new StreamEvent(count));
	}

	private IOException failed(IOException e) {
		dispatcher.dispatchStreamUpdate(new StreamEvent(count, e));
		return e;
	}

	@Override
	public final int read() throws IOException {
		try {
			int b = in.read();
			if (b < 0) {
				complete();
			} else {
				count++;
			}
			return b;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		try {
			int n = in.read(buffer, offset, length);
			if (n < 0) {
				complete();
			} else {
				count += n;
			}
			return n;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final long skip(long n) throws IOException {
		try {
			long skipped = in.skip(n);
			count += skipped;
			return skipped;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final int available() throws IOException {
		try {
			return in.available();
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final void close() throws IOException {
		try {
			in.close();
			complete();
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public final boolean markSupported() {
		return in.markSupported();
	}

	@Override
	public final synchronized void mark(int readLimit) {
		in.mark(readLimit);
	}

	@Override
	public final synchronized void reset() throws IOException {
		try {
			in.reset();
		} catch (IOException e) {
			throw failed(e);
		}
	}
}
