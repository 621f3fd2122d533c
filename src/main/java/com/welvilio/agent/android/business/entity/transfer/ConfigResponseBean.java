package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ConfigResponseBean {

    /**
     * 灰度版本号
     */
    @SerializedName("gi")
    public String mGrayID;
    /**
     * 应用接入编号
     */
    @SerializedName("si")
    public String mStatmainId;
    /**
     * 监控开启时间
     */
    @SerializedName("mt")
    public long mMonitorTime;
    /**
     * 数据传输服务器地址
     */
    @SerializedName("ra")
    public String mDataServerAddress;
    /**
     * 数据发送周期 单位秒
     */
    @SerializedName("rcy")
    public int[] mDataBackCycleSec;
    /**
     * 是否需要进行路由追踪
     */
    @SerializedName("nt")
    public boolean mNeedTrace;
    /**
     * 本地ip
     */
    @SerializedName("di")
    public long mDeviceIp;
    /**
     * 自定义ping 检查地址
     */
    @SerializedName("pa")
    public String mPingAddress;
    /**
     * 应用响应码
     */
    @SerializedName("rc")
    public int mResponseCode;
    /**
     * 自定义checkIp地址
     */
    @SerializedName("gia")
    public String mGetIpAddress;
    /**
     * 是否开启崩溃线程
     */
    @SerializedName("not")
    public boolean mOpenCrashThread;
    /**
     * 崩溃信息保存超时时间 单位小时
     */
    @SerializedName("ckt")
    public int mCrashSaveTimeoutHour;
    /**
     * 开闭模块接口名称
     */
    @SerializedName("fc")
    public List<String> mModulesControl;
    /**
     * 启动率
     */
    @SerializedName("rol")
    public int mRateOfLaunch;
    /**
     * 启动率的有效时间
     */
    @SerializedName("rolt")
    public int mRateOfLaunchValidTime;
    /**
     * crash 尾记录的大小
     */
    @SerializedName("ess")
    public int mCrashTrailThreshold;
    /**
     * 交互的有效时间 单位毫秒
     */
    @SerializedName("it")
    public int mInteractThresholdTimeMs;
    /**
     * 数据合并开关 true开启 false关闭
     */
    @SerializedName("ndm")
    public boolean mOpenDataMerge;
    /**
     * 卡顿阈值
     */
    @SerializedName("lth")
    public int mLagThreshold;
    /**
     * system log 日志开关
     */
    @SerializedName("iosl")
    public boolean mSystemLogcat;
    /**
     * 用户行为 页面浏览序列 保持的长度
     */
    @SerializedName("ats")
    public int mActivityTrackSize;
    /**
     * 模块配置一些采集组件功能
     */
    @SerializedName("m")
    public Module module ;

    @Override
    public String toString() {
        // Arrays.toString is needed for mDataBackCycleSec, because plain concatenation of an int
        // array prints only its type and identity hash. A null array is shown as " Null ", while
        // the other null fields print as "null". The fields are listed in a different order from
        // their declarations, starting with mResponseCode.
        return "ConfigResponseBean{" +
                "mResponseCode=" + mResponseCode +
                ", mStatmainId='" + mStatmainId + '\'' +
                ", mMonitorTime=" + mMonitorTime +
                ", mDataServerAddress='" + mDataServerAddress + '\'' +
                ", mDataBackCycleSec=" + (mDataBackCycleSec != null ? Arrays.toString(mDataBackCycleSec) : " Null ") +
                ", mNeedTrace=" + mNeedTrace +
                ", mDeviceIp=" + mDeviceIp +
                ", mPingAddress='" + mPingAddress + '\'' +
                ", mCrashTrailThreshold=" + mCrashTrailThreshold +
                ", mInteractThresholdTimeMs=" + mInteractThresholdTimeMs +
                ", mOpenDataMerge=" + mOpenDataMerge +
                ", mGetIpAddress='" + mGetIpAddress + '\'' +
                ", mOpenCrashThread=" + mOpenCrashThread +
                ", mCrashSaveTimeoutHour=" + mCrashSaveTimeoutHour +
                ", mModulesControl=" + mModulesControl +
                ", mRateOfLaunch=" + mRateOfLaunch +
                ", mRateOfLaunchValidTime=" + mRateOfLaunchValidTime +
                ", mLagThreshold=" + mLagThreshold +
                ", mSystemLogcat=" + mSystemLogcat +
                ", mGrayID='" + mGrayID + '\'' +
                ", mActivityTrackSize=" + mActivityTrackSize +
                ", module=" + module +
                '}';
    }

    /**
     * Per-module switches and collection rates from key "m". With Gson, a JSON object for "m" that
     * omits a rate key leaves that rate at the initializer value of 100, because the implicit
     * no-argument constructor runs first. An omitted "io*" switch stays false. So a collector is
     * off unless the server turns it on, but its rate is 100 unless the server lowers it.
     */
    public static class Module{

        /**
         * 网络流量采集比率
         */
        @SerializedName("ncr")
        public int mNetworkCollectRate = 100;
        /**
         * 崩溃采集比率
         */
        @SerializedName("ccr")
        public int mCrashCollectRate = 100;
        /**
         * h5数据采集比率
         */
        @SerializedName("hcr")
        public int mH5CollectRate = 100;
        /**
         * 卡顿采集比率
         */
        @SerializedName("lcr")
        public int mLagCollectRate = 100;
        /**
         * anr采集比率
         */
        @SerializedName("acr")
        public int mAnrCollectRate = 100;
        /**
         * 视图性能采集比率
         */
        @SerializedName("vcr")
        public int mViewCollectRate = 100;
        /**
         * 自定义事件采集比率
         */
        @SerializedName("uecr")
        public int mUserDefinedEventCollectRate = 100;
        /**
         * 自定义页面采集比率
         */
        @SerializedName("upcr")
        public int mUserDefinedPageCollectRate = 100;
        /**
         * 自定义崩溃比率
         */
        @SerializedName("uccr")
        public int mUserDefinedCrashCollectRate = 100;
        /**
         * 开启网络流量监测 true 开启 false关闭
         */
        @SerializedName("ion")
        public boolean mIsOpenNetwork;
        /**
         * 开启崩溃日志监测 true 开启 false关闭
         */
        @SerializedName("ioc")
        public boolean mIsOpenCrash;

        /**
         * 开启h5数据采集监测 true 开启 false关闭
         */
        @SerializedName("ioh")
        public boolean mIsOpenH5;
        /**
         * 开启卡顿数据监测 true 开启 false关闭
         */
        @SerializedName("iol")
        public boolean mIsOpenLag;
        /**
         * 开启anr数据监测 true 开启 false关闭
         */
        @SerializedName("ioa")
        public boolean mIsOpenANR;
        /**
         * 开启视图性能数据监测 true 开启 false关闭
         */
        @SerializedName("iov")
        public boolean mIsOpenViewPerformance;
        /**
         * 开启自定义事件上传 true 开启 false关闭
         */
        @SerializedName("ioue")
        public boolean mIsOpenUserDefinedEvent;
        /**
         * 开启自定义页面上传 true 开启 false关闭
         */
        @SerializedName("ioup")
        public boolean mIsOpenUserDefinedPage;
        /**
         * 开启自定义崩溃上传 true 开启 false关闭
         */
        @SerializedName("iouc")
        public boolean mIsOpenUserDefinedCrash;

        @Override
        public String toString() {
            // Covers every rate and switch, so a logged config shows whether a value came from the
            // server or stayed at its default.
            return "Module{" +
                    "mNetworkCollectRate=" + mNetworkCollectRate +
                    ", mCrashCollectRate=" + mCrashCollectRate +
                    ", mH5CollectRate=" + mH5CollectRate +
                    ", mLagCollectRate=" + mLagCollectRate +
                    ", mAnrCollectRate=" + mAnrCollectRate +
                    ", mViewCollectRate=" + mViewCollectRate +
                    ", mUserDefinedEventCollectRate=" + mUserDefinedEventCollectRate +
                    ", mUserDefinedPageCollectRate=" + mUserDefinedPageCollectRate +
                    ", mUserDefinedCrashCollectRate=" + mUserDefinedCrashCollectRate +
                    ", mIsOpenNetwork=" + mIsOpenNetwork +
                    ", mIsOpenCrash=" + mIsOpenCrash +
                    ", mIsOpenH5=" + mIsOpenH5 +
                    ", mIsOpenLag=" + mIsOpenLag +
                    ", mIsOpenANR=" + mIsOpenANR +
                    ", mIsOpenViewPerformance=" + mIsOpenViewPerformance +
                    ", mIsOpenUserDefinedEvent=" + mIsOpenUserDefinedEvent +
                    ", mIsOpenUserDefinedPage=" + mIsOpenUserDefinedPage +
                    ", mIsOpenUserDefinedCrash=" + mIsOpenUserDefinedCrash +
                    '}';
        }
    }
}
