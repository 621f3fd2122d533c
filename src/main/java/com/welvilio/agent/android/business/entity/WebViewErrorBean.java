package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.util.UploadJsonUtils;
import org.json.JSONObject;

/** Upload bean (Gson, short keys) for one WebView page load / error. */
public class WebViewErrorBean {
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("t")
    public int mErrorType;
    @SerializedName("c")
    public int mErrorCode;
    @SerializedName("d")
    public String mDescription;
    @SerializedName("u")
    public String mUrl;
    @SerializedName("wn")
    public String mWebViewName;

    public static final String[] KEYS = {"st", "t", "c", "d", "u", "wn"};

    public static Object[] getWebViewErrorValues(JSONObject json) {
        try {
            return new Object[]{UploadJsonUtils.optLong(json, "st"), UploadJsonUtils.optInt(json, "t"), UploadJsonUtils.optInt(json, "c"), UploadJsonUtils.optString(json, "d"), UploadJsonUtils.optString(json, "u"), UploadJsonUtils.optString(json, "wn")};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "WebViewErrorBean{" + "mStartTimeUs=" + mStartTimeUs + ", " + "mErrorType=" + mErrorType + ", " + "mErrorCode=" + mErrorCode + ", " + "mDescription=" + mDescription + ", " + "mUrl=" + mUrl + ", " + "mWebViewName=" + mWebViewName + "}";
    }
}
