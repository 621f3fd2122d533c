/*
 * Request body for the initial configuration call, carried under key "cr" of SDKRequestBean. It
 * bundles device and network state, a gray-release identifier, a retry flag, pending crash logs
 * and the previous exit time. Gson's @SerializedName maps each field to a short JSON key.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.agent.android.business.entity.DeviceStateInfoBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigRequestBean {

    // 设备状态信息
    @SerializedName("ds")
    public DeviceStateInfoBean mDeviceStateInfo;
    // 网络状态信息
    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo;
    // 灰度版本标识
    @SerializedName("gi")
    public String mGrayID = "";
    //是否重试
    @SerializedName("r")
    public boolean mIsRetry;
    // crash信息 list
    @SerializedName("ci")
    public List<CrashLogBean> mCrashLog;
    //上次退出的时间
    @SerializedName("emt")
    public long mLastExitTime;

    @Override
    public String toString() {
        return "ConfigRequestBean [DeviceStateInfo=" + mDeviceStateInfo + ", NetStateiInfo=" + mNetStateInfo
                + ", IsRetry=" + mIsRetry + ", CrashLog=" + mCrashLog + ", LastExitTime=" + mLastExitTime
                + ", GrayId=" + mGrayID + "]";
    }
}
