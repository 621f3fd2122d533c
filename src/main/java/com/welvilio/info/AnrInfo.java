package com.welvilio.info;

import com.welvilio.error.AnrError;

/** One ANR: how it was seen (1 = trace file written under /data/anr, 2 = watchdog) and its evidence. */
public final class AnrInfo {
	private byte type;
	private String tracePath;
	private AnrError anrError;
	private long timeMs;
	private String activityName;

	public final byte getType() {
		return type;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	public final String getTracePath() {
		return tracePath;
	}

	public final void setTracePath(String tracePath) {
		this.tracePath = tracePath;
	}

	public final AnrError getAnrError() {
		return anrError;
	}

	public final void setAnrError(AnrError anrError) {
		this.anrError = anrError;
	}

	public final long getTimeMs() {
		return timeMs;
	}

	public final void setTimeMs(long timeMs) {
		this.timeMs = timeMs;
	}

	public final String getActivityName() {
		return activityName;
	}

	public final void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
