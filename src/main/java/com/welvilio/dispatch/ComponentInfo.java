/*
 * Holds descriptive data about one component (package, class, display name, reason, process and
 * thread ids, a state code, and start and end times) behind final getters and setters. Concrete
 * subclasses must supply the Parcelable marshalling.
 */
package com.welvilio.dispatch;

import android.os.Parcelable;

public abstract class ComponentInfo implements Parcelable {
	public static int TYPE_1 = 1;
	public static int TYPE_2 = 2;
	public static int TYPE_3 = 3;
	public static int TYPE_4 = 4;
	public static int TYPE_5 = 5;

	public static int MODE_1 = 1;
	public static int STATE_1 = 1;

	/**
	 * These are left unassigned, so TYPE_0, MODE_0 and STATE_0 hold the int default of zero, just
	 * below the numbered constants that start at one.
	 */
	public static int TYPE_0;

	public static int MODE_0;

	public static int STATE_0;

	public static String DEFAULT_NAME = "Launcher";

	/**
	 * Starts with the same text as DEFAULT_NAME but is a separate literal, so reassigning
	 * DEFAULT_NAME does not change the name of new instances.
	 */
	public String name = "Launcher";
	public String packageName;
	public String className;
	public String reason;
	public int pid;
	public int tid;
	/**
	 * Plain int that setState stores unchecked; nothing here limits it to the STATE_ constants.
	 */
	public int state;
	public long startTime;
	public long endTime;

	public final String getName() {
		return this.name;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getClassName() {
		return this.className;
	}

	public final int getPid() {
		return this.pid;
	}

	public final int getTid() {
		return this.tid;
	}

	public final long getStartTime() {
		return this.startTime;
	}

	public final long getEndTime() {
		return this.endTime;
	}

	public final String getReason() {
		return this.reason;
	}

	public final int getState() {
		return this.state;
	}

	public final void setName(String n) {
		this.name = n;
	}

	public final void setPackageName(String p) {
		this.packageName = p;
	}

	public final void setClassName(String c) {
		this.className = c;
	}

	public final void setReason(String r) {
		this.reason = r;
	}

	public final void setPid(int p) {
		this.pid = p;
	}

	public final void setTid(int t) {
		this.tid = t;
	}

	public final void setState(int s) {
		this.state = s;
	}

	public final void setStartTime(long s) {
		this.startTime = s;
	}

	public final void setEndTime(long e) {
		this.endTime = e;
	}
}
