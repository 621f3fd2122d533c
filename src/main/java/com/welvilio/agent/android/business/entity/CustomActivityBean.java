package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class CustomActivityBean {
    @SerializedName("id")
    public String mActivityId;
    @SerializedName("n")
    public String mActivityName;
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("et")
    public long mEndTimeUs;
    @SerializedName("q")
    public boolean mIsQuit;

    @Override
    public String toString() {
        return "CustomActivityBean{" + "mActivityId=" + mActivityId + ", " + "mActivityName=" + mActivityName + ", " + "mStartTimeUs=" + mStartTimeUs + ", " + "mEndTimeUs=" + mEndTimeUs + ", " + "mIsQuit=" + mIsQuit + "}";
    }
}
