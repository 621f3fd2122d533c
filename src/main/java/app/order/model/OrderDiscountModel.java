/*
 * Result of a discount calculation: order-wide BigDecimal totals for product cost, each kind of
 * discount and the amount to pay. One ShopDiscountOutModel per shop gives its own coupon,
 * delivery-fee and pay figures, plus the user-coupon ids still usable there.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.math.BigDecimal;
import java.util.List;

public class OrderDiscountModel extends BaseModel {

  /**
   * These amounts are BigDecimal, unlike the double amounts in OrderModel and OrderShopItemModel,
   * so they keep exact decimal values.
   */
  public BigDecimal productTotalCost;
  public BigDecimal actualFreshDiscount;
  public BigDecimal actualPlatformCouponDiscount;
  public BigDecimal actualShopCouponDiscount;
  public BigDecimal actualPlatformDiscount;
  public BigDecimal actualPointDiscount;
  public BigDecimal actualTotalDiscount;
  public BigDecimal actualPay;
  public List<ShopDiscountOutModel> shopDiscountOutModelList;

  public List<Integer> canUsePlatformUserCouponIdList;

  public String freshProductId;

  public static class ShopDiscountOutModel extends BaseModel {

    public BigDecimal totalCostAfterShopCoupon;
    public int shopId;
    public BigDecimal actualShopCouponDiscount;
    public BigDecimal actualShopDeliveryFeeDiscount;
    public BigDecimal actualShopTotalDiscount;
    public BigDecimal actualPay;
    public BigDecimal actualDeliverFee;
    public boolean shopDeliverFree;
    public List<Integer> canUseShopUserCouponIdList;
    public List<Integer> canUseShopDeliverFeeUserCouponIdList;
  }
}
