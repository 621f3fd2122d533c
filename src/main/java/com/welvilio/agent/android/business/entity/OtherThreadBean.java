package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class OtherThreadBean {
    @SerializedName("tid")
    public long mThreadId;
    @SerializedName("tn")
    public String mThreadName;
    @SerializedName("td")
    public String mThreadDump;

    @Override
    public String toString() {
        return "OtherThreadBean{" + "mThreadId=" + mThreadId + ", " + "mThreadName=" + mThreadName + ", " + "mThreadDump=" + mThreadDump + "}";
    }
}
