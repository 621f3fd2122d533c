package com.welvilio.s;

import android.os.SystemClock;

import com.welvilio.lifecycle.AppStateMonitor;

public final class TimedEvent {
    public String name;
    public long timestamp;
    public boolean flag;

    public final String getName() {
        return this.name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TimedEvent(String name) {
        super();
        this.name = name;
        // Milliseconds since boot, not counting deep sleep; compare only with other uptimeMillis
        // readings, never with wall-clock time.
        this.timestamp = SystemClock.uptimeMillis();
        // Sampled once at construction; no setter refreshes it.
        this.flag = AppStateMonitor.isForeground();
    }
}
