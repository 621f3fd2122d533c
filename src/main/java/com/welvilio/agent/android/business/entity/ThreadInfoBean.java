package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.util.UploadJsonUtils;
import org.json.JSONObject;

/** Upload bean (Gson, short keys). */
public class ThreadInfoBean {
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("et")
    public long mEndTimeUs;
    @SerializedName("n")
    public String mName;
    @SerializedName("id")
    public long mId;
    @SerializedName("t")
    public int mType;

    public static final String[] KEYS = {"st", "et", "n", "id", "t"};

    public static Object[] getThreadInfoValues(JSONObject json) {
        try {
            return new Object[]{UploadJsonUtils.optLong(json, "st"), UploadJsonUtils.optLong(json, "et"), UploadJsonUtils.optString(json, "n"), UploadJsonUtils.optLong(json, "id"), UploadJsonUtils.optInt(json, "t")};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "ThreadInfoBean{" + "mStartTimeUs=" + mStartTimeUs + ", " + "mEndTimeUs=" + mEndTimeUs + ", " + "mName=" + mName + ", " + "mId=" + mId + ", " + "mType=" + mType + "}";
    }
}
