// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * lp-promotion coupons: the coupon center's coupon types, receiving one into the user's coupons (ShopState.User.coupons),
 * and the user's coupons by status.
 */
class CouponApi {

    /** app.coupon.model.CouponResult statuses. */
    static final int RECEIVED = 0;
    static final int NONE_LEFT = 1;
    static final int AT_LIMIT = 3;

    private final ShopState state;

    private CouponApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        CouponApi api = new CouponApi(state);
        server.route("lp-promotion/userCoupon/receiveCoupon/v100", api::receiveCoupon); // ApiUrls.receiveCoupon
        server.route("lp-promotion/userCoupon/listCouponTypePartition/v110", api::couponTypePartition); // ApiUrls.couponTypePartition
        server.route("lp-promotion/userCoupon/listUserCouponPartition/v110", api::userCouponPartition); // ApiUrls.userCouponPartition
    }

    /**
     * token, couponTypeId. A received coupon is the type's copy with userCouponId and ucpStatus 0 (unused); the type's
     * remainAmount drops by one. data: always CouponResult {status, statusString}: 0 received, 1 none left,
     * 3 already received getMax times; the message says the same.
     */
    Reply receiveCoupon(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject type = state.catalogue.couponType(c.integer("couponTypeId", 0));
        if (type == null) {
            return Reply.fail("优惠券不存在");
        }
        int id = type.get("coupontypeId").getAsInt();
        int received = 0;
        for (JsonObject coupon : user.coupons) {
            received += coupon.get("coupontypeId").getAsInt() == id ? 1 : 0;
        }
        int remain = type.get("remainAmount").getAsInt();
        int status;
        String text;
        if (received >= type.get("getMax").getAsInt()) {
            status = AT_LIMIT;
            text = "您已领取过该优惠券";
        } else if (remain <= 0) {
            status = NONE_LEFT;
            text = "优惠券已领完";
        } else {
            status = RECEIVED;
            text = "领取成功";
            type.addProperty("remainAmount", remain - 1);
            JsonObject coupon = type.deepCopy();
            coupon.remove("onHome");
            coupon.addProperty("userCouponId", user.userId * 1000 + user.coupons.size() + 1);
            coupon.addProperty("ucpStatus", 0);
            user.coupons.add(coupon);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusString", text);
        return Reply.ok(o, text);
    }

    /**
     * token (optional). data: CouponGroupList {platformCouponList, shopCouponList}: every coupon type as Coupon with
     * availableCouponStatus for this user (Catalogue.coupon); shop coupons also with shopProducts, up to three of the
     * shop's products in stock {productId, drugName, productLogo, displayPrice}.
     */
    Reply couponTypePartition(Call c) {
        JsonArray platform = new JsonArray();
        JsonArray shop = new JsonArray();
        for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
            JsonObject coupon = state.catalogue.coupon(t, c.user());
            coupon.remove("onHome");
            int shopId = t.get("shopId").getAsInt();
            if (shopId == 0) {
                platform.add(coupon);
                continue;
            }
            JsonArray products = new JsonArray();
            for (JsonObject p : state.catalogue.products()) {
                if (p.get("shopId").getAsInt() == shopId && p.get("stock").getAsInt() > 0 && products.size() < 3) {
                    JsonObject o = new JsonObject();
                    o.add("productId", p.get("productId"));
                    o.add("drugName", p.get("drugName"));
                    o.add("productLogo", p.get("logo"));
                    o.add("displayPrice", p.get("price"));
                    products.add(o);
                }
            }
            coupon.add("shopProducts", products);
            shop.add(coupon);
        }
        JsonObject o = new JsonObject();
        o.add("platformCouponList", platform);
        o.add("shopCouponList", shop);
        return Reply.ok(o);
    }

    /**
     * token, ucpStatus (0 unused, 1 used, 2 expired). data: CouponPageResult {platformCouponList, shopCouponList} of the
     * user's received coupons with that ucpStatus, each a CouponPageItem {userCouponId, couponTypeId, couponType,
     * couponName, couponNote, note, price, minPay, shopId, shopName, endTime, ucpStatus}.
     */
    Reply userCouponPartition(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int ucpStatus = c.integer("ucpStatus", 0);
        JsonArray platform = new JsonArray();
        JsonArray shop = new JsonArray();
        for (JsonObject coupon : user.coupons) {
            if (coupon.get("ucpStatus").getAsInt() != ucpStatus) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String key : new String[] {"userCouponId", "couponType", "couponName", "couponNote", "note", "price", "minPay",
                    "shopId", "endTime", "ucpStatus"}) {
                o.add(key, coupon.get(key));
            }
            o.add("couponTypeId", coupon.get("coupontypeId"));
            int shopId = coupon.get("shopId").getAsInt();
            o.addProperty("shopName", shopId == 0 ? "" : Catalogue.str(state.catalogue.shop(shopId), "shopName"));
            (shopId == 0 ? platform : shop).add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalRecord", platform.size() + shop.size());
        o.addProperty("totalPage", 1);
        o.addProperty("pageIndex", 1);
        o.addProperty("pageSize", platform.size() + shop.size());
        o.add("platformCouponList", platform);
        o.add("shopCouponList", shop);
        return Reply.ok(o);
    }
}
