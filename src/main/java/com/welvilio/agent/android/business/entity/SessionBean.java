package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class SessionBean {
    @SerializedName("ei")
    public String mEventId;
    @SerializedName("en")
    public String mEventName;
    @SerializedName("kv")
    public String mKeyValue;
    @SerializedName("st")
    public long mEventStartTimeUs;

    @Override
    public String toString() {
        return "SessionBean{" + "mEventId=" + mEventId + ", " + "mEventName=" + mEventName + ", " + "mKeyValue=" + mKeyValue + ", " + "mEventStartTimeUs=" + mEventStartTimeUs + "}";
    }
}
