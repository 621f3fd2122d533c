package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/** Device state at the time of an event (filled from DeviceStateInfo by DeviceInfoProvider). */
public class DeviceStateInfoBean {
    @SerializedName("b")
    public int mBatteryCapacity;
    @SerializedName("fm")
    public float mFreeMemoryMb;
    @SerializedName("fs")
    public float mFreeStorageMb;
    @SerializedName("c")
    public float mCpuUsage;
    @SerializedName("am")
    public float mAppMemoryMb;
    @SerializedName("o")
    public byte mScreenOrientation;
    @SerializedName("g")
    public boolean mGpsEnabled;
    @SerializedName("bt")
    public boolean mBluetoothEnabled;
    @SerializedName("rl")
    public boolean mRotationLocked;
    @SerializedName("la")
    public double mLatitude;
    @SerializedName("lo")
    public double mLongitude;

    @Override
    public String toString() {
        return "DeviceStateInfoBean{b=" + mBatteryCapacity + ", fm=" + mFreeMemoryMb + ", fs=" + mFreeStorageMb + ", c=" + mCpuUsage
                + ", am=" + mAppMemoryMb + ", o=" + mScreenOrientation + ", g=" + mGpsEnabled + ", bt=" + mBluetoothEnabled
                + ", rl=" + mRotationLocked + ", la=" + mLatitude + ", lo=" + mLongitude + "}";
    }
}
