/*
 * Runs a ResultSupplier on a new named thread and lets the caller wait up to a timeout for its
 * value. startAndWait starts the thread, then blocks on the latch until run counts it down or
 * timeoutMs passes. getResult then returns the value, or null if the supplier has not finished or
 * none was given. The default latch has a count of 1, so a single run releases the waiter.
 */
package com.welvilio.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class LatchThread extends NamedThread {
    public CountDownLatch latch;
    public ResultSupplier callback;
    public int timeoutMs;
    public Object result;
    public NamedThread thread;

    public LatchThread(final int timeout, final ResultSupplier callback) {
        this(timeout, callback, (byte) 0);
    }

    public LatchThread(final int timeout, final ResultSupplier callback, final byte marker) {
        this(timeout, "CDL", callback, new CountDownLatch(1));
    }

    public LatchThread(final int timeout, final String name, final ResultSupplier callback,
                       final CountDownLatch latch) {
        super(name);
        this.latch = null;
        this.callback = null;
        // Default wait of 500 ms, kept when timeout is 0 or negative. For example, a timeout of -1
        // waits 500 ms and a timeout of 2000 waits 2000 ms.
        this.timeoutMs = 500;
        this.result = null;
        this.latch = latch;
        this.callback = callback;
        if (timeout > 0) {
            this.timeoutMs = timeout;
        }
    }

    public void startAndWait() {
        try {
            this.start();
            // The count check skips waiting when a latch passed to the four-argument constructor
            // has already reached zero.
            if (this.latch != null && this.latch.getCount() > 0) {
                this.latch.await(this.timeoutMs, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Object getResult() {
        return this.result;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            // result is assigned before countDown, and the latch orders that write before the
            // waiter's await returns.
            this.result = this.callback.get();
        }
        if (this.latch != null) {
            this.latch.countDown();
        }
    }
    public interface ResultSupplier {
        Object get();
    }
}
