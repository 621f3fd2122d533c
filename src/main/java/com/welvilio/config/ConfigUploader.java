package com.welvilio.config;

import android.content.Context;
import android.text.TextUtils;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.agent.android.business.entity.transfer.ConfigRequestBean;
import com.welvilio.agent.android.business.entity.transfer.ConfigResponseBean;
import com.welvilio.agent.android.business.entity.transfer.SDKProtoHeaderBean;
import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.agent.android.business.entity.transfer.SDKResponseBean;
import com.google.gson.Gson;
import com.welvilio.activitycache.ActivityCache;
import com.welvilio.crash.CrashCache;
import com.welvilio.log.Logger;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.config2.PrefsUtil;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.util.CommonUtils;
import com.welvilio.util.SharedPrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import app.network.ConfigUploadThread;
import app.network.SslHostnameVerifier;

public class ConfigUploader {

    /**
     * The values are written in hex, and each name's suffix gives the decimal value, e.g. 0x6F =
     * 111 and 0x258 = 600. Several names share one value, such as RESULT_641 and RESULT_641_ALT.
     */
    public static int RESULT_111 = 0x0000006F;

    public static int RESULT_104 = 0x00000068;

    public static int RESULT_110 = 0x0000006E;

    public static int ERROR_NEG_16 = -0x00000010;

    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 5;

    public static int ERROR_NEG_1 = -0x00000001;

    public static int ERROR_NEG_2 = -0x00000002;

    public static int ERROR_NEG_3 = -0x00000003;

    public static int ERROR_NEG_4 = -0x00000004;

    public static int ERROR_NEG_5 = -0x00000005;
    public static int ERROR_NEG_6 = -0x00000006;
    public static int ERROR_NEG_7 = -0x00000007;
    public static int ERROR_NEG_8 = -0x00000008;
    public static int ERROR_NEG_9 = -0x00000009;
    public static int ERROR_NEG_10 = -0x0000000a;
    public static int ERROR_NEG_11 = -0x0000000b;
    public static int ERROR_NEG_12 = -0x0000000c;
    public static int ERROR_NEG_13 = -0x0000000d;
    public static int ERROR_NEG_14 = -0x0000000e;
    public static int ERROR_NEG_15 = -0x0000000f;
    public static int RESULT_600 = 0x00000258;
    public static int RESULT_641 = 0x00000281;
    public static int RESULT_641_ALT = 0x00000281;
    public static int RESULT_642 = 0x00000282;
    public static int RESULT_643 = 0x00000283;
    public static int RESULT_653 = 0x0000028d;
    public static int RESULT_653_ALT = 0x0000028d;

    public static int STATE_1 = 0x00000001;
    public static int STATE_2 = 0x00000002;
    public static int STATE_3 = 0x00000003;
    public static int STATE_4 = 0x00000004;

    public static int CODE_600 = 0x00000258;

    public static int CODE_641 = 0x00000281;

    public static int CODE_642 = 0x00000282;
    public static int CODE_643 = 0x00000283;

    public static int CODE_652 = 0x0000028c;
    public static int CODE_653 = 0x0000028d;
    public static int CODE_659 = 0x00000293;
    public static int CODE_660 = 0x00000294;
    public static int CODE_691 = 0x000002b3;

    public static int CODE_652_ALT = 0x0000028c;
    public static int CODE_659_ALT = 0x00000293;
    public static int CODE_659_ALT2 = 0x00000293;

    public static int CODE_125 = 0x0000007d;
    public static int CODE_102 = 0x00000066;

    public Context context;

    public Logger logger;

    public CrashCache callback;

    /**
     * Nothing in this class resets this count, even after a success, so the five retries are
     * shared by every request made through one instance.
     */
    public int retryCount = 0;

    public X509Certificate certificate;

    public String serverUrl;

    public HostnameVerifier hostnameVerifier;

    public ConfigUploader(Context context, Logger logger, CrashCache configUtils) {
        hostnameVerifier = new SslHostnameVerifier(this);
        this.context = context;
        this.logger = logger;
        this.callback = configUtils;
    }

    /**
     * This constructor leaves context, logger, callback and hostnameVerifier all null.
     */
    public ConfigUploader() {
    }

    /**
     * Each retry sleeps 10 s and then calls postConfig again, which can land back here. At most
     * MAX_RETRY_COUNT (5) retries follow the first attempt, so there are up to 6 requests and 50 s
     * of sleep, all on the calling thread.
     */
    private void retryConfig(byte[] rawData) {
        if (retryCount < MAX_RETRY_COUNT) {
            try {
                logger.error("config self crash trying ... count:" + retryCount);
                // The count goes up before the sleep, so an interrupted sleep still uses up one
                // retry.
                retryCount++;
                Thread.sleep(10000L);
                postConfig(rawData);
            } catch (Throwable e) {
                logger.error("config self crash error:" + e);
            }

        }
    }

    /**
     * 未被调用
     */
    private boolean shouldRetry() {
        return false;

    }

    private void postConfig(byte[] rawData) {

        String serverUrl = ConfigManager.getInstance().getConfigUrl();

        InputStream is = null;
        URLConnection conn = null;
        OutputStream os = null;

        boolean isHttpProtocol = serverUrl.startsWith("http://");

        try {

            URL url = new URL(serverUrl);
            if (ConfigManager.getInstance().logEnabled.get()) {
            	logger.info("config url：" + serverUrl);
			}
            conn = url.openConnection();
            if (isHttpProtocol) {
                ((HttpURLConnection) conn).setRequestMethod("POST");
            } else {
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
                ((HttpsURLConnection) conn).setRequestMethod("POST");
            }

            // These are custom headers, not the standard Content-Encoding. readResponse reads
            // "Br-Content-Encoding" back from the response to decide whether to gunzip.
            if (ConfigManager.getInstance().isCompressEnabled()) {
                conn.setRequestProperty("Br-Accept-Encoding", "gzip");
                conn.setRequestProperty("Br-Content-Encoding", "gzip");
            }


            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Host", url.getHost());

            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("ProtoType", "json");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // With null data no body is written, and the POST goes out empty.
            if (rawData != null) {
                os = conn.getOutputStream();
                os.write(rawData);
                os.flush();
            }

            // 进行连接
            int responseCode;
            if (isHttpProtocol) {
                responseCode = ((HttpURLConnection) conn).getResponseCode();
            } else {
                responseCode = ((HttpsURLConnection) conn).getResponseCode();
            }

            // Only a 2xx status counts as success. Every other status, and any exception, starts a
            // retry with the same bytes.
            if (responseCode >= 200 && responseCode < 300) {
                is = conn.getInputStream();
                String string = readResponse(conn, is);
                applyConfigResponse(string);

                // Cached crashes are cleared even when the response body fails to parse, because
                // applyConfigResponse catches its own errors.
                if (callback != null) {
                    callback.clearCrashes();// 删除内存中上传出错的日志
                }
                if (ConfigManager.getInstance().logEnabled.get()) {
                	 logger.warn("config success,and delete crashes catch. response code:" + CommonUtils.toLogString(string));
				}
               

            } else {
				if (ConfigManager.getInstance().logEnabled.get()) {
					logger.error("service fail，retry config " + retryCount + " times. response code："
	                        + responseCode);
				}
            	
                retryConfig(rawData);
            }

        } catch (Throwable t) {

            logger.exception("network fail，retry config " + retryCount + " times. throw the exception: ", t);
            retryConfig(rawData);
        } finally {

            // 任一流关闭失败时，后续的关闭与断开不再执行
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }

                if (conn != null) {
                    if (isHttpProtocol) {
                        try {
                            ((HttpURLConnection) conn).disconnect();
                        } catch (Throwable t) {

                        }
                    } else {
                        try {
                            ((HttpsURLConnection) conn).disconnect();
                        } catch (Throwable t) {

                        }
                    }


                }
            } catch (Throwable t) {

            }
        }
    }

    /** Takes the upload address ("ra"), the trace switch ("nt"), upload cycle ("rcy"), lag threshold ("lth") and user track size ("ats") from the config answer. */
    private void applyConfigResponse(String body) {
        try {
            SDKResponseBean response = new Gson().fromJson(body, SDKResponseBean.class);
            // The upload address is stored before mNeedTrace is checked, so it is kept even when
            // tracing is turned off.
            if (response != null && response.mConfigResponse != null && !TextUtils.isEmpty(response.mConfigResponse.mDataServerAddress)) {
                ConfigManager.getInstance().setUploadUrl(response.mConfigResponse.mDataServerAddress);
            }
            ConfigResponseBean config = response == null ? null : response.mConfigResponse;
            // When tracing is switched off, the agent stops and the cycle, lag and track settings
            // are skipped.
            if (config != null && !config.mNeedTrace) {
                AgentCore.getInstance().stop();
            } else if (config != null) {
                if (config.mDataBackCycleSec != null && config.mDataBackCycleSec.length > 0) {
                    // Only the first entry of the cycle array is used. An empty array keeps the
                    // current cycle.
                    AgentCore.getInstance().setUploadCycleSeconds(config.mDataBackCycleSec[0]);
                }
                AgentCore.getInstance().getLagMonitor().setFpsThreshold(config.mLagThreshold);
                // The new limit is set first, then the existing cache is cut down to that same
                // size.
                UserTrackService.setCacheLimit(config.mActivityTrackSize);
                UserTrackService.trimCache(config.mActivityTrackSize);
            }
        } catch (Throwable e) {
            logger.exception("config response parse error:", e);
        }
    }

    private String readResponse(URLConnection conn, InputStream is) {
        if (conn == null || is == null)
            return "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len;
        try {
            // If a read fails partway, the bytes read so far are still decoded and returned.
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        bytes = baos.toByteArray();
        if (bytes != null) {
            String contentEncoding = conn.getHeaderField("Br-Content-Encoding");
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                try {
                    // If gunzip fails, the raw bytes are kept and decoded as they are.
                    bytes = ActivityCache.gunzip(bytes);
                } catch (Throwable e) {
                    logger.exception("decompress gzip exeption:", e);
                }
            }
        }
        // This decodes with the platform default charset, which is UTF-8 on Android.
        return new String(bytes);
    }

    /**
     * 初始化会话信息并调用外部类请求服务器
     */
    public final void reportCrashes(List<CrashLogBean> mCrashLog) {
    	 if (ConfigManager.getInstance().logEnabled.get()) {
    		 logger.info(
                     "****************************************************************************");
             logger.info(
                     "************************* print Config Crash Request info *************************");
             logger.info(
                     "****************************************************************************");
		}
       
        String tmpStr;
        // 实例化一个请求任务实体类
        ConfigRequestBean cRequest = new ConfigRequestBean();
        // 获取设备信息实例
        DeviceInfoProvider d_info = DeviceInfoProvider.getInstance();
        // 获取设备状态信息
        cRequest.mDeviceStateInfo = d_info.getDeviceStateInfo();

        // 获取网络状态信息
        cRequest.mNetStateInfo = d_info.getNetStateInfo();

        cRequest.mIsRetry = false;

        // A stored value of 0 means no exit time was recorded, and mLastExitTime is then left
        // unset.
        long exitTime = PrefsUtil.getLongValue("exitTime");

        if (exitTime != 0) {
            cRequest.mLastExitTime = exitTime;
        }

        cRequest.mCrashLog = mCrashLog;

        tmpStr = SharedPrefsUtils.getString(this.context, "GrayID", "mGrayID");
        // The literal string "null" is treated the same as a missing or empty ID.
        if ("null".equals(tmpStr) || TextUtils.isEmpty(tmpStr)) {
            cRequest.mGrayID = "";

        } else {
            cRequest.mGrayID = tmpStr;
        }

        // 实例化一个请求实体类主类
        SDKRequestBean mReport = new SDKRequestBean();

        // 实例化一个请求头实体类
        SDKProtoHeaderBean SDKProtoHeader = new SDKProtoHeaderBean();

        // This header is built the same way in buildProtoHeader, so keep the two in step.
        SDKProtoHeader.mApplicationToken = ConfigManager.getInstance().getAppKey();
        SDKProtoHeader.mDeviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
        SDKProtoHeader.mSdkVersion = Agent.getAgentVersion();

        mReport.mSdkProtoHeader = SDKProtoHeader;

        mReport.mConfigRequest = cRequest;

        // The request is sent on its own thread, so the caller is never blocked by the network or
        // the retry sleeps.
        ConfigUploadThread configTransferThread = new ConfigUploadThread(this, mReport);

        configTransferThread.start();

    }

    /**
     * This is the static entry point to the private postConfig. The request and all its retries
     * run on the thread that calls it.
     */
    public static void sendConfigData(ConfigUploader inst, byte[] bytes) {
        inst.postConfig(bytes);
    }

    public static SDKProtoHeaderBean buildProtoHeader() {
        SDKProtoHeaderBean SDKProtoHeader = new SDKProtoHeaderBean();
        SDKProtoHeader.mApplicationToken = ConfigManager.getInstance().getAppKey();
        SDKProtoHeader.mDeviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
        SDKProtoHeader.mSdkVersion = Agent.getAgentVersion();
        return SDKProtoHeader;

    }


    public static boolean isTimeout(ConfigUploader inst) {
        return false;
    }


    public static String getServerUrl(ConfigUploader inst) {
        return null;

    }

    public static Logger getLogger(ConfigUploader inst) {
        return inst.logger;
    }
}
