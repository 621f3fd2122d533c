/*
 * Pairs a business ID key with its related URL event value, serialized by Gson under the keys k
 * and v.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 同一子URL业务ID数据
 *
 */
public class CustomBusinessBean {

    /* 业务ID */
    @SerializedName("k")
    public String mkey;
    /* 关联URL事件 */
    @SerializedName("v")
    public String mValue;

    @Override
    public String toString() {
        return "CustomBusinessBean{" + "mkey='" + mkey + '\'' + ", mValue=" + mValue + '}';
    }
}
