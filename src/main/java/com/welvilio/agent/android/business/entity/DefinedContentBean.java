/*
 * Holds one custom business content string, serialized as bnc, and copies that value out of a JSON
 * object into a one-element array.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;
import com.welvilio.agent.android.business.util.UploadJsonUtils;

public class DefinedContentBean {

    /*** 业务详情 */
    @SerializedName("bnc")
    public String mBusniessContent;

    public static final String[] KEYS = {"bnc"};

    /**
     * Returns null if reading throws; the exception is swallowed without any logging.
     */
    public static Object[] getDefinedContentValues(JSONObject json) {
        try {
            return new Object[]{UploadJsonUtils.optString(json, KEYS[0])};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "DefinedContentBean{" + "mBusniessContent='" + mBusniessContent + '\'' + '}';
    }
}
