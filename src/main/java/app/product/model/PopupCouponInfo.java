/*
 * Login popup response holding the popup flag, title, subtitle, background image and the coupon
 * items to display.
 */
package app.product.model;

import app.coupon.model.CouponPageResult;
import app.stack.model.BaseModel;

import java.util.List;

public class PopupCouponInfo extends BaseModel{
  public boolean popup;

  public String title;

  public String subTitle;

  public String bgImg;

  public List<CouponPageResult.CouponPageItem> loginCouponList;
}
