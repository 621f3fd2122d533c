package app.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import app.prefs.SharedPrefsUtil;
import app.ui.dialog.UniversalDialog;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.common.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限对话框管理工具
 */
public class PermissionDialog {

    /**
     * 权限名称与中文说明的映射
     */
    public static final Map<String, String> permissionLabels = new HashMap<String, String>() {{
        put(Manifest.permission.ACCESS_FINE_LOCATION, "精确定位权限");
        put(Manifest.permission.ACCESS_COARSE_LOCATION, "粗略定位权限");
        put(Manifest.permission.CAMERA, "相机权限");
        put(Manifest.permission.READ_CONTACTS, "读取联系人信息权限");
        put(Manifest.permission.WRITE_CONTACTS, "修改联系人信息权限");
        put(Manifest.permission.GET_ACCOUNTS, "获取用户信息权限");
        put(Manifest.permission.READ_CALENDAR, "读取日程信息权限");
        put(Manifest.permission.WRITE_CALENDAR, "修改日程信息权限");
        put(Manifest.permission.READ_PHONE_STATE, "读取手机信息权限");
        put(Manifest.permission.CALL_PHONE, "拨打电话权限");
        put(Manifest.permission.ADD_VOICEMAIL, "添加语音记录权限");
        put(Manifest.permission.USE_SIP, "拨打网络电话权限");
        put(Manifest.permission.PROCESS_OUTGOING_CALLS, "拨号权限");
        put(Manifest.permission.SEND_SMS, "发送短信权限");
        put(Manifest.permission.RECEIVE_SMS, "接收短信权限");
        put(Manifest.permission.READ_SMS, "读取短信权限");
        put(Manifest.permission.RECEIVE_WAP_PUSH, "接收服务信息权限");
        put(Manifest.permission.RECEIVE_MMS, "接收彩信权限");
        put(Manifest.permission.BODY_SENSORS, "使用传感器权限");
        put(Manifest.permission.RECORD_AUDIO, "录音权限");
        put(Manifest.permission.READ_EXTERNAL_STORAGE, "读取外置存储权限");
        put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入外置存储权限");
    }};

    //----------------------------------------------------------
    //region 提示框回调及入口函数

    /**
     * 对话框关闭回调
     */
    public interface DismissCallback {
        void onDismiss(Dialog dialog);
    }

    /**
     * 快捷显示对话框，不显示不再提示
     *
     * @param context      请求当前权限的Activity
     * @param permission   程序有异常的权限名字
     * @param actionName   操作名字，当前未使用
     * @param requestdirec 直接弹出请求权限框
     */
    public static void showPermissionDialog(final Context context, String permission, String actionName, boolean requestdirec) {
        // This overload always hides "不再提示", whatever the caller wants.
        showPermissionDialog(context, new String[]{permission}, actionName, false, requestdirec);
    }

    /**
     * 快捷显示对话框
     *
     * @param context      请求当前权限的Activity
     * @param permission   程序有异常的权限名字
     * @param actionName   操作名字，当前未使用
     * @param showUnExpose 是否显示不再提示
     * @param requestdirec 直接弹出请求权限框
     */
    public static void showPermissionDialog(final Context context, String permission, String actionName, boolean showUnExpose, boolean requestdirec) {
        showPermissionDialog(context, new String[]{permission}, actionName, showUnExpose, requestdirec);
    }

    /**
     * 显示对话框
     *
     * @param context      请求当前权限的Activity
     * @param permission   程序有异常的权限名字
     * @param actionName   操作名字，当前未使用
     * @param showUnExpose 是否显示不再提示
     * @param requestdirec 直接弹出请求权限框
     */
    public static void showPermissionDialog(final Context context, final String[] permission, String actionName, final boolean showUnExpose, final boolean requestdirec) {
        showPermissionDialog(context, permission, actionName, showUnExpose, requestdirec, null);
    }

    /**
     * 显示对话框
     *
     * @param context      请求当前权限的Activity
     * @param permission   程序有异常的权限名字
     * @param actionName   操作名字，当前未使用
     * @param showUnExpose 是否显示不再提示
     * @param requestdirec 直接弹出请求权限框
     * @param callback     关闭对话框回调
     */
    public static void showPermissionDialog(final Context context, final String[] permission, String actionName, final boolean showUnExpose, final boolean requestdirec, final DismissCallback callback) {
        // Only the first element is null-checked because it builds the preference key; later null
        // entries reach hasPermission as they are.
        if (context == null || permission == null || permission.length == 0 || permission[0] == null) {
            return;
        }
        List<String> permissionArrays = new ArrayList<>();
        String permissionString = "";
        for (int i = 0; i < permission.length; i++) {
            String pStr = permission[i];
            if (!PermissionUtil.hasPermission(context, pStr)) {
                permissionArrays.add(pStr);
                // Permissions without a label are shown by their raw manifest name.
                String label = permissionLabels.get(pStr);
                if (label != null) pStr = label;
                permissionString += "<br></br>" + pStr;
            }
        }
        // The trailing break keeps the last permission name off the following line.
        permissionString += "<br></br>";

        // If every permission is already granted, no dialog is built and the callback never runs.
        if (permissionArrays.size() == 0) {
            return;
        }

        final UniversalDialog dialog = new UniversalDialog(context);
        // This fires on every dismissal, including the dismiss() calls in both button handlers.
        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    callback.onDismiss(dialog);
                }
            });
        }

        dialog.setTitle("温馨提示");
        dialog.setTitleVisible(false);
        dialog.setContentHtml(Html.fromHtml("<font color='#2f3132'>距您享受心仪的星禾功能还缺:</font></n><font color='#29c873'>" + permissionString + "</font></n><font color='#666666'>点击设置可直接进入星禾APP权限配置页面</font>"));
        if (showUnExpose) {
            // The suppression key comes from the first permission with dots replaced, e.g.
            // "android.permission.CAMERA" becomes "android_permission_CAMERA".
            final String key = permission[0].replaceAll("\\.", "_");
            boolean isShow = true;
            // 单个权限时，用户选过“不再提示”则不再弹框
            if (permission.length == 1 && SharedPrefsUtil.contains(key)) {
                // A stored false means the user chose "不再提示". Arrays of several permissions never
                // read this flag.
                isShow = SharedPrefsUtil.get(key, boolean.class);
            }
            if (isShow) {
                // "不再提示" is offered only for a single permission. With several, the dialog shows
                // without it.
                if (permission.length == 1) {
                    dialog.addButtonWithStyle("不再提示", 0, new UniversalDialog.OnButtonClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onButtonClick(UniversalDialog universalDialog, View v) {
                            // The enter and end tracking calls bracket the handler and must stay
                            // paired around dismiss().
                            MethodInfo.onClickEventEnter(v, PermissionDialog.class);
                            // Writing false makes every later single-permission call with
                            // showUnExpose for this permission return early at the check below.
                            SharedPrefsUtil.put(key, false);
                            dialog.dismiss();
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).setTextColor(Color.parseColor("#29c873"));
                }
            } else {
                // Returns before show(), so the dismiss callback is never invoked for a suppressed
                // permission.
                return;
            }
        }
        dialog.addButtonWithStyle("点击设置", 2, new UniversalDialog.OnButtonClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onButtonClick(UniversalDialog universalDialog, View v) {
                MethodInfo.onClickEventEnter(v, PermissionDialog.class);
                if (requestdirec) {
                    // This requests the full original array, not only the missing permissions
                    // listed in the text.
                    PermissionUtil.requestPermissions(context, permission, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onResult(String[] permissions, Boolean[] result) {
                            if (permissions == null) {
                                Toast.makeText(context, "权限设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "权限设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequest(String s) {}
                    });
                } else {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The settings screen needs a "package:" URI to open this app's details page.
                    i.setData(Uri.parse("package:" + context.getPackageName()));
                    // No FLAG_ACTIVITY_NEW_TASK is set, so context is expected to be an Activity.
                    context.startActivity(i);
                }
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setTextColor(Color.parseColor("#29c873"));
        dialog.show();
    }
    //endregion 提示框回调及入口函数
}
