package app.coupon.model;

import app.stack.model.BaseModel;

import java.util.List;

/**
 * @Description: Response container for the server API returning the partitions of the coupon types (优惠券类型). 
 */
public class CouponGroupList extends BaseModel {
    public List<Coupon> shopCouponList;
    public List<Coupon> platformCouponList;
}
