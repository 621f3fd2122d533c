package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.util.UploadJsonUtils;
import org.json.JSONObject;

/** Upload bean (Gson, short keys). */
public class MethodInfoBean {
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("et")
    public long mEndTimeUs;
    @SerializedName("n")
    public String mName;
    @SerializedName("tid")
    public long mThreadId;
    @SerializedName("ru")
    public String mRequestUrl;
    @SerializedName("rqg")
    public String mRequestGuid;
    @SerializedName("rsg")
    public String mResponseGuid;

    public static final String[] KEYS = {"st", "et", "n", "tid", "ru", "rqg", "rsg"};

    public static Object[] getMethodInfoValues(JSONObject json) {
        try {
            return new Object[]{UploadJsonUtils.optLong(json, "st"), UploadJsonUtils.optLong(json, "et"), UploadJsonUtils.optString(json, "n"), UploadJsonUtils.optLong(json, "tid"), UploadJsonUtils.optString(json, "ru"), UploadJsonUtils.optString(json, "rqg"), UploadJsonUtils.optString(json, "rsg")};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "MethodInfoBean{" + "mStartTimeUs=" + mStartTimeUs + ", " + "mEndTimeUs=" + mEndTimeUs + ", " + "mName=" + mName + ", " + "mThreadId=" + mThreadId + ", " + "mRequestUrl=" + mRequestUrl + ", " + "mRequestGuid=" + mRequestGuid + ", " + "mResponseGuid=" + mResponseGuid + "}";
    }
}
