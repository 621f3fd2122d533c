/*
 * Response envelope: Gson fills the configuration reply from "cr" and the upload reply from "ur",
 * and leaves either null when its key is absent.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

public class SDKResponseBean {
	// 配置首包服务
	@SerializedName("cr")
	public ConfigResponseBean mConfigResponse;
	// 数据上传服务
	@SerializedName("ur")
	public UploadDataResponseBean mUploadDataResponse;

	@Override
	public String toString() {
		return "SDKResponseBean [ ConfigResponse=" + mConfigResponse + ", UploadDataResponse=" + mUploadDataResponse
				+ "]";
	}
}
