// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** lp-product special pages: products by promotion or tag (seckill, exclusive offer, good drugs), the newcomer page. */
class SpecialApi {

    private final ShopState state;

    private SpecialApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        SpecialApi api = new SpecialApi(state);
        server.route("lp-product/products/getProductsByPromotion/v1000", api::productsByPromotion);        // ApiUrls.productsByPromotion
        server.route("lp-product/products/getProductsByTag/v1000", api::productsByTag);                    // ApiUrls.productsByTag
        server.route("lp-product/products/getNewerExclusiveProducts/v1000", api::newerExclusiveProducts);  // ApiUrls.newerExclusiveProducts
    }

    /** promotionId, page (from 1), pageSize, showSellOut, token optional. data: PromotionDetail (see detail). */
    Reply productsByPromotion(Call c) {
        return detail(c, "promotionId", "promotionIds", "promotions", 1);
    }

    /** tagId, page (from 1), pageSize, showSellOut, token optional. data: PromotionDetail (see detail). */
    Reply productsByTag(Call c) {
        return detail(c, "tagId", "tagIds", "tags", 3);
    }

    /**
     * The page is the home market with this promotionId / tagId (marketType, title, img, topImg, bannerImg, jumpType,
     * jumpRef; leftSeconds counting down as on the home tab), else the bare promotion / tag (marketType 1 / 3, its title).
     * data: PromotionDetail {..., leftSeconds, coupons (Coupon, for this user, of the platform and of the shops of the
     * page's products), productList (one page of ProductItem; sold-out ones only with showSellOut), totalPage}.
     */
    private Reply detail(Call c, String idKey, String productKey, String catalogueKey, int marketType) {
        int id = c.integer(idKey, 0);
        JsonObject page = null;
        for (String name : state.catalogue.root.getAsJsonObject("homeMarket").keySet()) {
            JsonObject market = state.catalogue.root.getAsJsonObject("homeMarket").getAsJsonObject(name);
            if (id > 0 && market.get(idKey).getAsInt() == id) {
                page = market.deepCopy();
                page.addProperty("leftSeconds", HomeApi.leftSeconds(state, market));
            }
        }
        JsonObject bare = Catalogue.byId(state.catalogue.array(catalogueKey), idKey, id);
        if (page == null && bare == null) {
            return Reply.fail("活动不存在");
        }
        if (page == null) {
            page = new JsonObject();
            page.addProperty("marketType", marketType);
            page.addProperty(idKey, id);
            page.add("title", bare.has("title") ? bare.get("title") : bare.get("tagName"));
            page.addProperty("leftSeconds", 0);
        }
        List<JsonObject> products = new ArrayList<>();
        Set<Integer> shopIds = new LinkedHashSet<>();
        for (JsonObject p : state.catalogue.products()) {
            if (Catalogue.ints(p, productKey).contains(id) && (c.bool("showSellOut", false) || p.get("stock").getAsInt() > 0)) {
                products.add(p);
                shopIds.add(p.get("shopId").getAsInt());
            }
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
            int shopId = t.get("shopId").getAsInt();
            if (shopId == 0 || shopIds.contains(shopId)) {
                JsonObject coupon = state.catalogue.coupon(t, c.user());
                coupon.remove("onHome");
                coupons.add(coupon);
            }
        }
        page.add("coupons", coupons);
        JsonObject list = ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 20), c.user());
        page.add("productList", list.get("productList"));
        page.add("totalPage", list.get("totalPage"));
        return Reply.ok(page);
    }

    /**
     * newerChannelId, page (from 1), pageSize, showSellOut, token optional. data: GetNewerExclusiveProductsModel: the
     * channel's {tagId, tagName, channelName, newerExclusiveWelfare, img, bannerImg, jumpType, jumpRef}, status and
     * statusNote (1 before its beginTime, 2 when all its tag's products are sold out, 3 for a user no longer a newcomer,
     * else 0) and productList: one page of the tag's products (PromotionModel: the newcomer price as unitPrice, the
     * price as crossedPrice).
     */
    Reply newerExclusiveProducts(Call c) {
        JsonObject channel = Catalogue.byId(state.catalogue.array("newerChannels"), "newerChannelId", c.integer("newerChannelId", 0));
        if (channel == null) {
            return Reply.fail("活动不存在");
        }
        JsonObject o = channel.deepCopy();
        o.remove("beginTime");
        List<JsonObject> products = new ArrayList<>();
        boolean soldOut = true;
        for (JsonObject p : state.catalogue.products()) {
            if (Catalogue.ints(p, "tagIds").contains(channel.get("tagId").getAsInt())) {
                soldOut &= p.get("stock").getAsInt() <= 0;
                if (c.bool("showSellOut", false) || p.get("stock").getAsInt() > 0) {
                    products.add(p);
                }
            }
        }
        ShopState.User user = c.user();
        if (LocalDateTime.parse(channel.get("beginTime").getAsString()).isAfter(LocalDateTime.now())) {
            status(o, 1, "活动暂未开始，敬请期待");
        } else if (soldOut) {
            status(o, 2, "商品已抢光");
        } else if (user != null && !user.newer) {
            status(o, 3, "本活动仅限新用户参与");
        } else {
            status(o, 0, "");
        }
        JsonObject page = ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 20), user);
        for (JsonObject item : Catalogue.objects(page.getAsJsonArray("productList"))) {
            if (item.get("newerPromotionPrice").getAsDouble() > 0) {
                item.add("crossedPrice", item.get("unitPrice"));
                item.addProperty("unitPrice", Catalogue.money(item.get("newerPromotionPrice").getAsDouble()));
            }
        }
        o.add("productList", page.get("productList"));
        return Reply.ok(o);
    }

    private static void status(JsonObject o, int status, String note) {
        o.addProperty("status", status);
        o.addProperty("statusNote", note);
    }
}
