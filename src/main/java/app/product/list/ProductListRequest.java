/*
 * Sends paged product-list queries through the inherited ApiClient request method. Each call fills
 * a fresh TokenParams map with the page, the page size, the sell-out flag and one selector id. The
 * reply is parsed into the given model class and handed to the callback.
 */
package app.product.list;

import app.config.ApiUrls;
import app.home.classify.model.PromotionDetail;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import cn.brilevo.linkpharm.component.specialpage.model.GetNewerExclusiveProductsModel;

import java.util.Map;

public class ProductListRequest extends ApiClient {

    /**
     * @param type 1 按促销活动查询，2、3 按标签查询，其他值不发请求
     */
    public static void requestProducts(int pageNo, int pageSize, int type, int id, boolean showSellOut, ApiCallback<PromotionDetail> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("page", pageNo);
        params.put("pageSize", pageSize);
        params.put("showSellOut", showSellOut);

        ProductListRequest request = null;
        // type chooses both the id key and the endpoint. A type of 1 sends id as promotionId to
        // the promotion URL, and 2 or 3 send it as tagId to the tag URL; both parse into
        // PromotionDetail.
        switch (type) {
            case 1: {
                params.put("promotionId", id);
                request = new ProductListRequest();
                request.request(PromotionDetail.class, ApiUrls.productsByPromotion, params, callback);
                break;
            }
            case 2:
            case 3: {
                params.put("tagId", id);
                request = new ProductListRequest();
                request.request(PromotionDetail.class, ApiUrls.productsByTag, params, callback);
                break;
            }
            // Any other type, such as 0 or 4, sends nothing, so this method never reaches the
            // callback and a caller waiting on it gets no answer.
            default:
                break;
        }


    }

    public static void requestNewerProducts(int pageNo, int pageSize,
                                            int newerChannelId,
                                            boolean showSellOut,
                                            ApiCallback<GetNewerExclusiveProductsModel> cb) {
        Map<String, Object> params = new TokenParams();
        params.put("page", pageNo);
        params.put("pageSize", pageSize);
        params.put("showSellOut", showSellOut);
        // The channel id is always added, so unlike requestProducts there is no case where nothing
        // is sent.
        params.put("newerChannelId", newerChannelId);

        ProductListRequest request = new ProductListRequest();
        request.request(GetNewerExclusiveProductsModel.class, ApiUrls.newerExclusiveProducts, params, cb);
    }


}
