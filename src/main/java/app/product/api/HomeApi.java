/*
 * Makes the home page network calls for promotion areas, coupons and paged recommended products.
 * Each call sends token parameters to its endpoint, and the answer reaches the callback parsed as
 * the given model class.
 */
package app.product.api;

import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.config.ApiUrls;
import app.coupon.model.Coupon;
import app.product.model.HomePromotionInfo;
import app.product.model.ProductListInfo;
import app.net.ApiCallback;

import java.util.Map;

public class HomeApi extends ApiClient {
  public static void getHomePromotion(ApiCallback<HomePromotionInfo> callback) {
    // TokenParams serves as the request's parameter map, and no other fields are added for this
    // call.
    TokenParams params = new TokenParams();
    new HomeApi()
        .request(
            HomePromotionInfo.class,
            ApiUrls.homeMarketArea,
            params,
            callback);
  }

  public static void getCouponList(ApiCallback<Coupon> callback) {
    TokenParams params = new TokenParams();
    new HomeApi().request(Coupon.class, ApiUrls.homePageCoupon, params, callback);
  }

  public static void getProductList(int curPage, int pageSize, ApiCallback<ProductListInfo> callback) {
    // TokenParams is a Map<String, Object>, so the paging keys go into the same parameters as the
    // token ones.
    Map<String, Object> map = new TokenParams();
    // The values are sent unchecked, so the arguments (2, 20) put page=2 and pageSize=20 into the
    // map.
    map.put("pageSize", pageSize);
    map.put("page", curPage);
    new HomeApi().request(ProductListInfo.class, ApiUrls.homePageRecommend, map, callback);
  }
}
