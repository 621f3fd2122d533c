/*
 * Static helpers that send the coupon HTTP requests, each building token-bearing parameters and
 * passing a result class and URL to a request client. Most calls hand the raw ApiCallback straight
 * to the caller. receiveCoupon instead wraps requestReceiveCoupon and folds success, error and
 * failure into one CouponResult passed to a simpler CouponCallback. Every method is static and
 * starts a new client for each call.
 */
package app.coupon.request;

import app.cart.request.CartApi;
import app.config.ApiUrls;
import app.coupon.model.Coupon;
import app.coupon.model.CouponGroupList;
import app.coupon.model.CouponPageResult;
import app.coupon.model.CouponResult;
import app.coupon.model.CouponTypeResponse;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.response.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: HTTP API for the 优惠券 (coupons). 
 */
public class CouponApi extends ApiClient {

    /**
     * Get the (available) coupons.
     */
    public static void getCoupons(final ApiCallback<Coupon> callback) {
        // No extra parameters beyond those TokenParams adds itself.
        TokenParams params = new TokenParams();
        new ApiClient().request(Coupon.class, ApiUrls.couponTypeList, params, callback);
    }
    
    /**
     * Get the (available/applicable) coupon (优惠券) partitions (分区) .
     */
    public static void getCouponList(final ApiCallback<CouponGroupList> callback) {
        TokenParams params = new TokenParams();
        new ApiClient().request(CouponGroupList.class, ApiUrls.couponTypePartition, params, callback);
    }

    /**
     * Sends the API request for a receive-coupon (领取优惠券) operation.
     */
    public static void requestReceiveCoupon(int couponTypeId, final ApiCallback<CouponResult> callback) {
        // TokenParams is used as a HashMap, so extra fields are added with put before the request.
        HashMap<String, Object> map = new TokenParams();
        map.put("couponTypeId", couponTypeId);
        new ApiClient().request(CouponResult.class, ApiUrls.receiveCoupon, map, callback);
    }

    /**
     * Receive (领取) a coupon (优惠券).
     * @param couponTypeId The ID of the coupon (优惠券类型id).
     */
    public static void receiveCoupon(int couponTypeId, final CouponCallback callback) {
        // Adapts the full ApiCallback into a CouponCallback so the caller gets a single
        // CouponResult whatever the outcome.
        requestReceiveCoupon(couponTypeId, new ApiCallback<CouponResult>() {

            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }

            @Override
            public void onSuccess(String code, CouponResult result, List<CouponResult> list, String statusString, String message) {
                if (callback != null) {
                    // Copies the response-level status text into the result so the caller can show
                    // it.
                    result.statusString = statusString;
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    // Errors and failures both become STATUS_REQUEST_ERROR with the message as
                    // text, so the caller need not tell them apart.
                    callback.onResult(new CouponResult(CouponResult.STATUS_REQUEST_ERROR, msg));
                }
            }

            @Override
            public void onFailure(String code, String message, String errorBody) {
                 if (callback != null) {
                    callback.onResult(new CouponResult(CouponResult.STATUS_REQUEST_ERROR, message));
                }
            }
        });
    }

    /**
     * 获取用户优惠券列表
     */
    public static void getUserCoupons(int couponStatus, final ApiCallback<CouponPageResult> callback) {
        HashMap<String, Object> map = new TokenParams();
        // The status filter is sent under the key ucpStatus, the same name as the field on each
        // returned item.
        map.put("ucpStatus", couponStatus);
        new ApiClient().request(CouponPageResult.class, ApiUrls.userCouponPartition, map, callback);
    }

    /**
     * 根据shopId获取店铺优惠券
     */
    public static void getShopProducts(List<Integer> shopIds, final ApiCallback<CouponTypeResponse> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("shopIds", shopIds);
        // This request goes through a CartApi client, not a plain ApiClient.
        new CartApi().request(CouponTypeResponse.class, ApiUrls.shoppingCartShopCoupon, params, callback);
    }

    /**
     * Single-method callback; receiveCoupon skips it without error when it is null.
     */
    public interface CouponCallback {
        void onResult(CouponResult result);
    }
}
