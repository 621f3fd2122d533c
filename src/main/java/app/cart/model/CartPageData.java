/*
 * Holds the parsed cart data: shops with their products, products listed as invalid, claimed
 * platform coupons, the user address and a fresh flag.
 */
package app.cart.model;

import app.coupon.model.Coupon;

import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;

import app.stack.model.BaseModel;

import java.util.List;

/**
 * 购物车接口返回的数据
 */
public class CartPageData extends BaseModel {
    public List<ShopCartInfo> shopDrugInfoList;
    public List<CartProductInfoModel> invalidDrugInfoList;
    public List<Coupon> claimedPlatformCouponList;
    public String userAddress = null;
    public boolean fresh;
}
