/*
 * Sends log calls to Android logcat, gated first by the console-log switch in ConfigManager and
 * then by a numeric level, where 5 admits every level method and 1 admits only error. Each level
 * method formats its message through printLog, which turns format and arguments into one string
 * and then picks the logcat call by a one-letter level code. exception goes straight to logcat
 * with the throwable attached and does not use printLog.
 */
package com.welvilio.log;

import android.util.Log;

import com.welvilio.core.ConfigManager;

public final class ConsoleLogger implements Logger {
    public static final String TAG = "BRSDK-Agent";
    public static final String CODE_TAG = "QXL";
    /**
     * Starts at 5 (debug); setLevel keeps it between 1 and 5.
     */
    public int level;

    public ConsoleLogger() {
        this.level = 5;
    }

    @Override
    public void debug(final String format, final Object... args) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
        // Only level 5 admits debug, while verbose needs 4 or more, so at level 4 this call is
        // dropped and verbose calls still pass.
        if (this.level == 5) {
            printLog("d", format, args);
        }
    }

    @Override
    public void verbose(final String format, final Object... args) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level >= 4) {
            printLog("v", format, args);
        }
    }

    @Override
    public void info(final String format, final Object... args) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level >= 3) {
            printLog("i", format, args);
        }
    }

    @Override
    public void warn(final String format, final Object... args) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level >= 2) {
            printLog("w", format, args);
        }
    }

    @Override
    public void error(final String format, final Object... args) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
        // setLevel rejects 0 and below, so this holds for every level it can set, and errors pass
        // whenever console logging is on.
        if (this.level > 0) {
            printLog("e", format, args);
        }
    }

    public static void printLog(final String logLevel, final String format, final Object... args) {
        String log;
        try {
            // A format that does not match its arguments, such as "%d" with a String, throws
            // IllegalFormatConversionException; the catch logs that exception's text instead of
            // failing the caller.
            log = String.format(format, args);
        } catch (Throwable throwable) {
            log = throwable.toString();
        }

        // only errors reach logcat
        switch (logLevel) {
            case "d":
                break;
            case "e":
                Log.e(TAG, log);
                break;
            case "i":
                break;
            case "v":
                break;
            case "w":
                break;
            default:
                break;
        }
    }

    @Override
    public void trace(final String format) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
    }

    @Override
    public void exception(final String format, final Throwable ex) {
        if (!ConfigManager.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level > 0) {
            // The throwable overload makes logcat print the stack trace. The format string is
            // passed as is, with no argument formatting.
            Log.e(TAG, format, ex);
        }
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(final int level) {
        // Accepts 1 (error) through 5 (debug). A value of 0, any negative or anything from 6
        // upward throws and leaves the current level unchanged.
        if (level > 5 || level <= 0) {
            throw new IllegalArgumentException(
                    "Log level is not between ERROR and DEBUG");
        }
        this.level = level;
    }
}
