// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonObject;

/** lp-promotion coupons: receiving a coupon type into the user's coupons (ShopState.User.coupons). */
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
}
