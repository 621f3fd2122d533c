/*
 * One shop's block in the cart: its identity and logo, its products, offered and claimed coupons,
 * the best coupon and the selected total after the shop coupon.
 */
package app.cart.model;

import app.coupon.model.Coupon;

import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;

import java.util.List;

public class ShopCartInfo extends SelectableItem {
    public String logo;
    public String shopName;
    public int shopId;
    /**
     * Stays at -1 unless a value is set.
     */
    public int deliveryFreePolicy = -1;
    public double totalSelectProductCostAfterShopCoupon = 0.00;
    public Coupon bestCouponItemModel = null;
    public List<CartProductInfoModel> shopItemInfoList;
    public List<Coupon> couponTypeDTOList;
    public List<Coupon> claimedShopCouponList;
}
