package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class FunctionBean {
    @SerializedName("st")
    public long mStartTime;
    @SerializedName("cn")
    public String mClassName;
    @SerializedName("e")
    public String mEvent;

    @Override
    public String toString() {
        return "FunctionBean{" + "mStartTime=" + mStartTime + ", " + "mClassName=" + mClassName + ", " + "mEvent=" + mEvent + "}";
    }
}
