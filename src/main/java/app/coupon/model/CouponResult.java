/*
 * Result of a receive-coupon call, holding a status code and an optional status text.
 */
package app.coupon.model;

import app.stack.model.BaseModel;

/**
 * 优惠券领取结果
 */
public class CouponResult extends BaseModel {
    public int status;
    public String statusString;
    /**
     * STATUS_OK is 0, so the no-arg constructor yields an OK status until status is set.
     */
    public static final int STATUS_OK = 0;
    /**
     * CouponApi.receiveCoupon uses this code for errors and failures raised on the client side.
     */
    public static final int STATUS_REQUEST_ERROR = -1;
    public static final int STATUS_INVALID = 2;
    public static final int STATUS_USED_UP = 1;
    public static final int STATUS_RECEIVED = 3;

    public CouponResult() {

    }

    public CouponResult(int status) {
        this.status = status;
    }

    public CouponResult(int status, String statusString) {
        this.status = status;
        this.statusString = statusString;
    }
}
