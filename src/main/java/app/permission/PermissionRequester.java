/*
 * Wraps runtime permission requests for storage, location, camera, phone calls and audio recording
 * around PermissionUtil. Results come back as a boolean return value and through an optional
 * PermissionCallback. The shorter overloads fill in null for actionName and callback and forward
 * to the three-argument forms, which check the API level and the current grant first. A true
 * return means the permission is treated as granted and the callback has already been called with
 * true, synchronously. A false return means a request was started, and the answer arrives later
 * through requestPermissions, which reduces the library callback to a single boolean.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.eltetor.common.PermissionUtil;

import app.base.BaseDatabase;

/**
 * PermissionRequester App 里权限申请的快捷工具类
 */
public class PermissionRequester extends BaseDatabase {
    
    //----------------------------------------------------------
    //----------------------------------------------------------
    //region 快捷请求入口
    public static boolean requestStorage(Context activity) {
        // The one-argument overloads end up passing a null callback, so their callers only learn
        // the result from the return value, and false here just means a request is in flight.
        return requestStorage(activity, null);
    }

    public static boolean requestLocation(Context activity) {
        return requestLocation(activity, null);
    }

    public static boolean requestCamera(Context activity) {
        return requestCamera(activity, null);
    }

    public static boolean requestCallPhone(Context activity) {
        return requestCallPhone(activity, null);
    }

    public static boolean requestRecordAudio(Context activity) {
        return requestRecordAudio(activity, null);
    }

    public static boolean requestStorage(Context activity, String actionName) {
        return requestStorage(activity, actionName, null);
    }

    public static boolean requestLocation(Context activity, String actionName) {
        return requestLocation(activity, actionName, null);
    }

    public static boolean requestCamera(Context activity, String actionName) {
        return requestCamera(activity, actionName, null);
    }

    public static boolean requestCallPhone(Context activity, String actionName) {
        return requestCallPhone(activity, actionName, null);
    }

    public static boolean requestRecordAudio(Context activity, String actionName) {
        return requestRecordAudio(activity, actionName, null);
    }
    //endregion 快捷请求入口

    //----------------------------------------------------------
    //----------------------------------------------------------
    //region 请求权限组（分危险权限）

    public static boolean requestStorage(Context activity, String actionName, final PermissionCallback callback) {
        // Storage is only checked on API 23 to 28. Below 23, permissions are granted at install
        // time. From 29 on, the code reports storage as available without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Write is the deciding permission. When it is missing, write and read are requested
            // together and false is returned while the answer is pending.
            boolean bwrite = PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!bwrite) {
                requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, actionName, callback);
                return false;
            } else {
                // With write granted but read missing, read is requested with no callback, and the
                // method still reports true at once, so the outcome of this second request is
                // never delivered to the caller.
                if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
                    PermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, null);
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return true;
        }
        // Reached only outside API 23 to 28. The callback still fires with true, so code that
        // waits on it rather than on the return value continues.
        if (callback != null) {
            callback.onResult(true);
        }
        return true;
    }


    public static boolean requestLocation(Context activity, String actionName, final PermissionCallback callback) {
        //检查定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same pattern as storage, but for every API level from 23 up: fine location decides
            // whether the request goes out.
            boolean bfine = PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!bfine) {
                // Fine and coarse are requested together, and the answer reaches the caller only
                // through callback.
                requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, actionName, callback);
                return false;
            } else {
                // If fine is granted but coarse is not, coarse is requested without a callback
                // while true is returned immediately.
                if (!PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION))
                    PermissionUtil.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, null);
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return true;
        }
        if (callback != null) {
            callback.onResult(true);
        }
        return true;
    }


    public static boolean requestCamera(Context activity, String actionName, final PermissionCallback callback) {
        //检查相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bcamera = PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA);
            if (!bcamera) {
                // A single permission, so requestPermission wraps it into a one-element array;
                // false tells the caller to wait for the callback instead of proceeding.
                requestPermission(activity, Manifest.permission.CAMERA, actionName, callback);
                return false;
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return true;
        }
        if (callback != null) {
            callback.onResult(true);
        }
        return true;
    }


    public static boolean requestCallPhone(Context activity, String actionName, final PermissionCallback callback) {
        //检查拨打电话权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bcall = PermissionUtil.hasPermission(activity, Manifest.permission.CALL_PHONE);
            if (!bcall) {
                // Same flow as camera: no grant means an asynchronous request and a false return.
                requestPermission(activity, Manifest.permission.CALL_PHONE, actionName, callback);
                return false;
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return true;
        }
        if (callback != null) {
            callback.onResult(true);
        }
        return true;
    }


    public static boolean requestRecordAudio(Context activity, String actionName, final PermissionCallback callback) {
        //检查调用录音权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean baudio = PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (!baudio) {
                // Same flow as camera and phone: a missing grant starts a request, and true only
                // reaches the callback later.
                requestPermission(activity, Manifest.permission.RECORD_AUDIO, actionName, callback);
                return false;
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return true;
        }
        if (callback != null) {
            callback.onResult(true);
        }
        return true;
    }
    //endregion 请求权限组（分危险权限）


    //region 请求单个/组权限方法

    /**
     * 请求权限
     *
     * @param activity       请求来源的活动
     * @param permissionName 权限名字
     * @param actionName     操作名字，当前未使用
     * @param callback       请求结果回调函数
     */
    public static void requestPermission(final Context activity, final String permissionName, final String actionName, final PermissionCallback callback) {
        // A null context or a null or empty name drops the request without calling the callback,
        // so a caller waiting on it gets no answer.
        if (activity != null && permissionName != null && !permissionName.equals("")) {
            requestPermissions(activity, new String[]{permissionName}, actionName, callback);
        }
    }

    /**
     * 请求权限
     *
     * @param activity       请求来源的活动
     * @param permissionName 权限组名字
     * @param actionName     操作名字，当前未使用
     * @param callback       请求结果回调函数
     */
    public static void requestPermissions(final Context activity, final String[] permissionName, final String actionName, final PermissionCallback callback) {
        // The same guard applies to the array: with a null or zero-length array, nothing is
        // requested and callback is not invoked.
        if (activity != null && permissionName != null && permissionName.length != 0) {
            PermissionUtil.requestPermissions(activity, permissionName, new PermissionUtil.PermissionCallback() {
                @Override
                public void onResult(String[] array, Boolean[] result) {
                    // The library result is reduced to one boolean. Any non-null array counts as
                    // refusal and a null array as full grant; the per-permission Boolean[] values
                    // are not read.
                    if (array != null) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }

                @Override
                public void onRequest(String s) {

                }
            });
        }
    }
    //endregion 请求单个/组权限方法


    //region 权限请求回调接口
    public interface PermissionCallback {
        /**
         * 权限请求回调接口
         *
         * @param grant 请求的权限状态
         */
        void onResult(boolean grant);
    }
    //endregion 权限请求回调接口

}
