/*
 * Describes one network request: timing phases, sizes, headers, network state, protocol, error
 * details and custom tags, each mapped by Gson to a short JSON key. KEYS lists the keys read back
 * from an uploaded JSON object. getNetResultValues turns such an object into an Object array whose
 * positions match KEYS, reading the signal from the nested nsi object. Parsing failures are logged
 * and produce null rather than an exception. ProtocolType names integer protocol codes 1 to 7.
 */
package com.welvilio.agent.android.business.entity;

import com.welvilio.log.LogManager;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;
import com.welvilio.agent.android.business.util.UploadJsonUtils;

import java.util.List;

/**
 * 网络返回结果bean
 */
public class NetResultBean {

    /* 请求URL */
    @SerializedName("ru")
    public String mRequestUrl = "";
    /* socket Id */
    @SerializedName("si")
    public int mSocketId;
    /* 目标端口号 */
    @SerializedName("tp")
    public int mTargetPort;

    /* 请求开始时间 */
    @SerializedName("st")
    public long mStartTimeUs;
    /* dns解析时间 */
    @SerializedName("dt")
    public int mDnsTimeUs;
    /* 建连时间 */
    @SerializedName("ct")
    public int mConnectTimeUs;
    /* ssl时间 */
    @SerializedName("sti")
    public int mSslTimeUs;
    /* 发送时间 */
    @SerializedName("rt")
    public int mRequestTimeUs;
    /* 返回时间 */
    @SerializedName("rti")
    public int mResponseTimeUs;
    /* 下载时间 */
    @SerializedName("dti")
    public int mDownloadTimeUs;
    /* 结束时间 */
    @SerializedName("et")
    public long mEndTimeUs;

    /* 请求头 */
    @SerializedName("rh")
    public String mRequestHeader = "";
    /* 请求body 大小 */
    @SerializedName("rd")
    public int mRequestDataSize;
    /* 回包头 */
    @SerializedName("rhe")
    public String mResponseHeader = "";
    /* 回包内容大小 */
    @SerializedName("rds")
    public int mResponseDataSize;

    /* 网络状态信息 */
    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo;
    /* 协议类型 */
    @SerializedName("pt")
    public int mProtocolType;
    /* 是否在后台运行 */
    @SerializedName("ib")
    public boolean mIsBackground;
    /* 传输文件的类型 */
    @SerializedName("mt")
    public String mMimeType = "";
    /* 请求头guid */
    @SerializedName("rg")
    public String mRequestHeaderGuid = "";
    /* 回包头guid */
    @SerializedName("rgu")
    public String mResponseHeaderGuid = "";
    /* 是否为webview事件 */
    @SerializedName("iw")
    public boolean mIsWebview;
    /* 上一次请求cname */
    @SerializedName("lc")
    public String mLastCName = "";
    /* cname列表 */
    @SerializedName("cna")
    public List<String> mCNameArray;
    /* 自定义标记用户 */
    @SerializedName("mi")
    public String mMemberId = "";
    /*** 键值参数 */
    @SerializedName("kv")
    public String mKeyValue = "";

    /*** 目标ip */
    @SerializedName("tip")
    public String mTargetIpNew = "";
    /*** 设备当前的dns ip */
    @SerializedName("dsip")
    public String mDeviceLocalDnsIp = "";
    /** 网络标准 */
    @SerializedName("ns")
    public String mNetworkStandard = "";

    /** 错误码 */
    @SerializedName("ec")
    public int mErrorCode;
    /** 错误原因 */
    @SerializedName("em")
    public String mErrorMsg = "";
    /** 自定义业务 */
    @SerializedName("cb")
    public String mCustomBusiness = "";
    /** 错误发生在哪个阶段 */
    @SerializedName("eop")
    public int mErrorOccurrentprocess;

    /**
     * Dumps every field in declaration order. String fields start as empty strings, so unset ones
     * print '' rather than null. mNetStateInfo and mCNameArray have no default and print null
     * until assigned.
     */
    @Override
    public String toString() {
        return "NetResultBean{" + "mRequestUrl='" + mRequestUrl + '\'' + ", mSocketId=" + mSocketId + ", mTargetPort=" + mTargetPort + ", mStartTimeUs=" + mStartTimeUs + ", mDnsTimeUs=" + mDnsTimeUs + ", mConnectTimeUs=" + mConnectTimeUs + ", mSslTimeUs=" + mSslTimeUs + ", mRequestTimeUs=" + mRequestTimeUs + ", mResponseTimeUs=" + mResponseTimeUs + ", mDownloadTimeUs=" + mDownloadTimeUs + ", mEndTimeUs=" + mEndTimeUs + ", mRequestHeader='" + mRequestHeader + '\'' + ", mRequestDataSize=" + mRequestDataSize + ", mResponseHeader='" + mResponseHeader + '\'' + ", mResponseDataSize=" + mResponseDataSize + ", mNetStateInfo=" + mNetStateInfo + ", mProtocolType=" + mProtocolType + ", mIsBackground=" + mIsBackground + ", mMimeType='" + mMimeType + '\'' + ", mRequestHeaderGuid='" + mRequestHeaderGuid + '\'' + ", mResponseHeaderGuid='" + mResponseHeaderGuid + '\'' + ", mIsWebview=" + mIsWebview + ", mLastCName='" + mLastCName + '\'' + ", mCNameArray=" + mCNameArray + ", mMemberId='" + mMemberId + '\'' + ", mKeyValue='" + mKeyValue + '\'' + ", mTargetIpNew='" + mTargetIpNew + '\'' + ", mDeviceLocalDnsIp='" + mDeviceLocalDnsIp + '\'' + ", mNetworkStandard='" + mNetworkStandard + '\'' + ", mErrorCode=" + mErrorCode + ", mErrorMsg='" + mErrorMsg + '\'' + ", mCustomBusiness='" + mCustomBusiness + '\'' + ", mErrorOccurrentprocess=" + mErrorOccurrentprocess + '}';
    }

    /**
     * 协议枚举类
     *
     */
    public static class ProtocolType {

        // HTTP/1.1
        public static final int H1 = 1;

        // HTTP/1.1 over TLS
        public static final int H1S = 2;

        // Http/2.0 over TCP
        public static final int H2C = 3;

        // Http/2.0 over TLS
        public static final int H2 = 4;

        // WebSocket
        public static final int WS = 5;
        // WebSocket over TLS
        public static final int WSS = 6;
        // SOCKET
        public static final int SOCKET = 7;
    }

    /**
     * Order matters here. The array built by getNetResultValues uses the same indexes, so a key
     * must be added or moved together with its reader. The order differs from field declaration
     * order; for example, pt sits at index 24. Index 21 is s, which is read from the nested nsi
     * object rather than from the top level, and nsi itself has no entry. There are 33 keys in
     * all.
     */
    public static final String[] KEYS = {"ru", "si", "tp", "st", "dt", "ct", "sti", "rt", "rti", "dti", "et", "rh", "rd", "rhe", "rds", "ib", "mt", "rg", "rgu", "iw", "lc", "s", "mi", "kv", "pt", "cna", "tip", "dsip", "ns", "ec", "em", "cb", "eop"};

    /**
     * Builds the positional row for one request JSON object. Each entry's Java type follows the
     * field it came from: ints for the phase durations and sizes, and longs for the st and et
     * timestamps.
     */
    public static Object[] getNetResultValues(JSONObject json) {
        try {
            // getJSONObject throws when nsi is absent or not an object, so a record without
            // network state yields null for the whole row, not a row with a default signal. The
            // cna entry is the raw JSONArray from optJSONArray, which is null when the key is
            // missing, rather than a converted list of strings. Example: a record with st 1000 and
            // et 5000 gives 1000 at index 3 and 5000 at index 10.
            return new Object[]{UploadJsonUtils.optString(json, KEYS[0]), UploadJsonUtils.optInt(json, KEYS[1]), UploadJsonUtils.optInt(json, KEYS[2]), UploadJsonUtils.optLong(json, KEYS[3]), UploadJsonUtils.optInt(json, KEYS[4]), UploadJsonUtils.optInt(json, KEYS[5]), UploadJsonUtils.optInt(json, KEYS[6]), UploadJsonUtils.optInt(json, KEYS[7]), UploadJsonUtils.optInt(json, KEYS[8]), UploadJsonUtils.optInt(json, KEYS[9]), UploadJsonUtils.optLong(json, KEYS[10]), UploadJsonUtils.optString(json, KEYS[11]), UploadJsonUtils.optInt(json, KEYS[12]), UploadJsonUtils.optString(json, KEYS[13]), UploadJsonUtils.optInt(json, KEYS[14]), UploadJsonUtils.optBoolean(json, KEYS[15]), UploadJsonUtils.optString(json, KEYS[16]), UploadJsonUtils.optString(json, KEYS[17]), UploadJsonUtils.optString(json, KEYS[18]), UploadJsonUtils.optBoolean(json, KEYS[19]), UploadJsonUtils.optString(json, KEYS[20]), UploadJsonUtils.optInt(json.getJSONObject("nsi"), KEYS[21]), UploadJsonUtils.optString(json, KEYS[22]), UploadJsonUtils.optString(json, KEYS[23]), UploadJsonUtils.optInt(json, KEYS[24]), json.optJSONArray(KEYS[25]), UploadJsonUtils.optString(json, KEYS[26]), UploadJsonUtils.optString(json, KEYS[27]), UploadJsonUtils.optString(json, KEYS[28]), UploadJsonUtils.optInt(json, KEYS[29]), UploadJsonUtils.optString(json, KEYS[30]), UploadJsonUtils.optString(json, KEYS[31]), UploadJsonUtils.optInt(json, KEYS[32])};
        } catch (Throwable e) {
            // Any Throwable, including a failed nested lookup, is passed to the logger and turned
            // into a null return, so callers must check for null.
            LogManager.getLogger().error("parse netResult item exception", e);
        }
        return null;
    }
}
