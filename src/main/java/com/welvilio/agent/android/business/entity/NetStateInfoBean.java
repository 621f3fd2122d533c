/*
 * Holds the network standard and signal strength for a request, serialized under ns and s;
 * NetResultBean reads s from its nested nsi object.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网络状态
 */
public class NetStateInfoBean {

    /** 网络标准 */
    @SerializedName("ns")
    public String mNetworkStandard;
    /** 信号强度 */
    @SerializedName("s")
    public long mSignal;

    @Override
    public String toString() {
        return "NetStateInfoBean{" + "mNetworkStandard='" + mNetworkStandard + '\'' + ", mSignal=" + mSignal + '}';
    }
}
