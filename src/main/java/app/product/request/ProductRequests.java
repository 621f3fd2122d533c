/*
 * Builds the parameter maps for the product-detail screen's server calls and sends each one to its
 * endpoint. Every method fills a fresh TokenParams map, creates a client, and calls request with
 * the response class, a URL from ApiUrls and the callback that receives the parsed result. The
 * recommendation, detail, share, evaluation-stats and evaluation-list calls go through a new
 * ProductRequests. The cart-info, shop-coupon and delivery-group calls go through CartApi instead.
 * The methods share no state and can be called in any order.
 */
package app.product.request;

import app.net.ApiCallback;
import app.cart.request.CartApi;
import app.config.ApiUrls;
import app.coupon.model.CouponTypeResponse;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.product.model2.DeliverGroupInfo;
import app.product.model2.ProductAssessStats;
import app.product.model2.ProductCartItem;
import app.product.model2.ProductDetail;
import app.product.model2.ProductEvaluate;
import app.product.model2.ProductListResult;
import app.share.model.ProductShareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductRequests extends ApiClient {

    /**
     * 获取详情商品推荐列表
     *
     * @param page       第几页
     * @param pageSize   一页的数量
     * @param productIds 商品ID列表
     * @param shopId     店铺ID
     */
    public static void fetchProductPage(int page, int pageSize, List<Integer> productIds, int shopId, ApiCallback<ProductListResult> callback) {
        // The keys must match what the recommend endpoint expects; productIdList is stored as the
        // List object itself.
        Map<String, Object> params = new TokenParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("productIdList", productIds);
        params.put("shopId", shopId);
        ProductRequests requests = new ProductRequests();
        Class<ProductListResult> resultType = ProductListResult.class;
        requests.request(resultType, ApiUrls.productDetailRecommend, params, callback);
    }

    /**
     * 商品详情
     *
     * @param productId id
     */
    public static void fetchProductDetail(int productId, ApiCallback<ProductDetail> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        ProductRequests requests = new ProductRequests();
        Class<ProductDetail> resultType = ProductDetail.class;
        requests.request(resultType, ApiUrls.productDetail, params, callback);
    }

    /**
     * 商品详情 - 额外数据
     *
     * @param productId id
     */
    public static void fetchProductExtra(int productId, ApiCallback<ProductCartItem> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        // Sent through CartApi rather than this class, and parsed as a ProductCartItem, the type
        // the add-to-cart popup binds.
        CartApi api = new CartApi();
        Class<ProductCartItem> resultType = ProductCartItem.class;
        api.request(resultType, ApiUrls.productShoppingCartInfo, params, callback);
    }

    /**
     * 商品详情 - 分享信息
     *
     * @param productId id
     */
    public static void fetchShareInfo(int productId, int shareType, ApiCallback<ProductShareInfo> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        // shareType is passed through unchanged, next to the product id.
        params.put("shareType", shareType);
        ProductRequests requests = new ProductRequests();
        Class<ProductShareInfo> resultType = ProductShareInfo.class;
        requests.request(resultType, ApiUrls.shareProduct, params, callback);
    }

    /**
     * 获取商品详情下方的推荐清单（店铺和商品ID）
     *
     * @param productId id
     */
    public static void fetchShopProductSample(int productId, int shopId, ApiCallback<ProductListResult> callback) {
        // Sends the same request as fetchProductPage with page 1, pageSize 6 and a one-item id
        // list; for product 42 the map holds page=1, pageSize=6, productIdList=[42] and the
        // shopId.
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        int page = 1;
        int pageSize = 6;
        Map<String, Object> params = new TokenParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("productIdList", productIds);
        params.put("shopId", shopId);
        ProductRequests requests = new ProductRequests();
        Class<ProductListResult> resultType = ProductListResult.class;
        requests.request(resultType, ApiUrls.productDetailRecommend, params, callback);
    }

    /**
     * 获取店铺信息
     *
     * @param shopId    店铺ID
     * @param productId 商品ID
     */
    public static void fetchShopProductInfo(int productId, int shopId, ApiCallback<CouponTypeResponse> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("shopId", shopId);
        params.put("productId", productId);
        // Goes through CartApi to the product-detail shop coupon endpoint, and the response is
        // parsed as a CouponTypeResponse.
        CartApi api = new CartApi();
        Class<CouponTypeResponse> resultType = CouponTypeResponse.class;
        api.request(resultType, ApiUrls.productDetailShopCoupon, params, callback);
    }

    /**
     * 获取 各项评价占比
     *
     * @param productId 商品ID
     */
    public static void fetchProductSpecs(int productId, ApiCallback<ProductAssessStats> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        // Reads evaluation statistics from the user assess stats endpoint and parses them as
        // ProductAssessStats.
        ProductRequests requests = new ProductRequests();
        Class<ProductAssessStats> resultType = ProductAssessStats.class;
        requests.request(resultType, ApiUrls.userAssessStats, params, callback);
    }

    /**
     * 获取 商品用户评价列表
     *
     * @param productId 商品ID
     * @param filterTag 筛选标签
     * @param pageNum   页数
     * @param pageSize  数量
     */
    public static void fetchProductFilterList(int productId, int filterTag, int pageNum, int pageSize, ApiCallback<ProductEvaluate> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        // This call names its paging keys pageNum and pageSize, unlike the recommend calls, which
        // use page.
        params.put("filterTag", filterTag);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        ProductRequests requests = new ProductRequests();
        Class<ProductEvaluate> resultType = ProductEvaluate.class;
        requests.request(resultType, ApiUrls.userAssess, params, callback);
    }

    /**
     * 商品详情 - 查询快递费
     *
     * @param productId 商品ID
     * @param addressId 地址
     */
    public static void checkDelivery(int productId, int addressId, ApiCallback<DeliverGroupInfo> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        params.put("addressId", addressId);
        // Delivery data for the product and address comes back through CartApi, parsed as
        // DeliverGroupInfo.
        CartApi api = new CartApi();
        Class<DeliverGroupInfo> resultType = DeliverGroupInfo.class;
        api.request(resultType, ApiUrls.productDetailDeliverGroup, params, callback);
    }
}
