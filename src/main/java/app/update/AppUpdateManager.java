/*
 * Checks a server for a newer app version, either on demand or at most once a day, and shows an
 * update dialog on the current activity when the server reports a different version that is not
 * the latest. Both static entry points lazily create one shared instance, set its callback and
 * call requestUpdate. The callback, the server's answer and the busy flag live on that instance.
 * Each outcome sets the instance back to null, so the next check builds a fresh manager. Accepting
 * the dialog opens the update URL, falling back to the app store page.
 */
package app.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.base.BaseDatabase;
import app.config.AppInfo;
import app.net.ApiCallback;
import app.prefs.SharedPrefsUtil;
import app.response.ApiResponse;
import app.stack.AppManager;
import app.update.api.UpdateApi;
import app.update.bean.UpdateInfo;
import app.update.callback.UpdateCallback;
import app.update.dialog.UpdateDialog;
import app.util.log.LogUtils;
import app.common.util.ToastUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自动更新管理器
 */
public class AppUpdateManager extends BaseDatabase {


    public static final String TAG = "c";

    public static AppUpdateManager instance = null;

    /**
     * Claimed by getAndSet(true) in requestUpdate and set back to false in onError and onResponse,
     * so a second request on the same instance is dropped while one is in flight.
     */
    public AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Filled in onSuccess; the reject listener reads its forceUpdate.
     */
    public UpdateInfo latestInfo;
    public UpdateCallback callback;

    /**
     * Static so it outlives the instance; it is set once a dialog is shown and cleared by either
     * dialog button.
     */
    public static boolean dialogShowing;

    /*当前无需更新的版本标识*/
    public  static final String REJECT_VERSION_KEY = "last_reject_version_name";
    /*上次请求更新的时间戳*/
    public static final String UPDATE_TIME_KEY = "flag_last_update_time";
    public String versionName;


    /*手动触发更新后的操作*/
    public static void checkUpdateNow(UpdateCallback callback){
        // A call made while a request is running reuses this instance and replaces its callback,
        // but requestUpdate then returns early.
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        instance.callback = callback;
        instance.requestUpdate();
    }

    private void requestUpdate() {
        // Returns without calling the callback when a request already holds the flag.
        if(updating.getAndSet(true)){
            return;
        }

        UpdateApi.fetchUpdateInfo(new ApiCallback<UpdateInfo>() {
            @Override
            public void onError(String error) {
                // Stamping the time on error makes checkUpdateIfDue wait another day instead of
                // retrying at once.
                SharedPrefsUtil.put(UPDATE_TIME_KEY, System.currentTimeMillis());

                updating.set(false);
                LogUtils.log(getClass(), "获取自动更新异常！\n" +
                        "error --> " + error);
                if (callback != null) {
                    callback.onUpdateInfo(null);
                }
                // Clearing the shared instance lets the next entry point start with a new manager
                // and a clear flag.
                instance = null;
            }

            @Override
            public void onSuccess(String resultCode, UpdateInfo content, List<UpdateInfo>
                    infoList, String resultMsg, String errorCode) {
                latestInfo = content;
                LogUtils.log(getClass(), "获取自动更新成功！\n" +
                        "更新信息提示是：" + resultMsg);
                //如果版本号和当前APP不同 并且不是最新版本则进行弹框
                boolean showDialog = !latestInfo.appVersion.equals(AppInfo.getVersionName())
                        && latestInfo.isLatestVersion == 0;
                // Example: server "2.1.0", local "2.0.0" and isLatestVersion 0 lead to the dialog,
                // and the callback fires later from the reject button. Equal versions or a
                // non-zero isLatestVersion pass the info straight to the callback.
                if (showDialog) {
                    showUpdateDialog(latestInfo, callback);
                } else {
                    if (callback != null) {
                        callback.onUpdateInfo(content);
                    }
                    instance = null;
                }
            }

            @Override
            public void onFailure(String resultCode, String resultMsg, String errorCode) {
                LogUtils.log(getClass(), "获取自动更新失败了！\n" +
                        "resultMsg --> " + resultMsg);
                if (callback != null) {
                    callback.onUpdateInfo(null);
                }
                instance = null;
            }

            //统一不处理
            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                // Every response clears the busy flag and records the request time used by the
                // daily check.
                updating.set(false);
                SharedPrefsUtil.put(UPDATE_TIME_KEY, System.currentTimeMillis());
                return true;
            }

        });
    }

    /*自动触发更新后的操作*/
    public static void checkUpdateIfDue(UpdateCallback callback){
        long duration = System.currentTimeMillis() - SharedPrefsUtil.get(UPDATE_TIME_KEY, Long.class);
        // One day is 86,400,000 ms. A stamp 25 hours old (90,000,000 ms) triggers a request. One
        // 23 hours old does nothing, and the callback is never called.
        if (duration > TimeUnit.DAYS.toMillis(1)) {
            if (instance == null) {
                instance = new AppUpdateManager();
            }
            instance.callback = callback;
            instance.requestUpdate();
        }
        String message = "距离上一次请求版本更新时间间隙 = " + duration;
    }

    private void showUpdateDialog(final UpdateInfo info, UpdateCallback callback) {
        if (info == null) {
            return;
        }
        //在展示的过程直接退出
        if (dialogShowing) {
            return;
        }
        // The dialog needs the activity on top of AppManager's stack. Without one this returns
        // without calling the callback.
        final Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        //如果版本号和当前APP不同 并且不是最新版本则进行弹框
        boolean showDialog = !info.appVersion.equals(AppInfo.getVersionName())
                && info.isLatestVersion == 0;
        if (showDialog) {
            final UpdateDialog dialog = new UpdateDialog(activity, info);
            dialog.show();
            dialog.setAcceptListener(v -> {
                openUpdateUrl(activity, info.url);
                instance = null;
                dialogShowing = false;
                //埋点记录
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.setRejectListener(v -> {
                // With forceUpdate the dialog stays open and a toast asks the user to update.
                // Otherwise it is dismissed. Either way the callback receives the info and both
                // static fields are reset.
                if (latestInfo.forceUpdate) {
                    ToastUtils.show("请更新您的应用");
                } else {
                    dialog.dismiss();
                }
                if (callback != null){
                    callback.onUpdateInfo(info);
                }
                instance = null;
                dialogShowing = false;
                //埋点记录
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Set only after the listeners are attached; the check above relies on it to stop a
            // second dialog.
            dialogShowing = true;
        }
    }

    private void openUpdateUrl(Activity context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.log(AppUpdateManager.class, e);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                LogUtils.log(AppUpdateManager.class, anfe);
                Toast.makeText(context, "跳转网页异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
