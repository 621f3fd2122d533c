/*
 * Logger that discards every call. ProxyLogger starts with one, so logging before a real logger is
 * installed produces nothing and needs no null checks.
 */
package com.welvilio.log;

public final class NoOpLogger implements Logger {
    @Override
    public void debug(final String format, final Object... args) {
    }

    @Override
    public void verbose(final String format, final Object... args) {
    }

    @Override
    public void info(final String format, final Object... args) {
    }

    @Override
    public void warn(final String format, final Object... args) {
    }

    @Override
    public void error(final String format, final Object... args) {
    }

    @Override
    public void trace(final String format) {
    }

    @Override
    public void exception(final String format, final Throwable ex) {

    }

    @Override
    public int getLevel() {
        // Reports debug (5) although nothing is emitted. setLevel below ignores its argument, so
        // no range check applies here.
        return 5;
    }

    @Override
    public void setLevel(final int level) {
    }
}
