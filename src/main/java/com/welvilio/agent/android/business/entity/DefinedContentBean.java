package com.welvilio.agent.android.business.entity;

import com.welvilio.common.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config2.JsonUtils;

public class DefinedContentBean {

    /*** 业务详情 */
    @SerializedName("bnc")
    public String mBusniessContent;

    public static final String[] KEYS = {"bnc"};

    public static Object[] getDefinedContentValues(JSONObject json) {
        try {
            return new Object[]{JsonUtils.getString(json, KEYS[0])};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "DefinedContentBean{" + "mBusniessContent='" + mBusniessContent + '\'' + '}';
    }
}
