/*
 * Records one app memory and CPU sample with its start time, and turns a JSON object holding the
 * keys st, am and ac into a value array in that order.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;
import com.welvilio.agent.android.business.util.UploadJsonUtils;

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
            // Index 0 is read as a long and indexes 1 and 2 as floats, matching the field types;
            // any throw yields null with no log.
            return new Object[]{UploadJsonUtils.optLong(json, KEYS[0]), UploadJsonUtils.optFloat(json, KEYS[1]), UploadJsonUtils.optFloat(json, KEYS[2])};
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "MemoryCpuInfoBean{" + "mStartTimeUs=" + mStartTimeUs + ", mAppMemory=" + mAppMemory + ", mAppCpu=" + mAppCpu + '}';
    }
}
