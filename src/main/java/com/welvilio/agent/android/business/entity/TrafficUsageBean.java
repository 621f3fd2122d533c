package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Bytes the app received / sent since the agent started. */
public class TrafficUsageBean {
    @SerializedName("rx")
    public long mRxBytes;
    @SerializedName("tx")
    public long mTxBytes;

    @Override
    public String toString() {
        return "TrafficUsageBean{rx=" + mRxBytes + ", tx=" + mTxBytes + "}";
    }
}
