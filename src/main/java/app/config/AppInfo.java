package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.prefs.SharedPrefsUtil;
import app.stack.AppManager;
import app.util.DigestUtil;
import app.util.log.LogUtils;

import com.umeng.R;

import java.io.File;

/**
 * 应用info
 *
 */
public class AppInfo {

    public static final int channelXiaomi = 1;
    public static final int channelHuawei = 2;
    public static final int channelOther = 9;

    public static final String welcomeGuideVersionKey = "lastShowWelcomeGuideImageVersionName";
    public static final String phoneKey = "flag_phone";
    public static final String deviceIdKey = "flag_deviceID";
    public static final String channelIdKey = "flag_channelID";
    /**
     * These two fields are computed once, when the class is first loaded, so
     * AppManager.getInstance() must already return a usable context by then.
     */
    public static final String appName = AppManager.getInstance().getString(R.string.app_name);
    public static final String dbPath = AppManager.getInstance().getDir("database", Context.MODE_PRIVATE).getPath() + File.separator + "DB.sqlite";

    /**
     * 获取APP版本名称
     */
    public static String getVersionName() {
        try {
            PackageManager pm = AppManager.getInstance()
                    .getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(AppManager.getInstance()
                    .getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(AppInfo.class, e);
        }
        // An empty string means the package lookup failed.
        return "";
    }

    /**
     * 获取APP版本号
     */
    public static int getVersionCode() {
        try {
            PackageManager pm = AppManager.getInstance()
                    .getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(AppManager.getInstance()
                    .getPackageName(), 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(AppInfo.class, e);
        }
        // -1 means the package lookup failed; real version codes are never negative.
        return -1;
    }

    /**
     * 获取channelId，未保存时为1
     */
    public static Integer getChannelId() {
        Integer channelId = null;
        try {
            channelId = SharedPrefsUtil.get(channelIdKey, Integer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing value, a failed read and a stored -1 all fall back to 1.
        if (channelId == null || channelId == -1) {
            channelId = 1;
        }
        return channelId;
    }

    /**
     * 保存channelId
     */
    public static void saveChannelId(Integer channelId) {
        SharedPrefsUtil.put(channelIdKey, channelId);
    }

    /**
     * 获取app名字
     */
    public static String getAppName() {
        return AppManager.getInstance().getString(R.string.app_name);
    }

    /**
     * 获取设备ID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // A stored value is returned as is; the lookup below runs only while nothing is stored.
        String deviceId = SharedPrefsUtil.get(deviceIdKey, String.class);
        if (deviceId == null) {
            try {
                // API 23 and above store the raw settings id, while older releases store an md5 of
                // the telephony id. If the lookup throws, nothing is saved and the result may be
                // null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    deviceId = Settings.System.getString(AppManager.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager tm = (TelephonyManager) AppManager.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = DigestUtil.md5(tm.getDeviceId());
                }
                SharedPrefsUtil.put(deviceIdKey, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * 获取制造商channelId
     */
    public static int getManufacturerChannel() {
        String str = Build.MANUFACTURER;
        // Lowercasing makes the substring match case-insensitive; any other manufacturer maps to
        // channelOther.
        str = str.toLowerCase();
        if (str.contains("xiaomi")) {
            return channelXiaomi;
        } else if (str.contains("huawei")) {
            return channelHuawei;
        } else {
            return channelOther;
        }
    }
}
