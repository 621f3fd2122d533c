/*
 * Handler bound to the supplied Looper, so messages posted to it run on that looper's thread.
 */
package com.welvilio.util;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
    public LooperHandler(final Looper looper) {
        super(looper);
    }
}
