/*
 * Forwards logging calls to a replaceable delegate, starting with a NoOpLogger. Every forward and
 * the delegate swap lock on the proxy instance, so calls made through this proxy run one at a
 * time. A call already in progress also finishes on the old delegate before setDelegate can
 * replace it.
 */
package com.welvilio.log;

public final class ProxyLogger implements Logger {
    public Logger delegate;

    public ProxyLogger() {
        this.delegate = new NoOpLogger();
    }

    public void setDelegate(final Logger delegate) {
        synchronized (this) {
            this.delegate = delegate;
        }
    }

    @Override
    public void info(final String format, final Object... args) {
        synchronized (this) {
            this.delegate.info(format, args);
        }
    }

    @Override
    public void error(final String format, final Object... args) {
        synchronized (this) {
            this.delegate.error(format, args);
        }
    }

    @Override
    public void debug(final String format, final Object... args) {
        synchronized (this) {
            this.delegate.debug(format, args);
        }
    }

    @Override
    public void verbose(final String format, final Object... args) {
        synchronized (this) {
            this.delegate.verbose(format, args);
        }
    }

    @Override
    public void warn(final String format, final Object... args) {
        synchronized (this) {
            this.delegate.warn(format, args);
        }
    }

    /**
     * trace is answered here directly and never reaches the delegate.
     */
    @Override
    public void trace(final String format) {
    }

    @Override
    public void exception(final String format, final Throwable ex) {
        synchronized (this) {
            this.delegate.exception(format, ex);
        }
    }

    @Override
    public int getLevel() {
        synchronized (this) {
            return this.delegate.getLevel();
        }
    }

    @Override
    public void setLevel(final int level) {
        synchronized (this) {
            // setLevel passes straight through, so out-of-range values throw from the delegate's
            // own check, while NoOpLogger accepts any value silently.
            this.delegate.setLevel(level);
        }
    }
}
