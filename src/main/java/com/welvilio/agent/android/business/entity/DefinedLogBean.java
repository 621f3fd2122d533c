package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class DefinedLogBean {
    @SerializedName("mi")
    public String mMemberId;
    @SerializedName("di")
    public String mDefineInfo;
    @SerializedName("st")
    public long mStartTimeUs;

    @Override
    public String toString() {
        return "DefinedLogBean{" + "mMemberId=" + mMemberId + ", " + "mDefineInfo=" + mDefineInfo + ", " + "mStartTimeUs=" + mStartTimeUs + "}";
    }
}
