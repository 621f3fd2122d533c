/*
 * Static helpers that send product search requests. Each starts from a fresh TokenParams map, adds
 * the request fields and hands it to a request client with an endpoint from ApiUrls, so results
 * reach the caller only through the callback.
 */
package app.search.api;

import app.api.module.ModuleApi;
import app.config.ApiUrls;
import app.home.classify.model.ProductSearchParams;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.search.facet.FacetFilters;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过分面搜索商品
 */
public class FacetProductRepository extends ApiClient {

    public static void searchByKey(ProductSearchParams params, ApiCallback callback) {
        Map<String, Object> map = new TokenParams();
        // Only these three fields of the search params are sent for key lookups; any other field
        // is ignored.
        map.put("searchKey", params.searchKey);
        map.put("optType", params.optType);
        map.put("shopId", params.shopId);
        new ApiClient().request(null, ApiUrls.autoComplete, map, callback);
    }

    public static void queryFacets(ProductSearchParams params, ApiCallback<FacetFilters> callback) {
        HashMap<String, Object> map = new TokenParams();
        // Unlike searchByKey, every entry from toMap is copied, so facet queries carry the full
        // search state.
        map.putAll(params.toMap());
        // FacetFilters.class is passed as the result type here, while the other two requests pass
        // null.
        new ModuleApi().request(FacetFilters.class, ApiUrls.facetProducts, map, callback);
    }

    public static void queryFilters(ApiCallback callback) {
        TokenParams map = new TokenParams();
        // No fields are added, so the request carries only what TokenParams holds when created.
        new ApiClient().request(null, ApiUrls.hotSearchKeys, map, callback);
    }
}
