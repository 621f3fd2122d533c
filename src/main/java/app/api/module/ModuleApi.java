/*
 * Builds request parameter maps for module, product-list and classification lookups and passes
 * each to the inherited ApiClient request method, along with the expected model class, endpoint
 * and the caller's callback.
 */
package app.api.module;

import app.config.ApiUrls;
import app.home.classify.model.AdConfig;
import app.home.classify.model.CategoryNode;
import app.home.classify.model.ProductPage;
import app.home.classify.model.ProductSearchParams;
import app.net.request.ApiClient;
import app.net.request.TokenParams;

import app.net.ApiCallback;
import app.net.TaggedApiCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleApi extends ApiClient {

    /**
     * 根据类型获取模块信息
     */
    public static void fetchModuleTypes(List<Integer> moduleTypes,
                                        ApiCallback<AdConfig> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("moduleTypes", moduleTypes);
        new ModuleApi().request(AdConfig.class, ApiUrls.adDetails, params, callback);
    }


    /**
     * 获取模块商品列表
     */
    public static void fetchModuleDetails(ProductSearchParams params, final TaggedApiCallback<ProductPage> callback) {
        HashMap<String, Object> query = new TokenParams();
        // Search fields are copied onto the TokenParams map with putAll, so a search field with
        // the same key replaces the base entry.
        query.putAll(params.toMap());
        new ModuleApi().request(params, ProductPage.class, ApiUrls.productList, query, callback);
    }

    public static void fetchAllModules(ApiCallback<CategoryNode> callback) {
        TokenParams query = new TokenParams();
        // No filters are added, so the query holds only what TokenParams starts with.
        new ModuleApi().request(CategoryNode.class, ApiUrls.allClassifications, query, callback);
    }
}
