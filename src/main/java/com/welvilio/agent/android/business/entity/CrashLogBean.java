/*
 * Carries one crash report for serialization. Gson maps each public field to the short key in its
 * SerializedName, so the JSON keys, not the field names, form the wire format. Nested beans hold
 * device state, ANR data, an IosSymbolicBean, other threads' stacks and user track entries.
 * toString renders the whole tree for logging.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * Crash详情bean
 */
public class CrashLogBean {

    /** Crash发生的时间戳 */
    @SerializedName("st")
    public long mCrashTime;
    /** Crash 发生的启动时间戳 */
    @SerializedName("cst")
    public long mCrashStartTimeUS;
    /** 符号化bean */
    @SerializedName("is")
    public IosSymbolicBean mIosSymbolicBean;
    /** Crash堆栈信息dump */
    @SerializedName("ed")
    public String mErrorDump;
    /** Crash名称 */
    @SerializedName("en")
    public String mErrorName;
    /** Crash 原因 */
    @SerializedName("cb")
    public String mCausedBy;
    /** Crash 发生时Device设备信息 */
    @SerializedName("ds")
    public DeviceStateInfoBean mDeviceStateInfo;
    /** Crash ID */
    @SerializedName("cg")
    public String mCrashId;
    /** ANR数据 */
    @SerializedName("ai")
    public ANRLogBean mAnrLog;
    /** 设备的第三方安装包列表 */
    @SerializedName("ain")
    public String mInstalledAppsPkgName;
    /** 其他的线程堆栈信息 */
    @SerializedName("ot")
    public List<OtherThreadBean> mOtherThreadsInfo;
    /** crash线程id */
    @SerializedName("ti")
    public long mThreadId;
    /** crash线程name */
    @SerializedName("tn")
    public String mThreadName;
    /** 寄存器状态 */
    @SerializedName("r")
    public String mRegisterState;
    /** 打印的logcat日志 */
    @SerializedName("sl")
    public String mLogcatInfo;
    /** 当前应用的版本号 */
    @SerializedName("av")
    public String mAppVersion;
    /** SDK版本号 */
    @SerializedName("sv")
    public String mSdkVersion;
    /** 上一个应用版本号 */
    @SerializedName("lav")
    public String mLastAppVersion;
    /*** 用户操作轨迹 */
    @SerializedName("ut")
    public UserTrackBean[] mUserTrack;
    /** 网络标准 */
    @SerializedName("ns")
    public String mNetworkStandard;

    /**
     * Debug text of every field. Nested beans and the thread list print through their own
     * toString, so their part of the output depends on those classes.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as null without
        // quotes. The user track array goes through Arrays.toString, so its elements appear
        // instead of an array identity hash, and a null array prints null.
        return "CrashLogBean{" + "mCrashTime=" + mCrashTime + ", mCrashStartTimeUS=" + mCrashStartTimeUS + ", mIosSymbolicBean=" + mIosSymbolicBean + ", mErrorDump='" + mErrorDump + '\'' + ", mErrorName='" + mErrorName + '\'' + ", mCausedBy='" + mCausedBy + '\'' + ", mDeviceStateInfo=" + mDeviceStateInfo + ", mCrashId='" + mCrashId + '\'' + ", mAnrLog=" + mAnrLog + ", mInstalledAppsPkgName='" + mInstalledAppsPkgName + '\'' + ", mOtherThreadsInfo=" + mOtherThreadsInfo + ", mThreadId=" + mThreadId + ", mThreadName='" + mThreadName + '\'' + ", mRegisterState='" + mRegisterState + '\'' + ", mLogcatInfo='" + mLogcatInfo + '\'' + ", mAppVersion='" + mAppVersion + '\'' + ", mSdkVersion='" + mSdkVersion + '\'' + ", mLastAppVersion='" + mLastAppVersion + '\'' + ", mUserTrack=" + Arrays.toString(mUserTrack) + ", mNetworkStandard='" + mNetworkStandard + '\'' + '}';
    }
}
