package com.welvilio.agent.android.business.entity;

import java.util.List;
import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class InteractResultBean {
    @SerializedName("mi")
    public List<MethodInfoBean> mMethodInfo;
    @SerializedName("ti")
    public List<ThreadInfoBean> mThreadInfo;
    @SerializedName("dsi")
    public DeviceStateInfoBean mDeviceStateInfo;
    @SerializedName("ns")
    public String mNetworkStandard;
    @SerializedName("ut")
    public UserTrackBean[] mUserTrack;
    @SerializedName("ar")
    public ActivityResultBean mActivityResult;
    @SerializedName("mc")
    public List<MemoryCpuInfoBean> mMemoryCpuInfo;

    @Override
    public String toString() {
        return "InteractResultBean{" + "mMethodInfo=" + mMethodInfo + ", " + "mThreadInfo=" + mThreadInfo + ", " + "mDeviceStateInfo=" + mDeviceStateInfo + ", " + "mNetworkStandard=" + mNetworkStandard + ", " + "mUserTrack=" + java.util.Arrays.toString(mUserTrack) + ", " + "mActivityResult=" + mActivityResult + ", " + "mMemoryCpuInfo=" + mMemoryCpuInfo + "}";
    }
}
