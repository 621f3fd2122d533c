// Stand-in (not the real SDK) for Aliyun push's com.alibaba.sdk.android.push.CloudPushService
// (com.aliyun.ams:alicloud-android-push is not served). There is no push server on this machine: register gives the
// device a local id, bindAccount/unbindAccount keep the bound account; every call answers through its callback.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    int LOG_OFF = 8;
    int LOG_ERROR = 3;
    int LOG_INFO = 1;
    int LOG_DEBUG = 0;

    void setLogLevel(int level);

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
