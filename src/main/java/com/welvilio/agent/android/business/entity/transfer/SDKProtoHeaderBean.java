/*
 * Common header placed under key "h" of SDKRequestBean, giving the application token, device IP,
 * SDK version and device details, each written to a short JSON key set by @SerializedName.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.DeviceInfoBean;
import com.google.gson.annotations.SerializedName;

public class SDKProtoHeaderBean {

    // 应用id
    @SerializedName("ai")
    public String mApplicationToken;
    // 设备ip
    @SerializedName("dip")
    public long mDeviceIp;
    // SDK版本
    @SerializedName("sv")
    public String mSdkVersion;
    //设备信息
    @SerializedName("di")
    public DeviceInfoBean mDeviceInfo;

    @Override
    public String toString() {
        return "SDKProtoHeaderBean [ai=" + mApplicationToken + ", DeviceIp=" + mDeviceIp + ", SdkVersion=" + mSdkVersion + ", DeviceInfo=" + mDeviceInfo + "]";
    }
}
