package app.coupon.model;

import app.stack.model.BaseModel;

import java.util.List;

/**
 * @Description: Response container for the server API returning the coupon types (优惠券). 
 */
public class CouponTypeResponse extends BaseModel {
    public List<Coupon> couponTypeDTOList;
    public int shopId;
}
