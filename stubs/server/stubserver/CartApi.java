// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** lp-trade/shoppingCart: the cart held per user in ShopState.User.cart. */
class CartApi {

    private final ShopState state;

    private CartApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        CartApi api = new CartApi(state);
        server.route("lp-trade/shoppingCart/countShoppingCartGoods/v100", api::countShoppingCartGoods); // ApiUrls.countShoppingCartGoods
        server.route("lp-trade/shoppingCart/joinShoppingCart/v100", api::joinShoppingCart);             // ApiUrls.joinShoppingCart
        server.route("lp-trade/shoppingCart/deleteShoppingCartItem/v100", api::deleteShoppingCartItem); // ApiUrls.deleteShoppingCartItem
        server.route("lp-trade/discount/calculateDiscount/v120", api::calculateDiscount);               // ApiUrls.calculateDiscount
        server.route("lp-trade/shoppingCart/getShoppingCartInfo/v100", api::shoppingCartInfo);          // ApiUrls.shoppingCartInfo
        server.route("lp-trade/shoppingCart/updateShoppingCartItemAmount/v100", api::updateShoppingCartAmount); // ApiUrls.updateShoppingCartAmount
        server.route("lp-product/recommend/getShoppingCartRecommendList/v1000", api::shoppingCartRecommend); // ApiUrls.shoppingCartRecommend
    }

    /** token (a guest counts 0). data: {goodsAmount}, the total amount in the cart (CartManager.fetchCartCount, updateSmallCart). */
    Reply countShoppingCartGoods(Call c) {
        ShopState.User user = c.user();
        int total = 0;
        if (user != null) {
            for (int amount : user.cart.values()) {
                total += amount;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("goodsAmount", total);
        return Reply.ok(o);
    }

    /**
     * token, productId, amount: sets the product's amount in the cart (0 takes it out), within stock and the per-user limit.
     * data: StoreSwitchResult {switchStore false, switchStoreId 0, message}.
     */
    Reply joinShoppingCart(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int productId = c.integer("productId", 0);
        int amount = c.integer("amount", 0);
        JsonObject p = state.catalogue.product(productId);
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        int limit = p.get("maxAmountPerUser").getAsInt();
        if (amount > p.get("stock").getAsInt()) {
            return Reply.fail("库存不足");
        }
        if (limit > 0 && amount > limit) {
            return Reply.fail("每人限购" + limit + "件");
        }
        if (amount > 0) {
            user.cart.put(productId, amount);
        } else {
            user.cart.remove(productId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("switchStore", false);
        o.addProperty("switchStoreId", 0);
        o.addProperty("message", "加入购物车成功");
        return Reply.ok(o, "加入购物车成功");
    }

    /** token, productIds (list): takes them out of the cart. data null. */
    Reply deleteShoppingCartItem(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        for (int productId : c.intList("productIds")) {
            user.cart.remove(productId);
        }
        return Reply.ok(null, "删除成功");
    }

    /**
     * token. data: CartPageData {shopDrugInfoList, invalidDrugInfoList [], claimedPlatformCouponList, userAddress, fresh false}:
     * the cart's products grouped by shop in the order added, each shop a ShopCartInfo {shopId, shopName, logo,
     * deliveryFreePolicy (the shop's deliverFreeMinAmount), couponTypeDTOList (Coupon views of the coupon types usable there:
     * the shop's and the platform's), claimedShopCouponList (the user's unused coupons of the shop), shopItemInfoList
     * [CartProductInfoModel {cartId = productId, productId, drugId, drugName, logo, pack, unit, otc, shopId, amount, itemStatus
     * 1 ticked / 0 unticked, cartShowUnitPrice, unitPrice, cartLinedUnitPrice (crossed price or 0), stockAvailable, stockWarning 10,
     * maxAmountPerUser, couponUsableStatus 2 + couponUsable "不可用平台券" for prescription drugs (otc 1), else 0 and null}]};
     * claimedPlatformCouponList: the user's unused platform coupons; userAddress: the default (else first) address's receiverAddr, or null.
     */
    Reply shoppingCartInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        user.cartUnselected.retainAll(user.cart.keySet());
        Map<Integer, JsonArray> items = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> e : user.cart.entrySet()) {
            JsonObject p = state.catalogue.product(e.getKey());
            double crossed = p.get("crossedPrice").getAsDouble();
            boolean rx = p.get("otc").getAsInt() == 1;
            JsonObject item = new JsonObject();
            item.addProperty("cartId", e.getKey());
            item.addProperty("productId", e.getKey());
            item.addProperty("drugId", e.getKey());
            item.addProperty("drugName", Catalogue.str(p, "drugName"));
            item.addProperty("logo", Catalogue.str(p, "logo"));
            item.addProperty("pack", Catalogue.str(p, "pack"));
            item.addProperty("unit", Catalogue.str(p, "unit"));
            item.addProperty("otc", p.get("otc").getAsInt());
            item.addProperty("shopId", p.get("shopId").getAsInt());
            item.addProperty("amount", e.getValue());
            item.addProperty("itemStatus", user.cartUnselected.contains(e.getKey()) ? 0 : 1);
            item.add("cartShowUnitPrice", p.get("price"));
            item.add("unitPrice", p.get("price"));
            item.addProperty("cartLinedUnitPrice", crossed);
            item.add("stockAvailable", p.get("stock"));
            item.addProperty("stockWarning", 10);
            item.add("maxAmountPerUser", p.get("maxAmountPerUser"));
            item.addProperty("couponUsableStatus", rx ? 2 : 0);
            item.addProperty("couponUsable", rx ? "不可用平台券" : null);
            items.computeIfAbsent(p.get("shopId").getAsInt(), k -> new JsonArray()).add(item);
        }
        JsonArray shops = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : items.entrySet()) {
            JsonObject shop = state.catalogue.shop(e.getKey());
            JsonObject o = new JsonObject();
            o.add("shopId", shop.get("shopId"));
            o.add("shopName", shop.get("shopName"));
            o.add("logo", shop.get("logo"));
            o.add("deliveryFreePolicy", shop.get("deliverFreeMinAmount"));
            JsonArray types = new JsonArray();
            for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
                int s = t.get("shopId").getAsInt();
                if (s == 0 || s == e.getKey()) {
                    types.add(state.catalogue.coupon(t, user));
                }
            }
            o.add("couponTypeDTOList", types);
            o.add("claimedShopCouponList", claimed(user, e.getKey()));
            o.add("shopItemInfoList", e.getValue());
            shops.add(o);
        }
        String address = null;
        for (JsonObject a : user.addresses) {
            if (address == null || a.get("isDefault").getAsInt() == 1) {
                address = Catalogue.str(a, "receiverAddr");
            }
        }
        JsonObject o = new JsonObject();
        o.add("shopDrugInfoList", shops);
        o.add("invalidDrugInfoList", new JsonArray());
        o.add("claimedPlatformCouponList", claimed(user, 0));
        o.addProperty("userAddress", address);
        o.addProperty("fresh", false);
        return Reply.ok(o);
    }

    /** The user's unused coupons of a shop (0: platform coupons). */
    private static JsonArray claimed(ShopState.User user, int shopId) {
        JsonArray out = new JsonArray();
        for (JsonObject coupon : user.coupons) {
            if (coupon.get("shopId").getAsInt() == shopId && coupon.get("ucpStatus").getAsInt() == 0) {
                out.add(coupon.deepCopy());
            }
        }
        return out;
    }

    /**
     * token, updateItemList [{productId, amount, itemStatus}]: sets each cart product's amount (within stock and the per-user
     * limit, else fails with nothing changed) and ticks (itemStatus 1) or unticks (0) it; products not in the cart are skipped. data null.
     */
    Reply updateShoppingCartAmount(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonElement list = c.params.get("updateItemList");
        List<JsonObject> updates = Catalogue.objects(list != null && list.isJsonArray() ? list.getAsJsonArray() : null);
        for (JsonObject u : updates) {
            JsonObject p = state.catalogue.product(u.get("productId").getAsInt());
            int amount = u.get("amount").getAsInt();
            int limit = p == null ? 0 : p.get("maxAmountPerUser").getAsInt();
            if (p != null && amount > p.get("stock").getAsInt()) {
                return Reply.fail("库存不足");
            }
            if (limit > 0 && amount > limit) {
                return Reply.fail("每人限购" + limit + "件");
            }
        }
        for (JsonObject u : updates) {
            int productId = u.get("productId").getAsInt();
            int amount = u.get("amount").getAsInt();
            if (user.cart.containsKey(productId) && amount > 0) {
                user.cart.put(productId, amount);
                if (u.get("itemStatus").getAsInt() == 1) {
                    user.cartUnselected.remove(productId);
                } else {
                    user.cartUnselected.add(productId);
                }
            }
        }
        return Reply.ok(null, "更新成功");
    }

    /** token, page (from 1), pageSize. data: ProductListResult {productList (ProductItem), totalPage}: the products in stock not in the user's cart. */
    Reply shoppingCartRecommend(Call c) {
        ShopState.User user = c.user();
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : state.catalogue.products()) {
            if (p.get("stock").getAsInt() > 0 && (user == null || !user.cart.containsKey(p.get("productId").getAsInt()))) {
                products.add(p);
            }
        }
        return Reply.ok(ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 10), user));
    }

    /**
     * token and OrderConfirmModel.toMap(), sent by the cart (ShoppingCartChildFragment.updateSummary, source 1) and the confirm page
     * (ConfirmOrderActivity, source 2): shopDiscountInModelList [{shopId, productList [{productId, amount}], shopCouponList,
     * selectedShopCoupon, deliverFee, shopDeliverFree}], platformCouponList, selectedPlatformCoupon, pointCount, source.
     * Prices, which products take platform coupons (not prescription drugs, otc 1: "处方药除外") and the shop's deliverFee and
     * deliverFreeMinAmount come from the catalogue; the unitPrice and *Usable values sent are not read. A coupon counts only when
     * the user holds it unused (by userCouponId, at its own price and minPay), is of this shop (platform: shopId 0) and its minPay
     * is reached; then the selected one is used, or with none selected the cart (not the confirm page) takes the one worth most.
     * A delivery fee is charged only where deliverFee is sent (the confirm page, once the address is known), and not when
     * shopDeliverFree is sent or the shop's goods after its coupon reach deliverFreeMinAmount. Points: min(pointCount, the user's),
     * from 10 on, 100 points a yuan, at most what is left to pay. No delivery-fee coupons or fresh prices here.
     * data: OrderDiscountModel, every amount present: productTotalCost, actualShopCouponDiscount, actualPlatformCouponDiscount,
     * actualFreshDiscount 0, actualPlatformDiscount (the platform coupon), actualPointDiscount, actualTotalDiscount, actualPay,
     * canUsePlatformUserCouponIdList, freshProductId null, shopDiscountOutModelList [{shopId, totalCostAfterShopCoupon,
     * actualShopCouponDiscount, actualShopDeliveryFeeDiscount 0, actualShopTotalDiscount, actualDeliverFee, actualPay (goods after
     * the shop coupon, plus delivery), shopDeliverFree, canUseShopUserCouponIdList, canUseShopDeliverFeeUserCouponIdList []}].
     */
    Reply calculateDiscount(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        boolean cart = c.integer("source", 0) != 2;
        BigDecimal goodsTotal = BigDecimal.ZERO;
        BigDecimal shopDiscount = BigDecimal.ZERO;
        BigDecimal fees = BigDecimal.ZERO;
        BigDecimal platformBase = BigDecimal.ZERO;
        JsonArray shopsOut = new JsonArray();
        JsonElement shopsIn = c.params.get("shopDiscountInModelList");
        for (JsonObject in : Catalogue.objects(shopsIn != null && shopsIn.isJsonArray() ? shopsIn.getAsJsonArray() : null)) {
            int shopId = in.get("shopId").getAsInt();
            JsonObject shop = state.catalogue.shop(shopId);
            if (shop == null) {
                return Reply.fail("店铺不存在");
            }
            BigDecimal goods = BigDecimal.ZERO;
            for (JsonObject item : Catalogue.objects(in.getAsJsonArray("productList"))) {
                JsonObject p = state.catalogue.product(item.get("productId").getAsInt());
                if (p == null) {
                    return Reply.fail("商品不存在");
                }
                BigDecimal cost = p.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(item.get("amount").getAsInt()));
                goods = goods.add(cost);
                platformBase = p.get("otc").getAsInt() == 1 ? platformBase : platformBase.add(cost);
            }
            JsonObject out = new JsonObject();
            out.addProperty("shopId", shopId);
            JsonArray canUse = new JsonArray();
            BigDecimal coupon = useCoupon(user, in, "shopCouponList", "selectedShopCoupon", shopId, goods, cart, canUse);
            BigDecimal after = goods.subtract(coupon);
            int freeFrom = shop.get("deliverFreeMinAmount").getAsInt();
            boolean free = (in.has("shopDeliverFree") && in.get("shopDeliverFree").getAsBoolean())
                    || after.compareTo(BigDecimal.valueOf(freeFrom)) >= 0;
            BigDecimal fee = free || !in.has("deliverFee") ? BigDecimal.ZERO : shop.get("deliverFee").getAsBigDecimal();
            out.add("totalCostAfterShopCoupon", Catalogue.money(after));
            out.add("actualShopCouponDiscount", Catalogue.money(coupon));
            out.add("actualShopDeliveryFeeDiscount", Catalogue.money(BigDecimal.ZERO));
            out.add("actualShopTotalDiscount", Catalogue.money(coupon));
            out.add("actualDeliverFee", Catalogue.money(fee));
            out.add("actualPay", Catalogue.money(after.add(fee)));
            out.addProperty("shopDeliverFree", free);
            out.add("canUseShopUserCouponIdList", canUse);
            out.add("canUseShopDeliverFeeUserCouponIdList", new JsonArray());
            shopsOut.add(out);
            goodsTotal = goodsTotal.add(goods);
            shopDiscount = shopDiscount.add(coupon);
            fees = fees.add(fee);
        }
        JsonArray canUsePlatform = new JsonArray();
        BigDecimal platform = useCoupon(user, c.params, "platformCouponList", "selectedPlatformCoupon", 0, platformBase, cart, canUsePlatform);
        BigDecimal left = goodsTotal.add(fees).subtract(shopDiscount).subtract(platform).max(BigDecimal.ZERO);
        int points = Math.min(c.integer("pointCount", 0), user.point);
        BigDecimal point = points < 10 ? BigDecimal.ZERO : BigDecimal.valueOf(points).movePointLeft(2).min(left);
        BigDecimal discount = shopDiscount.add(platform).add(point);

        JsonObject o = new JsonObject();
        o.add("productTotalCost", Catalogue.money(goodsTotal));
        o.add("actualShopCouponDiscount", Catalogue.money(shopDiscount));
        o.add("actualPlatformCouponDiscount", Catalogue.money(platform));
        o.add("actualFreshDiscount", Catalogue.money(BigDecimal.ZERO));
        o.add("actualPlatformDiscount", Catalogue.money(platform));
        o.add("actualPointDiscount", Catalogue.money(point));
        o.add("actualTotalDiscount", Catalogue.money(discount));
        o.add("actualPay", Catalogue.money(left.subtract(point)));
        o.add("canUsePlatformUserCouponIdList", canUsePlatform);
        o.add("freshProductId", null);
        o.add("shopDiscountOutModelList", shopsOut);
        return Reply.ok(o);
    }

    /**
     * The discount from the coupons under listKey / selectedKey of in: adds the ids of the listed coupons that can be used on base
     * to canUse; returns the selected one's price when it can be used, else (cart only) the highest usable price, at most base.
     */
    private static BigDecimal useCoupon(ShopState.User user, JsonObject in, String listKey, String selectedKey, int shopId,
                                        BigDecimal base, boolean cart, JsonArray canUse) {
        BigDecimal best = BigDecimal.ZERO;
        JsonElement list = in.get(listKey);
        for (JsonObject sent : Catalogue.objects(list != null && list.isJsonArray() ? list.getAsJsonArray() : null)) {
            JsonObject held = usable(user, sent, shopId, base);
            if (held != null) {
                canUse.add(held.get("userCouponId").getAsLong());
                best = best.max(held.get("price").getAsBigDecimal());
            }
        }
        JsonElement selected = in.get(selectedKey);
        if (selected != null && selected.isJsonObject()) {
            JsonObject held = usable(user, selected.getAsJsonObject(), shopId, base);
            best = held == null ? BigDecimal.ZERO : held.get("price").getAsBigDecimal();
        } else if (!cart) {
            best = BigDecimal.ZERO;
        }
        return best.min(base);
    }

    /** The user's unused coupon with the sent userCouponId, when it belongs to shopId (0: platform) and its minPay is reached. */
    private static JsonObject usable(ShopState.User user, JsonObject sent, int shopId, BigDecimal base) {
        if (!sent.has("userCouponId")) {
            return null;
        }
        long id = sent.get("userCouponId").getAsLong();
        for (JsonObject held : user.coupons) {
            if (held.get("userCouponId").getAsLong() == id && held.get("ucpStatus").getAsInt() == 0
                    && held.get("shopId").getAsInt() == shopId && held.get("minPay").getAsBigDecimal().compareTo(base) <= 0) {
                return held;
            }
        }
        return null;
    }
}
