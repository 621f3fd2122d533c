/*
 * HandlerThread whose name is the given one prefixed with "BR_", so "net" becomes "BR_net"; 5 is
 * passed as its priority.
 */
package com.welvilio.util;

import android.os.HandlerThread;

public final class NamedHandlerThread extends HandlerThread {
    public NamedHandlerThread(final String name) {
        this(name, 5);
    }

    public NamedHandlerThread(final String name, final int priority) {
        super("BR_" + name, 5);
    }
}
