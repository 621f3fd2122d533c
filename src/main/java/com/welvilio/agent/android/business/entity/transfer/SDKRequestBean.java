/*
 * Top-level request envelope that pairs the "h" header with a configuration payload under "cr" and
 * an upload payload under "udr"; the caller decides which payloads are filled.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

public class SDKRequestBean {

    // SDK数据传输协议头
    @SerializedName("h")
    public SDKProtoHeaderBean mSdkProtoHeader;
    // 配置首包服务
    @SerializedName("cr")
    public ConfigRequestBean mConfigRequest;
    // 数据上传服务
    @SerializedName("udr")
    public UploadDataRequestBean mUploadDataRequest;


    @Override
    public String toString() {
        return "SDKRequestBean [SdkProtoHeader=" + mSdkProtoHeader + ", ConfigRequest=" + mConfigRequest
                + ", UploadDataRequest=" + mUploadDataRequest + "]";
    }
}
