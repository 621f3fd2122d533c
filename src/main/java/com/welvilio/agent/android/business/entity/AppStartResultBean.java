/*
 * Holds one app start measurement, the load time and the cold-start flag, with Gson mapping each
 * field to a short JSON key.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Application 启动数据bean
 */
public class AppStartResultBean {

    /** 启动耗时 */
    @SerializedName("lt")
    public long mLoadTimeUs;
    /** 是否为冷启动 */
    @SerializedName("ic")
    public boolean isColdStart;

    @Override
    public String toString() {
        return "AppStartResultBean{" + " mLoadTimeUs=" + mLoadTimeUs + ", isColdStart=" + isColdStart + '}';
    }
}
