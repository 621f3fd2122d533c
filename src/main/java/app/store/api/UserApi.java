/*
 * Static wrappers for user-centre endpoints: favourite shops and products, recommendations, points
 * and point logs, order counts, profile, product favourite status and feedback. Each builds a new
 * TokenParams, adds only the call's own arguments, and calls request on a new ApiClient with the
 * endpoint URL from ApiUrls and the model class the callback expects. The loaders that take no
 * arguments send an empty TokenParams.
 */
package app.store.api;

import app.net.ApiCallback;
import app.config.ApiUrls;
import app.home.classify.model.ProductItem;
import app.stack.model.BaseModel;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.product.model.ProductListInfo;
import app.store.model.FavourResult;
import app.store.model.OrderCount;
import app.store.model.PointLog;
import app.store.model.ShopInfo;
import app.store.model.UserProfile;

public class UserApi extends ApiClient {

    public static void loadShopPage(int pageNo, int pageSize, ApiCallback<ShopInfo> callback) {
        TokenParams params = new TokenParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        new ApiClient().request(ShopInfo.class, ApiUrls.myFavorShops, params, callback);
    }

    public static void loadRecommendPage(int pageNo, int pageSize, ApiCallback<ProductListInfo> callback) {
        TokenParams params = new TokenParams();
        // The page number goes under the key page here, while the other paged calls in this class
        // send it as pageNo.
        params.put("page", pageNo);
        params.put("pageSize", pageSize);
        new ApiClient().request(ProductListInfo.class, ApiUrls.myPageRecommend, params, callback);
    }

    public static void loadProductPage(int pageNo, int pageSize, ApiCallback<ProductItem> callback) {
        TokenParams params = new TokenParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        new ApiClient().request(ProductItem.class, ApiUrls.myFavorProducts, params, callback);
    }

    /**
     * Requests the user point endpoint with BaseModel as the response class.
     */
    public static void loadBase(ApiCallback<BaseModel> callback) {
        TokenParams params = new TokenParams();
        new ApiClient().request(BaseModel.class, ApiUrls.userPoint, params, callback);
    }

    public static void loadPointLogs(int pageNo, int pageSize, ApiCallback<PointLog> callback) {
        TokenParams params = new TokenParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        new ApiClient().request(PointLog.class, ApiUrls.userPointLogs, params, callback);
    }

    public static void loadOrderCount(ApiCallback<OrderCount> callback) {
        TokenParams params = new TokenParams();
        new ApiClient().request(OrderCount.class, ApiUrls.myOrderCount, params, callback);
    }

    public static void loadUserProfile(ApiCallback<UserProfile> callback) {
        TokenParams params = new TokenParams();
        new ApiClient().request(UserProfile.class, ApiUrls.userInfo, params, callback);
    }

    /**
     * Sends one productId and expects a FavourResult carrying the favourite status flag, a toast
     * text and the user and product ids.
     */
    public static void loadFavourStatus(int productId, ApiCallback<FavourResult> callback) {
        TokenParams params = new TokenParams();
        params.put("productId", productId);
        new ApiClient().request(FavourResult.class, ApiUrls.userFavourProduct, params, callback);
    }

    /**
     * Both strings are put as given under content and contract, and null or empty values are not
     * checked here.
     */
    public static void submitFeedback(String content, String contract, ApiCallback<BaseModel> callback) {
        TokenParams params = new TokenParams();
        params.put("content", content);
        params.put("contract", contract);
        new ApiClient().request(BaseModel.class, ApiUrls.addSuggestion, params, callback);
    }
}
