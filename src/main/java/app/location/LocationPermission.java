/*
 * Decides whether location access can go ahead and opens the matching system settings screens when
 * it cannot. requestLocationPermission and checkLocationService each answer through
 * PermissionCallback with true or false, and a null callback skips the answer without skipping the
 * check. The two open methods start a settings screen with startActivityForResult, so the caller's
 * Activity receives the return under the request code it passed. Below API 23 both checks report
 * true without querying anything.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class LocationPermission {

    /**
     * On API 23 and later, both coarse and fine location must already be granted to report true;
     * if either is missing, both are requested together.
     */
    public static void requestLocationPermission(Activity activity, int requestCode, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 检查权限
            int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

            if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED
                    || fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // 未获得权限
                activity.requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, requestCode);
                // The callback reports false right away rather than waiting for the user, so the
                // dialog's outcome only reaches the Activity's permission-result handler under
                // requestCode.
                if (permissionCallback != null)
                    permissionCallback.onResult(false);
                return;
            }
        }

        if (permissionCallback != null)
            permissionCallback.onResult(true);
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app, where the user can grant a
        // permission that was refused.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The service counts as enabled when either the GPS or the network provider is on; false means
     * both are off.
     */
    public static void checkLocationService(Activity activity, int requestCode, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            boolean isGpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGpsEnable && !isNetworkEnable) {
                // 定位服务未启用
                if (permissionCallback != null)
                    permissionCallback.onResult(false);
            } else {
                if (permissionCallback != null)
                    permissionCallback.onResult(true);
            }
        } else {
            if (permissionCallback != null)
                permissionCallback.onResult(true);
        }
    }

    public static void openLocationSettings(Activity activity, int requestCode) {
        // Opens the system screen where location services are switched on, typically after
        // checkLocationService reported false.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    public interface PermissionCallback {
        void onResult(boolean status);
    }

}
