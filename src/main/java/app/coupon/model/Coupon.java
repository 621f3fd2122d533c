/*
 * Plain data holder for a coupon as sent to and received from the server API. Public fields carry
 * amounts, limits, the owning shop or shops, applicable products and usage status, and a nested
 * type describes each product entry. The only behaviour is a static check on a coupon type code.
 */
package app.coupon.model;

import app.stack.model.BaseModel;

import java.util.List;

/**
 * @Description: 优惠券 data model.
 * Contains the properties of a coupon (优惠券) retrieved by / to the server API.
 */
public class Coupon extends BaseModel {
    /**
     * Status codes for a coupon; STATUS_DEFAULT is 0, the same value an unset int field holds.
     */
    public static final int STATUS_NOT_USED = 1;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_USED_UP = 2;
    public static final int STATUS_RECEIVED = 3;
    public int coupontypeId;
    public int price;
    public int allReceivedAmount;
    public int remainAmount;
    public String note;
    /**
     * 优惠券名称.
     */
    public String couponName;


    public int shopId;
    public String shopName;
    /**
     * 优惠券logo
     */
    public String logo;
    public int couponType;
    public int productId;
    public int getMax;
    public String tabText;
    public float maxCash;

    public float maxCashTotal;

    public float minPay;
    public float discount;
    public int tagId;
    public String couponNote;
    /**
     * 适用的商品列表
     */
    public List<CouponProduct> shopProducts;
    public long userCouponId;
    public List<Integer> shopIds;
    /**
     * 优惠券使用状态
     */
    public int availableCouponStatus;
    /**
     * 限期描述
     */
    public String validTimeNote;

    /**
     * Returns true only when the type code is 5 or 12, so an unset couponType of 0 gives false.
     */
    public static boolean isPintaiCoupon(int couponType) {
        return couponType == 5 || couponType == 12;
    }


    /**
     * One product entry in shopProducts; its displayPrice is a double while the outer coupon
     * amounts are int or float.
     */
    public static class CouponProduct extends BaseModel {
        public int productId;
        public String drugName;
        public String productLogo;
        /**
         * 展示价格
         */
        public double displayPrice;
    }
}
