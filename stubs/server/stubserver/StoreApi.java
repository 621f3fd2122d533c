// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** lp-product shops: a shop's home page (info, categories, coupons with the delivery policy) and the user's favourite shops. */
class StoreApi {

    private final ShopState state;

    private StoreApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        StoreApi api = new StoreApi(state);
        server.route("lp-product/shop/getShopInfo/v1000", api::shopInfo);                 // ApiUrls.shopInfo
        server.route("lp-product/shop/getShopCategoryList/v1000", api::shopCategoryList); // ApiUrls.shopCategoryList
        server.route("lp-promotion/coupon/getShopCouponListWithDeliveryPolicy/v100", api::shopCouponListWithDeliveryPolicy); // ApiUrls.shopCouponListWithDeliveryPolicy
        server.route("lp-product/shop/changeShopFavour/v1000", api::changeShopFavour);   // ApiUrls.changeShopFavour
    }

    /**
     * token (optional), shopId. data: ShopDetail {shopName, shopLogo, showAddress, freeDeliverPolicy, shopPhone and
     * deliveryInfo (the catalogue's "shopDetails": shopPhone, shopDeliverDesc),
     * couponCount and couponList ("满99减10") of the shop's coupon types, favourStatus 1/0 for this user}.
     */
    Reply shopInfo(Call c) {
        JsonObject shop = state.catalogue.shop(c.integer("shopId", 0));
        if (shop == null) {
            return Reply.fail("店铺不存在");
        }
        int shopId = shop.get("shopId").getAsInt();
        JsonArray coupons = new JsonArray();
        for (JsonObject t : shopCoupons(shopId)) {
            coupons.add("满" + Catalogue.trim(t.get("minPay").getAsDouble()) + "减" + t.get("price").getAsInt());
        }
        ShopState.User user = c.user();
        JsonObject details = state.catalogue.root.getAsJsonObject("shopDetails").getAsJsonObject(String.valueOf(shopId));
        JsonObject o = new JsonObject();
        o.addProperty("shopName", Catalogue.str(shop, "shopName"));
        o.addProperty("shopLogo", Catalogue.str(shop, "logo"));
        o.addProperty("shopPhone", Catalogue.str(details, "shopPhone"));
        o.addProperty("showAddress", Catalogue.str(shop, "shopShowAddress"));
        o.addProperty("deliveryInfo", Catalogue.str(details, "shopDeliverDesc"));
        o.addProperty("freeDeliverPolicy", Catalogue.str(shop, "freeDeliverPolicy"));
        o.addProperty("couponCount", coupons.size());
        o.add("couponList", coupons);
        o.addProperty("favourStatus", user != null && user.favourShops.contains(shopId) ? 1 : 0);
        return Reply.ok(o);
    }

    /** shopId. data: list of CategoryNode (the catalogue's categories and promotions) holding the shop's products, count = those products. */
    Reply shopCategoryList(Call c) {
        return Reply.ok(withShopCounts(state.catalogue.array("categories"), c.integer("shopId", 0)));
    }

    private JsonArray withShopCounts(JsonArray nodes, int shopId) {
        JsonArray out = new JsonArray();
        for (JsonObject n : Catalogue.objects(nodes)) {
            int id = n.get("classifyId").getAsInt();
            String key = n.get("type").getAsInt() == 2 ? "promotionIds" : "categoryIds";
            int count = 0;
            for (JsonObject p : state.catalogue.products()) {
                count += p.get("shopId").getAsInt() == shopId && Catalogue.ints(p, key).contains(id) ? 1 : 0;
            }
            if (count > 0) {
                JsonObject o = n.deepCopy();
                o.addProperty("count", count);
                o.add("children", withShopCounts(n.getAsJsonArray("children"), shopId));
                out.add(o);
            }
        }
        return out;
    }

    /** token (optional), shopId. data: StoreDeliveryCoupons {shopCouponList (Coupon with availableCouponStatus for this user), deliveryPolicy}. */
    Reply shopCouponListWithDeliveryPolicy(Call c) {
        int shopId = c.integer("shopId", 0);
        JsonObject shop = state.catalogue.shop(shopId);
        if (shop == null) {
            return Reply.fail("店铺不存在");
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject t : shopCoupons(shopId)) {
            JsonObject coupon = state.catalogue.coupon(t, c.user());
            coupon.remove("onHome");
            coupons.add(coupon);
        }
        JsonObject o = new JsonObject();
        o.add("shopCouponList", coupons);
        o.addProperty("deliveryPolicy", Catalogue.str(shop, "freeDeliverPolicy"));
        return Reply.ok(o);
    }

    /** token, shopId, favourStatus (1 follow, 0 unfollow): sets the shop in ShopState.User.favourShops. data null. */
    Reply changeShopFavour(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int shopId = c.integer("shopId", 0);
        if (state.catalogue.shop(shopId) == null) {
            return Reply.fail("店铺不存在");
        }
        boolean favour = c.integer("favourStatus", 0) == 1;
        if (favour) {
            user.favourShops.add(shopId);
        } else {
            user.favourShops.remove(shopId);
        }
        return Reply.ok(null, favour ? "收藏成功" : "已取消收藏");
    }

    private List<JsonObject> shopCoupons(int shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
            if (t.get("shopId").getAsInt() == shopId) {
                out.add(t);
            }
        }
        return out;
    }
}
