package com.welvilio.agent.android.business.entity;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.util.UploadJsonUtils;
import org.json.JSONObject;

/** Upload bean (Gson, short keys). */
public class UserTrackBean {
    @SerializedName("an")
    public String mActivityName;
    @SerializedName("fn")
    public String mFragmentName;
    @SerializedName("st")
    public long mStartTime;
    @SerializedName("sti")
    public long mStayingTime;
    @SerializedName("f")
    public List<FunctionBean> mFunctions;
    @SerializedName("mi")
    public String mMemberId;

    public static final String[] KEYS = {"an", "fn", "st", "sti", "mi"};

    public static Object[] getUserTrackValues(JSONObject json) {
        try {
            return new Object[]{UploadJsonUtils.optString(json, "an"), UploadJsonUtils.optString(json, "fn"), UploadJsonUtils.optLong(json, "st"), UploadJsonUtils.optLong(json, "sti"), UploadJsonUtils.optString(json, "mi")};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "UserTrackBean{" + "mActivityName=" + mActivityName + ", " + "mFragmentName=" + mFragmentName + ", " + "mStartTime=" + mStartTime + ", " + "mStayingTime=" + mStayingTime + ", " + "mFunctions=" + mFunctions + ", " + "mMemberId=" + mMemberId + "}";
    }
}
