// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The home tab: market area (seckill / newcomer / good drugs), recommended products, home coupons. */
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
            int left = detail.get("leftSeconds").getAsInt();
            if (left > 0) {
                long elapsed = (System.currentTimeMillis() - state.startedAtMillis) / 1000;
                detail.addProperty("leftSeconds", (int) Math.max(0, left - elapsed));
            }
            out.add(name, detail);
        }
        return Reply.ok(out);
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
}
