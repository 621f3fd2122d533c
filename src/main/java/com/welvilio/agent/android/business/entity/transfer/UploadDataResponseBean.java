/*
 * Upload reply placed under "ur" of SDKResponseBean: Gson sets mNeedTrace from "nt" and
 * mResponseCode from "rc", and absent keys leave the fields at false and 0.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

public class UploadDataResponseBean {
	// 是否需要路由追踪
	@SerializedName("nt")
	public boolean mNeedTrace;

	@Override
	public String toString() {
		return "UploadDataResponseBean [ResponseCode=" + mResponseCode + ", NeedTrace=" + mNeedTrace + "]";
	}

	/**
     * 应用响应码
     */
    @SerializedName("rc")
    public int mResponseCode;
}
