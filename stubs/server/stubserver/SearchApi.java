// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** lp-product search helpers: the search page's word completion and the result page's filter facets, from the catalogue. */
class SearchApi {

    private final ShopState state;

    private SearchApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        SearchApi api = new SearchApi(state);
        server.route("lp-product/products/autoComplete/v1000", api::autoComplete);     // ApiUrls.autoComplete
        server.route("lp-product/products/facetProductBy/v1000", api::facetProducts); // ApiUrls.facetProducts
    }

    /**
     * searchKey, optType, shopId (0: every shop). data: list of strings, the catalogue's drug names, brands and
     * factory names (of that shop's products) that contain searchKey, each once, in catalogue order; none for a blank key.
     */
    Reply autoComplete(Call c) {
        String key = c.str("searchKey") == null ? "" : c.str("searchKey").trim().toLowerCase(Locale.ROOT);
        int shopId = c.integer("shopId", 0);
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject p : state.catalogue.products()) {
            if (key.isEmpty() || (shopId > 0 && p.get("shopId").getAsInt() != shopId)) {
                continue;
            }
            for (String field : new String[] {"drugName", "brand", "factoryName"}) {
                String word = Catalogue.str(p, field);
                if (word.toLowerCase(Locale.ROOT).contains(key)) {
                    words.add(word);
                }
            }
        }
        JsonArray out = new JsonArray();
        words.forEach(out::add);
        return Reply.ok(out);
    }

    /**
     * The keys of productList (ProductApi.matching) and facetType (1 factory, 4 pack, 5 shop address, 6 brand; none: all).
     * data: FacetFilters {factoryFacets, packFacets, shopAddressFacets, brandFacets}, each a list of {name, count} over
     * the matching products, in catalogue order.
     */
    Reply facetProducts(Call c) {
        List<Integer> types = c.intList("facetType");
        Map<String, Map<String, Integer>> facets = new LinkedHashMap<>();
        facets.put("factoryFacets", new LinkedHashMap<>());
        facets.put("packFacets", new LinkedHashMap<>());
        facets.put("shopAddressFacets", new LinkedHashMap<>());
        facets.put("brandFacets", new LinkedHashMap<>());
        for (JsonObject p : ProductApi.matching(state, c)) {
            count(facets.get("factoryFacets"), Catalogue.str(p, "factoryName"));
            count(facets.get("packFacets"), Catalogue.str(p, "pack"));
            count(facets.get("shopAddressFacets"), Catalogue.str(state.catalogue.shop(p.get("shopId").getAsInt()), "shopShowAddress"));
            count(facets.get("brandFacets"), Catalogue.str(p, "brand"));
        }
        int[] typeOf = {1, 4, 5, 6};
        JsonObject o = new JsonObject();
        int i = 0;
        for (Map.Entry<String, Map<String, Integer>> facet : facets.entrySet()) {
            JsonArray items = new JsonArray();
            if (types.isEmpty() || types.contains(typeOf[i++])) {
                facet.getValue().forEach((name, count) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", name);
                    item.addProperty("count", count);
                    items.add(item);
                });
            }
            o.add(facet.getKey(), items);
        }
        return Reply.ok(o);
    }

    private static void count(Map<String, Integer> counts, String name) {
        if (!name.isEmpty()) {
            counts.merge(name, 1, Integer::sum);
        }
    }
}
