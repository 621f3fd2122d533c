/*
 * Reply model for getShopDeliveryAndCoupons, holding a delivery policy text and the shop's
 * coupons.
 */
package app.store.info;

import app.coupon.model.Coupon;
import app.stack.model.BaseModel;

import java.util.List;

public class StoreDeliveryCoupons extends BaseModel {
    public String        deliveryPolicy;
    public List<Coupon> shopCouponList;
}
