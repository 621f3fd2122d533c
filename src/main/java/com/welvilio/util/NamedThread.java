/*
 * Base thread that prefixes its name with "BR_" in the one-argument constructor, sets priority 5
 * (normal) and sends uncaught exceptions to the CrashHandler singleton. sleepQuietly returns at
 * once for 0 or negative values, and an interrupt ends its sleep early without propagating.
 */
package com.welvilio.util;

import sdk.error.crash.CrashHandler;

public class NamedThread extends Thread {
    public NamedThread(final String name) {
        this("BR_" + name, 5);
    }

    public static void sleepQuietly(final int millis) {
        if (millis > 0) {
            try {
                Thread.sleep((long) millis);
            } catch (Throwable t) {
            }
        }
    }

    public NamedThread(final String name, final int priority) {
        super(name);
        this.setPriority(5);
        this.setUncaughtExceptionHandler(CrashHandler.getInstance());
    }
}
