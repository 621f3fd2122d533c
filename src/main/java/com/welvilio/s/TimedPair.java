package com.welvilio.s;

import android.os.SystemClock;

import com.welvilio.lifecycle.AppStateMonitor;

public final class TimedPair {
    public String key;
    public String value;
    public long timestamp;
    public boolean flag;

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public TimedPair(String key, String value) {
        super();
        this.key = key;
        this.value = value;
        // Boot-relative uptime that pauses in deep sleep, so the gap between two pairs can be
        // shorter than real elapsed time.
        this.timestamp = SystemClock.uptimeMillis();
        // Foreground state at creation only; setKey and setValue leave it unchanged.
        this.flag = AppStateMonitor.isForeground();
    }
}
