package com.welvilio.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.dispatch.ComponentInfo;

/**
 * One activity lifecycle callback seen by the agent hooks: the activity (name), the callback (className),
 * the phase (tid: 0 before the callback ran, 1 after it) and the uptime in ms (startTime).
 */
public final class ActivityLifecycle extends ComponentInfo {
	public static final String ON_CREATE = "onCreate";
	public static final String ON_START = "onStart";
	public static final String ON_RESTART = "onRestart";
	public static final String ON_RESUME = "onResume";
	public static final String ON_PAUSE = "onPause";
	public static final String ON_STOP = "onStop";

	public ActivityLifecycle(String activityName, String eventType, int phase, long timeMs) {
		this.name = activityName;
		this.className = eventType;
		this.tid = phase;
		this.startTime = timeMs;
	}

	public ActivityLifecycle(Parcel in) {
		this.name = in.readString();
		this.className = in.readString();
		this.tid = in.readInt();
		this.startTime = in.readLong();
	}

	public final String getActivityName() {
		return this.name;
	}

	public final String getEventType() {
		return this.className;
	}

	public final int getPhase() {
		return this.tid;
	}

	public final long getTimeMs() {
		return this.startTime;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(className);
		dest.writeInt(tid);
		dest.writeLong(startTime);
	}

	public static final Parcelable.Creator<ActivityLifecycle> CREATOR = new Parcelable.Creator<ActivityLifecycle>() {
		@Override
		public ActivityLifecycle createFromParcel(Parcel source) {
			return new ActivityLifecycle(source);
		}

		@Override
		public ActivityLifecycle[] newArray(int size) {
			return new ActivityLifecycle[size];
		}
	};

	@Override
	public final String toString() {
		return "ActivityLifecycle{" + name + ", " + className + ", phase=" + tid + ", time=" + startTime + '}';
	}
}
