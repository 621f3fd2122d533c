// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shop's catalogue, read from the classpath resource /stubserver/catalogue.json (a fresh copy per server),
 * with lookups and the views the app parses (ProductItem with its joinCarMap, Coupon).
 */
public class Catalogue {

    public final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("/stubserver/catalogue.json")) {
            if (in == null) {
                throw new IllegalStateException("classpath resource /stubserver/catalogue.json is missing");
            }
            return new Catalogue(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonArray array(String name) {
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> products() {
        return objects(array("products"));
    }

    public JsonObject product(int productId) {
        return byId(array("products"), "productId", productId);
    }

    public JsonObject shop(int shopId) {
        return byId(array("shops"), "shopId", shopId);
    }

    public JsonObject couponType(int coupontypeId) {
        return byId(array("couponTypes"), "coupontypeId", coupontypeId);
    }

    // ---------------------------------------------------------------- views

    /** app.home.classify.model.ProductItem, with joinCarMap (CartProduct) for this user's cart. */
    public JsonObject productItem(JsonObject p, ShopState.User user) {
        int productId = p.get("productId").getAsInt();
        int stock = p.get("stock").getAsInt();
        int sales = p.get("sales").getAsInt();
        int limit = p.get("maxAmountPerUser").getAsInt();
        JsonObject shop = shop(p.get("shopId").getAsInt());

        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("drugName", str(p, "drugName"));
        o.addProperty("stockStatus", stock > 0);
        o.addProperty("indication", str(p, "indication"));
        o.addProperty("unitPrice", money(p.get("price").getAsDouble()));
        double crossed = p.get("crossedPrice").getAsDouble();
        o.addProperty("crossedPrice", crossed > 0 ? money(crossed) : null);
        o.addProperty("paidAmountStr", "已售" + sales + "件");
        o.addProperty("stockAvailableStr", stock > 0 ? "库存" + stock : "暂时缺货");
        o.addProperty("soldPercent", String.valueOf(sales + stock == 0 ? 0 : sales * 100 / (sales + stock) / 100.0)); // a fraction, as the app reads it
        o.add("newerPromotionPrice", p.get("newerPromotionPrice"));
        o.addProperty("productType", p.get("productType").getAsInt());
        o.addProperty("otc", p.get("otc").getAsInt());
        o.addProperty("maxAmountPerUser", limit);
        o.addProperty("logo", str(p, "logo"));
        o.addProperty("pack", str(p, "pack"));
        o.addProperty("factoryName", str(p, "factoryName"));
        o.addProperty("shopId", shop.get("shopId").getAsInt());
        o.addProperty("shopName", str(shop, "shopName"));
        o.addProperty("shopShowAddress", str(shop, "shopShowAddress"));
        o.addProperty("freeDeliverPolicy", str(shop, "freeDeliverPolicy"));
        o.add("couponInfoList", couponInfoList(shop.get("shopId").getAsInt()));

        JsonObject cart = new JsonObject();
        cart.addProperty("productId", productId);
        cart.addProperty("drugName", str(p, "drugName"));
        cart.addProperty("maxAmount", limit > 0 ? Math.min(limit, stock) : stock);
        Integer joined = user == null ? null : user.cart.get(productId);
        cart.addProperty("joinedCartAmount", joined == null ? 0 : joined);
        cart.addProperty("stockAvailable", stock);
        cart.addProperty("stockStatus", stock > 0 ? "有货" : "缺货");
        cart.addProperty("limitMessage", limit > 0 ? "每人限购" + limit + "件" : "");
        cart.addProperty("step", p.get("step").getAsInt());
        cart.addProperty("unit", str(p, "unit"));
        o.add("joinCarMap", cart);
        return o;
    }

    /** app.coupon.model.Coupon for a coupon type; availableCouponStatus as FFCouponView reads it: 0 can be received, 1 received, 2 none left. */
    public JsonObject coupon(JsonObject type, ShopState.User user) {
        JsonObject o = type.deepCopy();
        int id = type.get("coupontypeId").getAsInt();
        int shopId = type.get("shopId").getAsInt();
        o.addProperty("shopName", shopId == 0 ? "" : str(shop(shopId), "shopName"));
        int remain = type.get("remainAmount").getAsInt();
        o.addProperty("allReceivedAmount", type.get("totalAmount").getAsInt() - remain);
        boolean received = false;
        if (user != null) {
            for (JsonObject c : user.coupons) {
                received |= c.get("coupontypeId").getAsInt() == id;
            }
        }
        o.addProperty("availableCouponStatus", received ? 1 : remain <= 0 ? 2 : 0);
        return o;
    }

    /** "满99减10"-style notes of the coupons a product of this shop can use (shop coupons and platform coupons). */
    JsonArray couponInfoList(int shopId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : objects(array("couponTypes"))) {
            int s = t.get("shopId").getAsInt();
            if (s == 0 || s == shopId) {
                out.add("满" + trim(t.get("minPay").getAsDouble()) + "减" + t.get("price").getAsInt());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    static JsonObject byId(JsonArray array, String key, int id) {
        for (JsonObject o : objects(array)) {
            if (o.get(key).getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonElement money(BigDecimal v) {
        return new JsonPrimitive(v.setScale(2, RoundingMode.HALF_UP));
    }

    static String trim(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
    }
}
