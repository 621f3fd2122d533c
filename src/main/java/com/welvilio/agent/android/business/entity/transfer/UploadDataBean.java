/*
 * Holds one batch of monitoring data for upload. It carries an access identifier, the configured
 * monitor time and agent start time, and one list for each kind of collected record: pages,
 * network calls, custom events, custom pages, interactions, lags, H5 loads and errors, custom
 * crashes, traces and user tracks. It also carries the network state and an app-start result.
 * UploadDataRequestBean sends a list of these batches under "d", and isEmpty lets callers tell
 * whether a batch holds any collected record. Gson maps each field to the short key given by
 * @SerializedName.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.AppStartResultBean;
import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.LagResultBean;
import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// 上传的数据包
public class UploadDataBean {

    /**
     * 应用接入编号
     */
    @SerializedName("si")
    public String mStatmainId;

    /**
     * 配置的监控开启时间
     */
    @SerializedName("cmt")
    public long mConfigMonitorTime;

    /**
     * sdk启动时间
     */
    @SerializedName("amt")
    public long mAgentStartTime;
    /**
     * 活动页面列表
     */
    @SerializedName("ar")
    public List<ActivityResultBean> mActivityResult;
    /**
     * 网络数据列表
     */
    @SerializedName("nr")
    public List<NetResultBean> mNetResult;
    /**
     * 自定义事件数据列表
     */
    @SerializedName("s")
    public List<SessionBean> mCustomEventResult;
    /**
     * 自定义页面列表
     */
    @SerializedName("car")
    public List<CustomActivityBean> mCustomActivityResult;
    /**
     * 交互数据列表
     */
    @SerializedName("i")
    public List<InteractResultBean> mInteractResult;
    /**
     * 卡顿数据列表
     */
    @SerializedName("l")
    public List<LagResultBean> mLag;
    /**
     * h5加载信息数据列表
     */
    @SerializedName("wi")
    public List<WebViewInfoBean> mWebViewInfos;
    /**
     * h5加载错误信息数据列表
     */
    @SerializedName("we")
    public List<WebViewErrorBean> mWebViewErrors;
    /**
     * 自定义崩溃log
     */
    @SerializedName("dci")
    public List<DefinedCrashLogBean> mCustomCrashLogs;
    /**
     * 自定义追踪信息
     */
    @SerializedName("ti")
    public List<DefinedInfoBean> mDefinedInfoBeans;
    /**
     * 行为序列信息
     */
    @SerializedName("ut")
    public List<UserTrackBean> mActivityTracks;
    /**
     * 网络状态
     */
    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo;
    /**
     * 应用启动耗时结果数据
     */
    @SerializedName("asr")
    public AppStartResultBean mAppStartResult;

    /**
     * Only mInteractResult starts as an empty list; every other list and object field starts null,
     * so code must create any other list before adding to it, while interactions can be appended
     * right away.
     */
    public UploadDataBean() {
        super();
        mInteractResult = new ArrayList<>();
    }

    /**
     * Returns true only when all eleven record lists are empty as judged by CommonUtils.isEmpty
     * and mAppStartResult is null. The id, the two times and mNetStateInfo are not checked, so a
     * batch holding only network state still counts as empty. Because the checks are joined with
     * &&, the first non-empty list ends the test: with one LagResultBean in mLag the result is
     * false, and the lists after it are not examined.
     */
    public boolean isEmpty() {
        return CommonUtils.isEmpty(mActivityResult)
                && CommonUtils.isEmpty(mNetResult)
                && CommonUtils.isEmpty(mCustomEventResult)
                && CommonUtils.isEmpty(mCustomActivityResult)
                && CommonUtils.isEmpty(mInteractResult)
                && CommonUtils.isEmpty(mLag)
                && CommonUtils.isEmpty(mWebViewInfos)
                && CommonUtils.isEmpty(mWebViewErrors)
                && CommonUtils.isEmpty(mCustomCrashLogs)
                && CommonUtils.isEmpty(mDefinedInfoBeans)
                && CommonUtils.isEmpty(mActivityTracks)
                && mAppStartResult == null ;
    }

    /**
     * Prints every field, including nested beans and whole lists through their own toString, so
     * the length of the logged text grows with the size of the batch.
     */
    @Override
    public String toString() {
        return "UploadDataBean{" +
                "mStatmainId='" + mStatmainId + '\'' +
                ", mConfigMonitorTime=" + mConfigMonitorTime +
                ", mAgentStartTime=" + mAgentStartTime +
                ", mActivityResult=" + mActivityResult +
                ", mNetResult=" + mNetResult +
                ", mCustomEventResult=" + mCustomEventResult +
                ", mCustomActivityResult=" + mCustomActivityResult +
                ", mInteractResult=" + mInteractResult +
                ", mLag=" + mLag +
                ", mWebViewInfos=" + mWebViewInfos +
                ", mWebViewErrors=" + mWebViewErrors +
                ", mCustomCrashLogs=" + mCustomCrashLogs +
                ", mDefinedInfoBeans=" + mDefinedInfoBeans +
                ", mActivityTracks=" + mActivityTracks +
                ", mNetStateInfo=" + mNetStateInfo +
                ", mAppStartResult=" + mAppStartResult +
                '}';
    }
}
