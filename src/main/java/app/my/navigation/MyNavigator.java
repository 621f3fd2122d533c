/*
 * Static entry points that open the personal-area screens. Collection, points and settings start
 * through plain explicit intents, while address detail and address add go through those
 * activities' own start helpers, which need an Activity.
 */
package app.my.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.component.my.activity.IntegralActivity;
import cn.brilevo.linkpharm.component.my.activity.MyAddressAddActivity;
import cn.brilevo.linkpharm.component.my.activity.MyAddressInfoActivity;
import cn.brilevo.linkpharm.component.my.activity.MyCollectionActivity;
import cn.brilevo.linkpharm.component.my.activity.SettingActivity;

public class MyNavigator {
  /**
   * The context must be able to start activities; from a non-Activity context Android requires
   * FLAG_ACTIVITY_NEW_TASK, which is not set here.
   */
  public static void openMyCollection(Context context) {
    context.startActivity(new Intent(context, MyCollectionActivity.class));
  }

  public static void openIntegral(Context context) {
    context.startActivity(new Intent(context, IntegralActivity.class));
  }

  public static void openSetting(Context context) {
    context.startActivity(new Intent(context, SettingActivity.class));
  }

  /**
   * Takes an Activity rather than a Context because the helper also receives a request code, which
   * is passed on along with the address id unchanged.
   */
  public static void openAddressInfo(Activity activity, int requestCode, int addressId) {
    MyAddressInfoActivity.start(activity, requestCode, addressId);
  }

  public static void openAddressAdd(Activity activity, boolean inOrderPage) {
    MyAddressAddActivity.startForAdd(activity, inOrderPage);
  }
}
