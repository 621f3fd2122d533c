// Stand-in (not the real SDK) for Aliyun push's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
// (com.aliyun.ams:alicloud-android-push is not served). It keeps one local CloudPushService: no network, no push server;
// the device id is a random id kept in the app's preferences, the bound account is kept in memory and preferences.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final String PREFS = "alicloud_push_standin";
    private static LocalPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService(context.getApplicationContext());
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init(context) must be called first");
        }
        return service;
    }

    private static class LocalPushService implements CloudPushService {
        private final SharedPreferences prefs;
        private int logLevel = LOG_INFO;
        private boolean registered;

        LocalPushService(Context context) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        @Override
        public void setLogLevel(int level) {
            logLevel = level;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            if (prefs.getString("deviceId", null) == null) {
                prefs.edit().putString("deviceId", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            registered = true;
            log("register " + getDeviceId());
            if (callback != null) {
                callback.onSuccess("success");
            }
        }

        @Override
        public String getDeviceId() {
            return prefs.getString("deviceId", null);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (!registered) {
                if (callback != null) {
                    callback.onFailed("NOT_REGISTERED", "device not registered");
                }
                return;
            }
            prefs.edit().putString("account", account).apply();
            log("bindAccount " + account);
            if (callback != null) {
                callback.onSuccess("success");
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            prefs.edit().remove("account").apply();
            log("unbindAccount");
            if (callback != null) {
                callback.onSuccess("success");
            }
        }

        private void log(String message) {
            if (logLevel <= LOG_DEBUG) {
                Log.d("MPS", message);
            }
        }
    }
}
