/*
 * Opens the scan screen only after a camera permission request reports success; on refusal it
 * shows a camera-permission dialog and starts nothing. Both entry points share this flow, and the
 * shop variant also passes the shop ID as an intent extra for ScanActivity to read.
 */
package app.scan;

import android.content.Context;
import android.content.Intent;

import app.permission.PermissionDialog;
import app.permission.PermissionRequester;

import cn.brilevo.linkpharm.component.scan.activity.ScanActivity;

public class ScanLauncher {

  /**
   * 跳转扫码
   */
  public static void launchScan(Context context) {
    PermissionRequester.requestCamera(context, "", new PermissionRequester.PermissionCallback() {
      @Override
      public void onResult(boolean value) {
        // A false result means the permission was not granted, so no activity is launched.
        if (!value) {
          PermissionDialog.showPermissionDialog(context, "相机权限", "", false);
        } else {
          Intent intent = new Intent(context, ScanActivity.class);
          context.startActivity(intent);
        }
      }
    });
  }

  /**
   * @param shopId 扫码时携带的商家 ID
   */
  public static void launchScanWithShop(Context context, int shopId) {
    PermissionRequester.requestCamera(context, "", new PermissionRequester.PermissionCallback() {
      @Override
      public void onResult(boolean value) {
        if (!value) {
          PermissionDialog.showPermissionDialog(context, "相机权限", "", false);
        } else {
          Intent intent = new Intent(context, ScanActivity.class);
          // ScanActivity must read this exact key; the int is stored as given, with no check on
          // its value.
          intent.putExtra("EXTRA_SCAN_WITH_SHOP_ID", shopId);
          context.startActivity(intent);
        }
      }
    });
  }

}
