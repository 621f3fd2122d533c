package com.welvilio.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.dispatch.ComponentInfo;

/**
 * One fragment lifecycle callback: fragment (identity hash and class name), its activity, the callback,
 * the phase (0 before, 1 after), the uptime in ms and the hidden / visible-to-user flags.
 */
public final class FragmentLifecycle extends ComponentInfo {
	public static final String ON_CREATE = "onCreate";
	public static final String ON_START = "onStart";
	public static final String ON_RESUME = "onResume";
	public static final String ON_PAUSE = "onPause";
	public static final String ON_HIDDEN_CHANGED = "onHiddenChanged";
	public static final String ON_USER_VISIBLE_HINT = "setUserVisibleHint";

	private final int fragmentId;
	private final boolean hidden;
	private final boolean visibleToUser;

	public FragmentLifecycle(int fragmentId, String fragmentName, String activityName, String eventType, int phase, long timeMs, boolean hidden, boolean visibleToUser) {
		this.fragmentId = fragmentId;
		this.packageName = fragmentName;
		this.name = activityName;
		this.className = eventType;
		this.tid = phase;
		this.startTime = timeMs;
		this.hidden = hidden;
		this.visibleToUser = visibleToUser;
	}

	public FragmentLifecycle(Parcel in) {
		this.fragmentId = in.readInt();
		this.packageName = in.readString();
		this.name = in.readString();
		this.className = in.readString();
		this.tid = in.readInt();
		this.startTime = in.readLong();
		this.hidden = in.readInt() != 0;
		this.visibleToUser = in.readInt() != 0;
	}

	public final int getFragmentId() {
		return fragmentId;
	}

	public final String getFragmentName() {
		return packageName;
	}

	public final String getActivityName() {
		return name;
	}

	public final String getEventType() {
		return className;
	}

	public final int getPhase() {
		return tid;
	}

	public final long getTimeMs() {
		return startTime;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final boolean isVisibleToUser() {
		return visibleToUser;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fragmentId);
		dest.writeString(packageName);
		dest.writeString(name);
		dest.writeString(className);
		dest.writeInt(tid);
		dest.writeLong(startTime);
		dest.writeInt(hidden ? 1 : 0);
		dest.writeInt(visibleToUser ? 1 : 0);
	}

	public static final Parcelable.Creator<FragmentLifecycle> CREATOR = new Parcelable.Creator<FragmentLifecycle>() {
		@Override
		public FragmentLifecycle createFromParcel(Parcel source) {
			return new FragmentLifecycle(source);
		}

		@Override
		public FragmentLifecycle[] newArray(int size) {
			return new FragmentLifecycle[size];
		}
	};
}
