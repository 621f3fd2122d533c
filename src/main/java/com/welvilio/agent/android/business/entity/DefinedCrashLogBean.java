package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class DefinedCrashLogBean {
    @SerializedName("ct")
    public long mCrashTime;
    @SerializedName("st")
    public long mCrashStartTimeUs;
    @SerializedName("cb")
    public String mCausedBy;
    @SerializedName("id")
    public String mCrashId;
    @SerializedName("ed")
    public String mErrorDump;
    @SerializedName("en")
    public String mErrorName;
    @SerializedName("dsi")
    public String mDeviceStateInfo;
    @SerializedName("li")
    public String mLogcatInfo;
    @SerializedName("lav")
    public String mLastAppVersion;
    @SerializedName("ut")
    public UserTrackBean[] mUserTrack;

    @Override
    public String toString() {
        return "DefinedCrashLogBean{" + "mCrashTime=" + mCrashTime + ", " + "mCrashStartTimeUs=" + mCrashStartTimeUs + ", " + "mCausedBy=" + mCausedBy + ", " + "mCrashId=" + mCrashId + ", " + "mErrorDump=" + mErrorDump + ", " + "mErrorName=" + mErrorName + ", " + "mDeviceStateInfo=" + mDeviceStateInfo + ", " + "mLogcatInfo=" + mLogcatInfo + ", " + "mLastAppVersion=" + mLastAppVersion + ", " + "mUserTrack=" + java.util.Arrays.toString(mUserTrack) + "}";
    }
}
