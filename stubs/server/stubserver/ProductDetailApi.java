// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The product detail page: the detail itself (catalogue "products" with "productDetails" and "shopDetails"), its cart
 * popup, delivery to one of the user's addresses, reviews (catalogue "reviews"), recommendations, shop coupons, sharing.
 */
class ProductDetailApi {

    private final ShopState state;

    private ProductDetailApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        ProductDetailApi api = new ProductDetailApi(state);
        server.route("lp-product/products/getProductDetail/v1000", api::productDetail);                           // ApiUrls.productDetail
        server.route("lp-product/products/getShoppingCartInfo/v1000", api::productShoppingCartInfo);              // ApiUrls.productShoppingCartInfo
        server.route("lp-product/products/getProductDetailDeliverGroup/v1000", api::productDetailDeliverGroup);   // ApiUrls.productDetailDeliverGroup
        server.route("lp-product/products/getUserAssessStats/v1000", api::userAssessStats);                       // ApiUrls.userAssessStats
        server.route("lp-product/products/getUserAssess/v1000", api::userAssess);                                 // ApiUrls.userAssess
        server.route("lp-product/recommend/getProductDetailRecommendList/v1000", api::productDetailRecommend);    // ApiUrls.productDetailRecommend
        server.route("lp-trade/shoppingCart/getProductDetailShopCouponInfo/v110", api::productDetailShopCoupon);  // ApiUrls.productDetailShopCoupon
        server.route("lp-product/products/shareProduct/v1000", api::shareProduct);                                // ApiUrls.shareProduct
    }

    /**
     * productId (token optional). data: ProductDetail {productId, productName, logos, drugTags, unitPrice, crossedPrice
     * (null when none), newerPromotionPrice, stock and sales notes, userFavourStatus, usage, validDate, drugInfo (with
     * specificationList), productDes, quaList, priceDescription, priceNoteUrlList, the shop, deliverGroup (to the user's
     * default or first address; streetName null without one), shoppingCartInfo, handPickUserAssesses, shopProductList
     * (up to 3 other products of the shop), platFormCouponList, shopCouponList}. marketType 0 (normal) for all.
     */
    Reply productDetail(Call c) {
        JsonObject p = state.catalogue.product(c.integer("productId", 0));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        ShopState.User user = c.user();
        int productId = p.get("productId").getAsInt();
        int shopId = p.get("shopId").getAsInt();
        int stock = p.get("stock").getAsInt();
        int sales = p.get("sales").getAsInt();
        JsonObject extra = extra("productDetails", productId);
        JsonObject shop = state.catalogue.shop(shopId);
        JsonObject shopExtra = extra("shopDetails", shopId);

        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("productName", Catalogue.str(p, "drugName"));
        o.addProperty("factoryName", Catalogue.str(p, "factoryName"));
        o.addProperty("pack", Catalogue.str(p, "pack"));
        o.addProperty("otc", p.get("otc").getAsInt());
        o.addProperty("marketType", 0);
        JsonArray logos = new JsonArray();
        logos.add(Catalogue.str(p, "logo"));
        o.add("logos", extra.has("logos") ? extra.get("logos") : logos);
        o.add("drugTags", extra.has("drugTags") ? extra.get("drugTags") : new JsonArray());
        o.addProperty("unitPrice", p.get("price").getAsDouble());
        double crossed = p.get("crossedPrice").getAsDouble();
        o.addProperty("crossedPrice", crossed > 0 ? crossed : null);
        double newer = p.get("newerPromotionPrice").getAsDouble();
        o.addProperty("newerPromotionPrice", newer);
        o.addProperty("newerPromotionPriceDesc", newer > 0 ? "新人专享价¥" + Catalogue.money(newer) : null);
        o.addProperty("productStatus", stock > 0 ? 0 : 1);
        o.addProperty("productStatusNote", stock > 0 ? null : "商品已售罄");
        o.addProperty("paidAmount", sales);
        o.addProperty("paidAmountStr", sales + "件");
        o.addProperty("stockAvailable", stock);
        o.addProperty("stockSufficient", stock > 10 ? "库存充足" : stock > 0 ? "仅剩" + stock + "件" : "暂时缺货");
        o.addProperty("userFavourStatus", user != null && user.favourProducts.contains(productId) ? 1 : 0);
        o.addProperty("usage", Catalogue.str(p, "indication"));
        o.add("validDate", extra.get("validDate"));
        o.add("productDetailTips", extra.get("productDetailTips"));
        o.add("priceDescription", extra.get("priceDescription"));
        o.add("priceNoteUrlList", extra.get("priceNoteUrlList"));
        o.add("productDes", extra.get("productDes"));
        o.add("quaList", extra.get("quaList"));

        JsonObject drug = new JsonObject();
        drug.addProperty("drugId", productId);
        drug.addProperty("commonName", Catalogue.str(p, "drugName"));
        drug.addProperty("pack", Catalogue.str(p, "pack"));
        drug.addProperty("factoryName", Catalogue.str(p, "factoryName"));
        drug.addProperty("indication", Catalogue.str(p, "indication"));
        for (String key : new String[] {"validDate", "dosageForm", "approval", "specification", "specificationList"}) {
            drug.add(key, extra.get(key));
        }
        o.add("drugInfo", drug);

        o.addProperty("shopId", shopId);
        o.addProperty("shopName", Catalogue.str(shop, "shopName"));
        o.addProperty("shopLogo", Catalogue.str(shop, "logo"));
        o.addProperty("shopShowAddress", Catalogue.str(shop, "shopShowAddress"));
        o.addProperty("freeDeliverPolicy", Catalogue.str(shop, "freeDeliverPolicy"));
        o.add("shopPhone", shopExtra.get("shopPhone"));
        o.add("shopDeliverDesc", shopExtra.get("shopDeliverDesc"));
        o.add("deliverGroup", deliverGroup(p, user == null ? null : defaultAddress(user)));
        o.add("shoppingCartInfo", cartInfo(p, user));

        JsonArray picked = new JsonArray();
        for (JsonObject r : reviews(productId, 0)) {
            if (r.get("handPicked").getAsBoolean()) {
                picked.add(evaluate(r));
            }
        }
        o.add("handPickUserAssesses", picked);

        JsonArray related = new JsonArray();
        for (JsonObject other : state.catalogue.products()) {
            if (other.get("shopId").getAsInt() == shopId && other != p && related.size() < 3) {
                JsonObject r = new JsonObject();
                r.addProperty("productId", other.get("productId").getAsInt());
                r.addProperty("productName", Catalogue.str(other, "drugName"));
                r.addProperty("pack", Catalogue.str(other, "pack"));
                r.addProperty("logo", Catalogue.str(other, "logo"));
                r.addProperty("unitPrice", Catalogue.money(other.get("price").getAsDouble()));
                related.add(r);
            }
        }
        o.add("shopProductList", related);

        JsonArray platform = new JsonArray();
        JsonArray shopCoupons = new JsonArray();
        for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
            int s = t.get("shopId").getAsInt();
            if (s == 0 || s == shopId) {
                (s == 0 ? platform : shopCoupons).add(state.catalogue.coupon(t, user));
            }
        }
        o.add("platFormCouponList", platform);
        o.add("shopCouponList", shopCoupons);
        return Reply.ok(o);
    }

    /** token, productId. data: ProductCartItem for the cart popup (amount = the amount now in this user's cart). */
    Reply productShoppingCartInfo(Call c) {
        JsonObject p = state.catalogue.product(c.integer("productId", 0));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        return Reply.ok(cartInfo(p, c.user()));
    }

    /** token, productId, addressId (one of the user's). data: DeliverGroupInfo of the product's shop to that address. */
    Reply productDetailDeliverGroup(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject p = state.catalogue.product(c.integer("productId", 0));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        int addressId = c.integer("addressId", 0);
        for (JsonObject a : user.addresses) {
            if (a.get("addressId").getAsInt() == addressId) {
                return Reply.ok(deliverGroup(p, a));
            }
        }
        return Reply.fail("地址不存在");
    }

    /** productId. data: ProductAssessStats {assessAmount, goodProductAmount, goodDeliveryAmount, goodServiceAmount, havePicsAmount}. */
    Reply userAssessStats(Call c) {
        int productId = c.integer("productId", 0);
        JsonObject o = new JsonObject();
        o.addProperty("assessAmount", reviews(productId, 0).size());
        o.addProperty("havePicsAmount", reviews(productId, 1).size());
        o.addProperty("goodDeliveryAmount", reviews(productId, 2).size());
        o.addProperty("goodServiceAmount", reviews(productId, 3).size());
        o.addProperty("goodProductAmount", reviews(productId, 4).size());
        return Reply.ok(o);
    }

    /**
     * productId, filterTag (0 all, 1 with pictures, 2 good delivery, 3 good service, 4 as described), pageNum (from 1),
     * pageSize. data: list of ProductEvaluate {id, logo, userName, productAssess, content, pics} (empty past the end).
     */
    Reply userAssess(Call c) {
        List<JsonObject> found = reviews(c.integer("productId", 0), c.integer("filterTag", 0));
        int pageSize = Math.max(1, c.integer("pageSize", 10));
        int from = (Math.max(1, c.integer("pageNum", 1)) - 1) * pageSize;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            out.add(evaluate(found.get(i)));
        }
        return Reply.ok(out);
    }

    /**
     * shopId, productIdList (left out), page, pageSize. data: ProductListResult {queryNum, totalPage, productList}: the
     * catalogue's recommended products of that shop, as ProductItem.
     */
    Reply productDetailRecommend(Call c) {
        int shopId = c.integer("shopId", 0);
        List<Integer> except = c.intList("productIdList");
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement id : state.catalogue.array("recommendProductIds")) {
            JsonObject p = state.catalogue.product(id.getAsInt());
            if ((shopId == 0 || p.get("shopId").getAsInt() == shopId) && !except.contains(id.getAsInt())) {
                products.add(p);
            }
        }
        JsonObject page = ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 10), c.user());
        page.addProperty("queryNum", products.size());
        return Reply.ok(page);
    }

    /** token, shopId, productId. data: list of CouponTypeResponse {shopId, couponTypeDTOList}: the platform's coupons (shopId 0), then the shop's. */
    Reply productDetailShopCoupon(Call c) {
        int shopId = c.integer("shopId", 0);
        JsonArray out = new JsonArray();
        for (int s : new int[] {0, shopId}) {
            JsonArray coupons = new JsonArray();
            for (JsonObject t : Catalogue.objects(state.catalogue.array("couponTypes"))) {
                if (t.get("shopId").getAsInt() == s) {
                    coupons.add(state.catalogue.coupon(t, c.user()));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("shopId", s);
            group.add("couponTypeDTOList", coupons);
            out.add(group);
        }
        return Reply.ok(out);
    }

    /** productId, shareType (0 WeChat friend, 1 Moments). data: ProductShareInfo {productId, unitPrice, productName, pack, productLogo, title, desc, linkUrl}. */
    Reply shareProduct(Call c) {
        JsonObject p = state.catalogue.product(c.integer("productId", 0));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        int productId = p.get("productId").getAsInt();
        String price = Catalogue.money(p.get("price").getAsDouble());
        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("unitPrice", p.get("price").getAsDouble());
        o.addProperty("productName", Catalogue.str(p, "drugName"));
        o.addProperty("pack", Catalogue.str(p, "pack"));
        o.addProperty("productLogo", Catalogue.str(p, "logo"));
        o.addProperty("title", c.integer("shareType", 0) == 1
                ? "¥" + price + " " + Catalogue.str(p, "drugName") + "，链药送药上门"
                : Catalogue.str(p, "drugName") + " " + Catalogue.str(p, "pack"));
        o.addProperty("desc", "¥" + price + "，" + Catalogue.str(p, "indication"));
        o.addProperty("linkUrl", "http://127.0.0.1/placeholder/share/product/" + productId + "?shareType=" + c.integer("shareType", 0));
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- views

    /** The entry of a keyed catalogue object ("productDetails", "shopDetails") for an id, or an empty one. */
    private JsonObject extra(String key, int id) {
        JsonObject all = state.catalogue.root.getAsJsonObject(key);
        JsonObject o = all == null ? null : all.getAsJsonObject(String.valueOf(id));
        return o == null ? new JsonObject() : o.deepCopy();
    }

    private static JsonObject defaultAddress(ShopState.User user) {
        for (JsonObject a : user.addresses) {
            if (a.has("isDefault") && a.get("isDefault").getAsInt() == 1) {
                return a;
            }
        }
        return user.addresses.isEmpty() ? null : user.addresses.get(0);
    }

    /** DeliverGroupInfo of the product's shop; delivered when the address's areaCode lies in one of the shop's deliverProvinces. */
    private JsonObject deliverGroup(JsonObject p, JsonObject address) {
        int shopId = p.get("shopId").getAsInt();
        JsonObject shop = state.catalogue.shop(shopId);
        JsonObject shopExtra = extra("shopDetails", shopId);
        boolean delivered = true;
        if (address != null) {
            int province = address.get("areaCode").getAsInt() / 10000;
            delivered = false;
            for (int code : Catalogue.ints(shopExtra, "deliverProvinces")) {
                delivered |= code / 10000 == province;
            }
        }
        int fee = shopExtra.has("deliverFee") ? shopExtra.get("deliverFee").getAsInt() : 0;
        JsonObject o = new JsonObject();
        o.addProperty("deliverGroupId", shopId);
        o.addProperty("addressId", address == null ? 0 : address.get("addressId").getAsInt());
        o.addProperty("groupName", Catalogue.str(shop, "shopName"));
        o.addProperty("streetName", address == null ? null : Catalogue.str(address, "streetName"));
        o.addProperty("deliverStatus", delivered);
        o.addProperty("deliverFeeNote", delivered ? "运费¥" + fee : "不在配送范围");
        o.addProperty("deliveryFee", Catalogue.money(fee));
        o.addProperty("minAmount", 0);
        o.addProperty("freeDeliverPolicy", Catalogue.str(shop, "freeDeliverPolicy"));
        o.add("freeDeliverTag", shopExtra.get("freeDeliverTag"));
        return o;
    }

    /** ProductCartItem: amount in this user's cart (0 for a guest), step, buyLimit (0 none), stock, notes, price, logo. */
    private static JsonObject cartInfo(JsonObject p, ShopState.User user) {
        int productId = p.get("productId").getAsInt();
        int stock = p.get("stock").getAsInt();
        int limit = p.get("maxAmountPerUser").getAsInt();
        Integer joined = user == null ? null : user.cart.get(productId);
        JsonObject o = new JsonObject();
        o.addProperty("amount", joined == null ? 0 : joined);
        o.addProperty("step", p.get("step").getAsInt());
        o.addProperty("buyLimit", limit);
        o.addProperty("stockAvailable", stock);
        o.addProperty("buyLimitNote", limit > 0 ? "每人限购" + limit + "件" : "");
        o.addProperty("stockAvailableNote", stock > 0 ? "库存" + stock + "件" : "暂时缺货");
        o.addProperty("unitPrice", p.get("price").getAsDouble());
        o.add("newerPromotionPrice", p.get("newerPromotionPrice"));
        o.addProperty("logo", Catalogue.str(p, "logo"));
        return o;
    }

    /** The product's reviews that pass a userAssess filterTag, in catalogue order. */
    private List<JsonObject> reviews(int productId, int filterTag) {
        String[] flags = {null, null, "goodDelivery", "goodService", "goodProduct"};
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Catalogue.objects(state.catalogue.array("reviews"))) {
            if (r.get("productId").getAsInt() != productId
                    || (filterTag == 1 && r.getAsJsonArray("pics").size() == 0)
                    || (filterTag >= 2 && filterTag <= 4 && !r.get(flags[filterTag]).getAsBoolean())) {
                continue;
            }
            out.add(r);
        }
        return out;
    }

    /** ProductEvaluate of a catalogue review. */
    private static JsonObject evaluate(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "logo", "userName", "productAssess", "content", "pics"}) {
            o.add(key, r.get(key));
        }
        return o;
    }
}
