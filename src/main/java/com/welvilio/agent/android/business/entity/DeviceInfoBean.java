package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** The device and app the data comes from (protocol header "di"). */
public class DeviceInfoBean {
    @SerializedName("m")
    public String mModel;
    @SerializedName("mf")
    public String mManufacturer;
    @SerializedName("os")
    public String mOsVersion;
    @SerializedName("av")
    public String mAppVersion;
    @SerializedName("pn")
    public String mPackageName;

    @Override
    public String toString() {
        return "DeviceInfoBean{m=" + mModel + ", mf=" + mManufacturer + ", os=" + mOsVersion + ", av=" + mAppVersion + ", pn=" + mPackageName + "}";
    }
}
