/*
 * Input for confirming an order. Each ShopDiscountInModel groups its ConfirmProductModel lines
 * with that shop's coupon lists, delivery-fee settings and chosen coupons. The outer model adds
 * platform coupons and the chosen one, a point count, a business type, a fresh flag and a source.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.List;

public class OrderConfirmModel extends BaseModel {

  public static class ShopDiscountInModel extends BaseModel {


    public int shopId;

    public List<ConfirmProductModel> productList;

    public List<CouponModel> shopCouponList;

    public boolean shopDeliverFree;

    public int deliverFreeMinAmount;

    public List<CouponModel> deliveryFeeCouponList;

    public String deliverFee;

    public CouponModel selectedShopCoupon;

    public CouponModel selectedDeliveryFeeCoupon;
  }

  public static class CouponModel extends BaseModel {

    public int couponType;
    /**
     * minPay, price, deliverFee and the product prices are strings, so any arithmetic on them must
     * parse them first.
     */
    public String minPay;

    public long userCouponId;

    /**
     * 优惠券面额
     */
    public String price;
  }

  public static class ConfirmProductModel extends BaseModel {

    public int shopCouponUsable;
    public int platformCouponUsable;
    public int productId;

    public int amount;
    public String unitPrice;
    public String freshUnitPrice;
  }

  public List<ShopDiscountInModel> shopDiscountInModelList;

  public int businessType = 0;

  public int pointCount = 0;

  public boolean fresh;

  public List<CouponModel> platformCouponList;

  public CouponModel selectedPlatformCoupon;

  public int source;




}
