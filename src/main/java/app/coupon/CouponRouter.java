/*
 * Opens the coupon center screen or the user's own coupon list from any given Context by starting
 * the matching activity with an explicit Intent.
 */
package app.coupon;

import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.component.coupon.activity.CouponCenterActivity;
import cn.brilevo.linkpharm.component.coupon.activity.MyCouponActivity;

/**
 * @Description 优惠券跳转
 */
public class CouponRouter {

    public static void openCouponCenter(Context mContext) {
        mContext.startActivity(new Intent(mContext, CouponCenterActivity.class));
    }

    public static void openMyCoupons(Context context) {
        context.startActivity(new Intent(context, MyCouponActivity.class));
    }
}
