/*
 * Logging contract shared by the console, file, no-op and proxy loggers. In the implementations
 * here, a logger at level N emits calls whose level constant is at most N, so 5 admits all levels
 * and 1 admits only errors.
 */
package com.welvilio.log;

public interface Logger {
    int LEVEL_DEBUG = 5;
    int LEVEL_VERBOSE = 4;
    int LEVEL_INFO = 3;
    int LEVEL_WARN = 2;
    int LEVEL_ERROR = 1;

    int getLevel();

    void setLevel(int level);

    void trace(final String format);

    void exception(final String format, final Throwable ex);

    void debug(final String format, final Object... args);

    void verbose(final String format, final Object... args);

    void info(final String format, final Object... args);

    void warn(final String format, final Object... args);

    void error(final String format, final Object... args);
}
