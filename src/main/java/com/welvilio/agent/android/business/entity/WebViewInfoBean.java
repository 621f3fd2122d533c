package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.util.UploadJsonUtils;
import org.json.JSONObject;

/** Upload bean (Gson, short keys) for one WebView page load / error. */
public class WebViewInfoBean {
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("lt")
    public long mLoadTimeUs;
    @SerializedName("u")
    public String mUrl;
    @SerializedName("wn")
    public String mWebViewName;

    public static final String[] KEYS = {"st", "lt", "u", "wn"};

    public static Object[] getWebViewInfoValues(JSONObject json) {
        try {
            return new Object[]{UploadJsonUtils.optLong(json, "st"), UploadJsonUtils.optLong(json, "lt"), UploadJsonUtils.optString(json, "u"), UploadJsonUtils.optString(json, "wn")};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "WebViewInfoBean{" + "mStartTimeUs=" + mStartTimeUs + ", " + "mLoadTimeUs=" + mLoadTimeUs + ", " + "mUrl=" + mUrl + ", " + "mWebViewName=" + mWebViewName + "}";
    }
}
