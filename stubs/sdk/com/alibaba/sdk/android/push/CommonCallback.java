// Stand-in (not the real SDK) for Aliyun push's com.alibaba.sdk.android.push.CommonCallback
// (com.aliyun.ams:alicloud-android-push is not served): the result callback of the CloudPushService calls.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
