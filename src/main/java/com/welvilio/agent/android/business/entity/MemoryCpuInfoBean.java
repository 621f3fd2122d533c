package com.welvilio.agent.android.business.entity;

import com.welvilio.common.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config2.JsonUtils;

/**
 * 内存bean
 */
public class MemoryCpuInfoBean {
    /** 记录的开始时间 */
    @SerializedName("st")
    public long mStartTimeUs;
    /** app物理内存 */
    @SerializedName("am")
    public float mAppMemory;
    /** app cpu */
    @SerializedName("ac")
    public float mAppCpu;

    public static final String[] KEYS = {"st", "am", "ac"};

    public static Object[] getMemoryCpuInfoValues(JSONObject json) {
        try {
            return new Object[]{JsonUtils.getLong(json, KEYS[0]), JsonUtils.getFloat(json, KEYS[1]), JsonUtils.getFloat(json, KEYS[2])};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "MemoryCpuInfoBean{" + "mStartTimeUs=" + mStartTimeUs + ", mAppMemory=" + mAppMemory + ", mAppCpu=" + mAppCpu + '}';
    }
}
