package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class LagResultBean {
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("cg")
    public String mCrashGuid;
    @SerializedName("ed")
    public String mErrorDump;
    @SerializedName("cb")
    public String mCausedBy;
    @SerializedName("dsi")
    public DeviceStateInfoBean mDeviceStateInfo;
    @SerializedName("ns")
    public String mNetworkStandard;
    @SerializedName("ar")
    public ActivityResultBean mActivityResult;
    @SerializedName("ut")
    public UserTrackBean[] mUserTrack;

    @Override
    public String toString() {
        return "LagResultBean{" + "mStartTimeUs=" + mStartTimeUs + ", " + "mCrashGuid=" + mCrashGuid + ", " + "mErrorDump=" + mErrorDump + ", " + "mCausedBy=" + mCausedBy + ", " + "mDeviceStateInfo=" + mDeviceStateInfo + ", " + "mNetworkStandard=" + mNetworkStandard + ", " + "mActivityResult=" + mActivityResult + ", " + "mUserTrack=" + java.util.Arrays.toString(mUserTrack) + "}";
    }
}
