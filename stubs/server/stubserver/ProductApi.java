// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** lp-product catalogue reads: classifications, hot search words, the product list search; the user's product favourites. */
class ProductApi {

    private final ShopState state;

    private ProductApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        ProductApi api = new ProductApi(state);
        server.route("lp-product/common/getAllClassifications/v1000", api::allClassifications);  // ApiUrls.allClassifications
        server.route("lp-product/common/getHotSearchKey/v1000", api::hotSearchKeys);             // ApiUrls.hotSearchKeys
        server.route("lp-product/products/getProductList/v1000", api::productList);              // ApiUrls.productList
        server.route("lp-product/products/userFavourProduct/v1000", api::userFavourProduct);     // ApiUrls.userFavourProduct
    }

    /** No keys. data: list of CategoryNode {classifyId, classifyName, classifyLogo, listOrder, level, count, type, children}; count = products in it now. */
    Reply allClassifications(Call c) {
        return Reply.ok(withCounts(state.catalogue.array("categories")));
    }

    private JsonArray withCounts(JsonArray nodes) {
        JsonArray out = new JsonArray();
        for (JsonObject n : Catalogue.objects(nodes)) {
            JsonObject o = n.deepCopy();
            int id = n.get("classifyId").getAsInt();
            String key = n.get("type").getAsInt() == 2 ? "promotionIds" : "categoryIds";
            int count = 0;
            for (JsonObject p : state.catalogue.products()) {
                count += Catalogue.ints(p, key).contains(id) ? 1 : 0;
            }
            o.addProperty("count", count);
            o.add("children", withCounts(n.getAsJsonArray("children")));
            out.add(o);
        }
        return out;
    }

    /** No keys. data: list of strings. */
    Reply hotSearchKeys(Call c) {
        return Reply.ok(state.catalogue.array("hotSearchKeys").deepCopy());
    }

    /**
     * The map of ProductSearchParams.toMap(): optType, shopId, tagIds, promotionId, drugAskTypeIds (category ids),
     * searchKey, factoryNames, packs, shopAddresses, brands, freeShipping, minPrice, maxPrice, showSellOut,
     * sortBy {sortType 0 default / 1 sales / 2 price, asc}, page, pageSize. data: ProductPage {totalPage, productList}.
     * matching: the catalogue products that these keys (all but sortBy, page and pageSize) match, in catalogue order.
     */
    static List<JsonObject> matching(ShopState state, Call c) {
        int shopId = c.integer("shopId", 0);
        int promotionId = c.integer("promotionId", 0);
        List<Integer> tagIds = c.intList("tagIds");
        List<Integer> categoryIds = c.intList("drugAskTypeIds");
        String key = c.str("searchKey") == null ? "" : c.str("searchKey").trim().toLowerCase(Locale.ROOT);
        List<String> factories = c.strList("factoryNames");
        List<String> packs = c.strList("packs");
        List<String> addresses = c.strList("shopAddresses");
        List<String> brands = c.strList("brands");
        int freeShipping = c.integer("freeShipping", -1);
        int minPrice = c.integer("minPrice", -1);
        int maxPrice = c.integer("maxPrice", -1);
        boolean showSellOut = c.bool("showSellOut", false);

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : state.catalogue.products()) {
            JsonObject shop = state.catalogue.shop(p.get("shopId").getAsInt());
            double price = p.get("price").getAsDouble();
            if ((shopId > 0 && p.get("shopId").getAsInt() != shopId)
                    || (promotionId > 0 && !Catalogue.ints(p, "promotionIds").contains(promotionId))
                    || (!tagIds.isEmpty() && Collections.disjoint(tagIds, Catalogue.ints(p, "tagIds")))
                    || (!categoryIds.isEmpty() && Collections.disjoint(categoryIds, Catalogue.ints(p, "categoryIds")))
                    || (!key.isEmpty() && !matches(p, key))
                    || (!factories.isEmpty() && !factories.contains(Catalogue.str(p, "factoryName")))
                    || (!packs.isEmpty() && !packs.contains(Catalogue.str(p, "pack")))
                    || (!addresses.isEmpty() && !addresses.contains(Catalogue.str(shop, "shopShowAddress")))
                    || (!brands.isEmpty() && !brands.contains(Catalogue.str(p, "brand")))
                    || (freeShipping >= 0 && shop.get("freeShipping").getAsBoolean() != (freeShipping == 1))
                    || (minPrice >= 0 && price < minPrice)
                    || (maxPrice >= 0 && price > maxPrice)
                    || (!showSellOut && p.get("stock").getAsInt() <= 0)) {
                continue;
            }
            found.add(p);
        }
        return found;
    }

    /** productList: the products matching's keys find, ordered by sortBy, one page of them. */
    Reply productList(Call c) {
        List<JsonObject> found = matching(state, c);
        JsonObject sortBy = c.object("sortBy");
        int sortType = sortBy.has("sortType") ? Call.toInt(sortBy.get("sortType"), 0) : 0;
        boolean asc = sortBy.has("asc") && sortBy.get("asc").getAsBoolean();
        Comparator<JsonObject> order = null;
        if (sortType == 1) {
            order = Comparator.comparingInt(p -> p.get("sales").getAsInt());
        } else if (sortType == 2) {
            order = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
        }
        if (order != null) {
            found.sort(asc ? order : order.reversed());
        }
        return Reply.ok(page(state, found, c.integer("page", 1), c.integer("pageSize", 10), c.user()));
    }

    private static boolean matches(JsonObject p, String key) {
        for (String field : new String[] {"drugName", "factoryName", "brand", "indication"}) {
            if (Catalogue.str(p, field).toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** {totalPage (at least 1), productList} for one page (from 1) of products as ProductItem. */
    static JsonObject page(ShopState state, List<JsonObject> products, int page, int pageSize, ShopState.User user) {
        page = Math.max(1, page);
        pageSize = pageSize <= 0 ? 10 : pageSize;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(products.size(), page * pageSize); i++) {
            list.add(state.catalogue.productItem(products.get(i), user));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalPage", Math.max(1, (products.size() + pageSize - 1) / pageSize));
        o.add("productList", list);
        return o;
    }

    /** token, productId: favours the product, or unfavours it when favoured (ShopState.User.favourProducts). data: FavourResult {userFavourStatus 1/0, toast, userId, productId}. */
    Reply userFavourProduct(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int productId = c.integer("productId", 0);
        if (state.catalogue.product(productId) == null) {
            return Reply.fail("商品不存在");
        }
        boolean favoured = user.favourProducts.add(productId);
        if (!favoured) {
            user.favourProducts.remove(productId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("userFavourStatus", favoured ? 1 : 0);
        o.addProperty("toast", favoured ? "收藏成功" : "已取消收藏");
        o.addProperty("userId", user.userId);
        o.addProperty("productId", productId);
        return Reply.ok(o);
    }
}
