/*
 * Upload payload placed under "udr" of SDKRequestBean. It holds a list of UploadDataBean batches
 * under "d", a flag under "iat" telling whether action results are included, and traffic usage
 * figures under "tu".
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.TrafficUsageBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadDataRequestBean {
	// 上传包
	@SerializedName("d")
	public List<UploadDataBean> mUploadDatas;
	// 是否有动作结果
	@SerializedName("iat")
	public boolean mHasActionResult;
	// 流量
	@SerializedName("tu")
	public TrafficUsageBean mTrafficUsage;

	@Override
	public String toString() {
		return "UploadDataRequestBean [UploadDatas=" + mUploadDatas + ", HasActionResult=" + mHasActionResult
				+ ", TrafficUsage=" + mTrafficUsage + "]";
	}
}
