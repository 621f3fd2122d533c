/*
 * Fetches coupon popup data from the loginPopupCoupon endpoint with only the token parameters and
 * passes it to the callback as PopupCouponInfo.
 */
package app.product.api;

import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.config.ApiUrls;
import app.product.model.PopupCouponInfo;
import app.net.ApiCallback;

public class PopupApi extends ApiClient {
  public static void getPopup(ApiCallback<PopupCouponInfo> callback) {
    TokenParams params = new TokenParams();
    new PopupApi().request(PopupCouponInfo.class, ApiUrls.loginPopupCoupon, params, callback);
  }
}
