// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The home tab: market area (seckill / newcomer / good drugs), recommended products, home coupons, announcements, the login popup. */
class HomeApi {

    private final ShopState state;

    private HomeApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        HomeApi api = new HomeApi(state);
        server.route("lp-product/products/getHomeMarketArea/v1000", api::homeMarketArea);              // ApiUrls.homeMarketArea
        server.route("lp-product/recommend/getHomePageRecommendList/v1000", api::homePageRecommend);   // ApiUrls.homePageRecommend
        server.route("lp-promotion/coupon/getHomePageCouponInfo/v100", api::homePageCoupon);           // ApiUrls.homePageCoupon
        server.route("lp-product/products/getDynamicInfoList/v1000", api::dynamicInfoList);            // ApiUrls.dynamicInfoList
        server.route("lp-trade/coupon/getLoginPopupWindowInfo/v100", api::loginPopupCoupon);          // ApiUrls.loginPopupCoupon
    }

    /** No keys (token optional). data: HomePromotionInfo {secKillListDTO, exclusiveOfferListDTO, goodDrugListDTO}, each a PromotionDetail. */
    Reply homeMarketArea(Call c) {
        JsonObject market = state.catalogue.root.getAsJsonObject("homeMarket");
        JsonObject out = new JsonObject();
        for (String name : market.keySet()) {
            JsonObject detail = market.getAsJsonObject(name).deepCopy();
            List<JsonObject> products = new ArrayList<>();
            int promotionId = detail.get("promotionId").getAsInt();
            int tagId = detail.get("tagId").getAsInt();
            for (JsonObject p : state.catalogue.products()) {
                boolean in = promotionId > 0 ? Catalogue.ints(p, "promotionIds").contains(promotionId)
                        : Catalogue.ints(p, "tagIds").contains(tagId);
                if (in) {
                    products.add(p);
                }
            }
            int queryNum = detail.get("queryNum").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonObject p : products.subList(0, Math.min(queryNum, products.size()))) {
                list.add(state.catalogue.productItem(p, c.user()));
            }
            detail.add("productList", list);
            detail.addProperty("totalPage", Math.max(1, (products.size() + queryNum - 1) / queryNum));
            detail.add("coupons", new JsonArray());
            detail.addProperty("leftSeconds", leftSeconds(state, detail));
            out.add(name, detail);
        }
        return Reply.ok(out);
    }

    /** A market's leftSeconds counts down from the catalogue's value since the server started (0 stays 0). */
    static int leftSeconds(ShopState state, JsonObject market) {
        int left = market.get("leftSeconds").getAsInt();
        long elapsed = (System.currentTimeMillis() - state.startedAtMillis) / 1000;
        return left > 0 ? (int) Math.max(0, left - elapsed) : 0;
    }

    /** page (from 1), pageSize. data: ProductListInfo {productList} (+ totalPage). */
    Reply homePageRecommend(Call c) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement id : state.catalogue.array("recommendProductIds")) {
            products.add(state.catalogue.product(id.getAsInt()));
        }
        return Reply.ok(ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 10), c.user()));
    }

    /** No keys (token optional). data: list of Coupon shown on the home page, with availableCouponStatus for this user. */
    Reply homePageCoupon(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
            if (t.has("onHome") && t.get("onHome").getAsBoolean()) {
                JsonObject coupon = state.catalogue.coupon(t, c.user());
                coupon.remove("onHome");
                out.add(coupon);
            }
        }
        return Reply.ok(out);
    }

    /**
     * pageNum (from 1, default 1), pageSize (default 10); the home tab sends neither. data: list of ArticleInfo
     * {articleId, title, publishTime, articleUrl} from the catalogue's dynamics, newest first; empty past the end.
     */
    Reply dynamicInfoList(Call c) {
        List<JsonObject> all = Catalogue.objects(state.catalogue.array("dynamics"));
        int pageSize = Math.max(1, c.integer("pageSize", 10));
        int from = (Math.max(1, c.integer("pageNum", 1)) - 1) * pageSize;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            JsonObject article = all.get(i).deepCopy();
            article.addProperty("articleUrl", state.withBase(article.get("articleUrl").getAsString()));
            out.add(article);
        }
        return Reply.ok(out);
    }

    /**
     * token (optional). For a newcomer (ShopState.User.newer) the first call marks the popup shown and answers
     * PopupCouponInfo {popup true, title, subTitle, bgImg, loginCouponList (the catalogue's loginPopup coupons, with
     * couponTypeId)}; other calls, and a guest's, answer {popup false}.
     */
    Reply loginPopupCoupon(Call c) {
        ShopState.User user = c.user();
        boolean popup = user != null && user.newer && !user.loginPopupShown;
        JsonObject o = new JsonObject();
        o.addProperty("popup", popup);
        if (popup) {
            user.loginPopupShown = true;
            JsonObject info = state.catalogue.root.getAsJsonObject("loginPopup");
            JsonArray list = new JsonArray();
            for (JsonObject type : Catalogue.objects(info.getAsJsonArray("coupons"))) {
                JsonObject coupon = type.deepCopy();
                coupon.add("couponTypeId", type.get("coupontypeId"));
                list.add(coupon);
            }
            o.add("title", info.get("title"));
            o.add("subTitle", info.get("subTitle"));
            o.add("bgImg", info.get("bgImg"));
            o.add("loginCouponList", list);
        }
        return Reply.ok(o);
    }
}
