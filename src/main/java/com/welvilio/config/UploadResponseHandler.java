/*
 * Parses an upload response, pushes its code into shared config, and tells the owning presenter
 * when tracing is turned off. handleResponse stores the bean, marks it as received, copies the
 * trace flag and the code, and records the code globally. It then logs either a disabled message
 * or a success message with the app key and the config and upload URLs. Until a response arrives,
 * needTrace defaults to true.
 */
package com.welvilio.config;

import com.welvilio.agent.android.business.entity.transfer.UploadDataResponseBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.util.AppUtils;
import com.welvilio.util.CommonUtils;

/**
 * 上报数据的response的解析与处理类
 */
public final class UploadResponseHandler {
    /**
     * 上报数据的response的bean对象
     */
    public UploadDataResponseBean response;
    /**
     * 上报数据的response的返回码 @see response
     */
    public int responseCode;
    /**
     * 是否需要链路追踪
     */
    public boolean needTrace;
    /**
     * 归属类
     */
    public PagePresenter owner;
    /**
     * 是否收到Response
     */
    public boolean responseReceived;

    public UploadResponseHandler(PagePresenter pagePresenter) {
        logger = LogManager.getLogger();
        needTrace = true;
        responseReceived = false;
        owner = pagePresenter;
    }

    private void applyPendingResponse() {

        // Does nothing when no bean has been stored; otherwise it reprocesses the bean, which
        // repeats the side effects on config, the owner and the logs.
        if (response == null) return;
        handleResponse(response);
    }

    private boolean isResponseReceived() {
        return responseReceived;
    }

    private boolean isTraceEnabled() {
        return needTrace;
    }

    public final void handleResponse(UploadDataResponseBean manager) {
        // The bean must be non-null, because its fields are read right after it is stored.
        response = manager;
        responseReceived = true;
        needTrace = response.mNeedTrace;
        responseCode = response.mResponseCode;
        ConfigManager.setResponseCode(responseCode);
        // Only the disabled case calls back into the owner; a success response is just logged.
        if (!needTrace) {
            owner.onTraceDisabled();
            ConfigManager.logger.info("No need to trace from Upload");
            logger.info("No need to trace from Upload");

            AppUtils.getAppContext();
            CommonUtils.printInfo("数据返回采集数据开关为false" + "\n" + "appkey为:"
                    + ConfigManager.getConfig().getAppKey() + "\n" +
                    "config地址为:" + ConfigManager.getConfig().getConfigUrl() + "\n" + "upload地址为:" + ConfigManager.getConfig().getUploadUrl());
        } else {
            ConfigManager.logger.info("UR OK " + responseCode);
            AppUtils.getAppContext();
            CommonUtils.printInfo("数据上传成功" + "\n" + "appkey为:"
                    + ConfigManager.getConfig().getAppKey() + "\n" +
                    "config地址为:" + ConfigManager.getConfig().getConfigUrl() + "\n" + "upload地址为:" + ConfigManager.getConfig().getUploadUrl());
        }
    }

    @Override
    public final String toString() {
        // Shows only the code and the trace flag; the bean itself is not printed.
        return "UploadDataResponse { responseCode='"
                + responseCode
                + "', needTrace='"
                + needTrace
                + "' }";
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public Logger logger;

    /**
     * Updates the shared code without changing any instance's responseCode field.
     */
    public static void recordResponseCode(int responseCode) {
        ConfigManager.setResponseCode(responseCode);
    }

}
