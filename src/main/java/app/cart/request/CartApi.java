/*
 * Static helpers that build a parameter map for each shopping-cart endpoint and pass it to the
 * inherited request method of a new CartApi instance. Each call also passes an endpoint URL from
 * ApiUrls and a result class, or null. Every helper starts from a fresh TokenParams map and
 * returns nothing, so results reach the caller only through the given callback. The class keeps no
 * fields, so calls share no state here.
 */
package app.cart.request;

import app.cart.model.CartPageData;
import app.cart.model.ProductListResult;
import app.cart.model.StoreSwitchResult;

import app.config.ApiUrls;

import app.net.ApiCallback;

import app.net.request.ApiClient;
import app.net.request.TokenParams;

import app.response.ApiResponse;

import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartApi extends ApiClient {
    public static void addToCart(long productId, int amount, ApiCallback<StoreSwitchResult> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("productId", productId);
        params.put("amount", amount);

        // The reply is parsed as StoreSwitchResult. Amount is sent as given, with no check for
        // zero or negative values.
        new CartApi().request(StoreSwitchResult.class, ApiUrls.joinShoppingCart, params, callback);
    }

    public static void getCart(ApiCallback<CartPageData> callback) {
        Map<String, Object> params = new TokenParams();
        new CartApi().request(CartPageData.class, ApiUrls.shoppingCartInfo, params, callback);
    }

    public static void updateCartItems(ArrayList<CartProductInfoModel> products, ApiCallback<ApiResponse> callback) {
        Map<String, Object> params = new TokenParams();

        // Each product becomes its own map of productId, amount and itemStatus, in list order, so
        // two products give two maps. An empty list sends an empty updateItemList.
        List<Object> updateItemList = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("productId", products.get(i).productId);
            item.put("amount", products.get(i).amount);
            item.put("itemStatus", products.get(i).itemStatus);
            updateItemList.add(item);
        }
        params.put("updateItemList", updateItemList);

        // Passes null as the result class, unlike the typed calls, and the callback takes a plain
        // ApiResponse.
        new CartApi().request(null, ApiUrls.updateShoppingCartAmount, params, callback);
    }

    public static void removeCartItems(ArrayList<Long> deleteList, ApiCallback<ApiResponse> callback) {
        Map<String, Object> params = new TokenParams();
        // The whole ID list goes in as one value rather than being turned into per-item maps.
        params.put("productIds", deleteList);

        new CartApi().request(null, ApiUrls.deleteShoppingCartItem, params, callback);
    }

    public static void countCartGoods(ApiCallback<ApiResponse> callback) {
        Map<String, Object> params = new TokenParams();
        new CartApi().request(null, ApiUrls.countShoppingCartGoods, params, callback);
    }

    public static void getProductPage(int nextPage, int pageSize, ApiCallback<ProductListResult> cb) {
        Map<String, Object> params = new TokenParams();
        // nextPage is sent unchanged as page.
        params.put("page", nextPage);
        params.put("pageSize", pageSize);
        new CartApi().request(ProductListResult.class, ApiUrls.shoppingCartRecommend, params, cb);
    }
}
