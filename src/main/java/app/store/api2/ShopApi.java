/*
 * Exposes shop endpoints as static calls. Each builds a TokenParams map keyed by shopId and sends
 * it through the inherited ApiClient request with the expected model class. setFavour alone adapts
 * the generic ApiCallback into the simpler FavourCallback, reducing error, failure and success to
 * one boolean result.
 */
package app.store.api2;

import app.coupon.model.Coupon;
import app.config.ApiUrls;
import app.home.classify.model.CategoryNode;
import app.stack.model.BaseModel;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.response.ApiResponse;
import app.store.info.ShopDetail;
import app.store.info.StoreDeliveryCoupons;

import java.util.HashMap;
import java.util.List;

/**
 * 店铺相关的接口
 */
public class ShopApi extends ApiClient {

    public static void setFavour(int shopId, final boolean favourStatus, final FavourCallback callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("shopId", shopId);
        // The boolean is sent as a number, so true becomes 1 and false becomes 0.
        params.put("favourStatus", favourStatus ? 1 : 0);
        ShopApi request = new ShopApi();
        // No model class is passed here, so the outcome reaches the caller only through the
        // callback methods below.
        request.request(null, ApiUrls.changeShopFavour, params, new ApiCallback<BaseModel>() {
            @Override
            public void onError(String msg) {
                // The callback is optional; with null, the request is still sent and its result is
                // dropped.
                if (callback != null) {
                    // Reports back the requested favourStatus rather than any state read from the
                    // reply.
                    callback.onResult(false, msg, favourStatus);
                }
            }

            @Override
            public void onSuccess(String resultCode, BaseModel model, List<BaseModel> list, String msg, String extension) {
                if (callback != null) {
                    callback.onResult(true, msg, favourStatus);
                }
            }

            @Override
            public void onFailure(String resultCode, String msg, String extension) {
                if (callback != null) {
                    callback.onResult(false, msg, favourStatus);
                }
            }

            @Override
            public boolean onResponse(ApiResponse filterTestData) {
                return true;
            }
        });
    }

    /**
     * 店铺分类信息
     */
    public static void getShopBrief(int shopId, ApiCallback<CategoryNode> cb) {
        HashMap<String, Object> params = new TokenParams();
        params.put("shopId", shopId);
        ShopApi request = new ShopApi();
        request.request(CategoryNode.class, ApiUrls.shopCategoryList, params, cb);
    }


    /**
     * 店铺优惠券信息
     *
     * @param shopId 店铺 id
     * @param cb     callback
     */
    @Deprecated
    public static void getShopCoupons(int shopId, ApiCallback<Coupon> cb) {
        HashMap<String, Object> params = new TokenParams();
        params.put("shopId", shopId);
        ShopApi request = new ShopApi();
        request.request(Coupon.class, ApiUrls.shopCouponList, params, cb);
    }

    /**
     * 优惠券和运费策略
     */
    public static void getShopDeliveryAndCoupons(int businessId, ApiCallback<StoreDeliveryCoupons> cb) {
        HashMap<String, Object> params = new TokenParams();
        // The business id is sent under the same shopId key that the other calls use.
        params.put("shopId", businessId);
        ShopApi request = new ShopApi();
        request.request(StoreDeliveryCoupons.class, ApiUrls.shopCouponListWithDeliveryPolicy, params, cb);
    }


    public static void getShopDetail(int shopId, ApiCallback<ShopDetail> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("shopId", shopId);
        ShopApi request = new ShopApi();
        request.request(ShopDetail.class, ApiUrls.shopInfo, params, callback);
    }

    /**
     * result is true only from onSuccess, and false from onError or onFailure. message is the text
     * passed to that callback method, and favourStatus is the value that was requested.
     */
    public interface FavourCallback {
        void onResult(boolean result, String message, boolean favourStatus);
    }
}
