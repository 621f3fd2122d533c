// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * lp-trade/my and the my tab: addresses (ShopState.User.addresses), the area the user is in, points
 * (User.point, User.pointLogs), favourite products and shops (User.favourProducts, User.favourShops), recommendations.
 */
class MyApi {

    private final ShopState state;
    private int nextAddressId = 30001;

    private MyApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        MyApi api = new MyApi(state);
        server.route("lp-trade/my/getMyAddressList/v100", api::myAddressList);                   // ApiUrls.myAddressList
        server.route("lp-trade/my/newAddressV2/v130", api::newAddress);                          // ApiUrls.newAddress
        server.route("lp-trade/my/editAddress/v100", api::editAddress);                          // ApiUrls.editAddress
        server.route("lp-trade/my/removeAddress/v100", api::removeAddress);                      // ApiUrls.removeAddress
        server.route("lp-commons/api/assumeUserArea/v140", api::assumeUserArea);                 // ApiUrls.assumeUserArea
        server.route("lp-trade/my/getUserPoint/v100", api::userPoint);                           // ApiUrls.userPoint
        server.route("lp-trade/my/getUserPointLogList/v100", api::userPointLogs);                // ApiUrls.userPointLogs
        server.route("lp-product/products/getMyFavorProducts/v1000", api::myFavorProducts);      // ApiUrls.myFavorProducts
        server.route("lp-product/shop/getMyFavorShops/v1000", api::myFavorShops);                // ApiUrls.myFavorShops
        server.route("lp-product/recommend/getMyPageRecommendList/v1000", api::myPageRecommend); // ApiUrls.myPageRecommend
    }

    /**
     * token, pageNo (from 1), pageSize. data: list of AddressDetail {addressId, streetId, receiverAddr, receiverName,
     * receiverPhone, isDefault, areaCode, streetName} for that page, in the order added (an empty list past the end).
     */
    Reply myAddressList(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        return Reply.ok(page(user.addresses, c.integer("pageNo", 1), c.integer("pageSize", 10)));
    }

    /**
     * token and AddressInfo's fields: streetId (a street of catalogue "areas"), receiverAddr, receiverName,
     * receiverPhone, isDefault (1 takes the default from the others). data: the stored AddressDetail, streetName being
     * the area path ("广东省深圳市福田区华富街道") and areaCode the district's code.
     */
    Reply newAddress(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject address = new JsonObject();
        address.addProperty("addressId", nextAddressId++);
        Reply wrong = fill(address, c, user);
        if (wrong != null) {
            return wrong;
        }
        user.addresses.add(address);
        return Reply.ok(address.deepCopy(), "新建地址成功");
    }

    /** token, addressId of the user's and the fields of newAddress. data null. */
    Reply editAddress(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject address = address(user, c.integer("addressId", 0));
        if (address == null) {
            return Reply.fail("地址不存在");
        }
        JsonObject edited = address.deepCopy();
        Reply wrong = fill(edited, c, user);
        if (wrong != null) {
            return wrong;
        }
        user.addresses.set(user.addresses.indexOf(address), edited);
        return Reply.ok(null, "修改成功");
    }

    /** token, addressId of the user's. data null. */
    Reply removeAddress(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject address = address(user, c.integer("addressId", 0));
        if (address == null) {
            return Reply.fail("地址不存在");
        }
        user.addresses.remove(address);
        return Reply.ok(null, "删除成功");
    }

    /**
     * adCode (the district's code, 0 when unknown), areaNameList (not read), latitude, longitude (bd09ll). The street
     * is the one nearest the point among the streets (the fourth level of catalogue "areas", each with its centre lat,
     * lng) of the adCode's district, or of all districts when adCode is unknown (fails with neither adCode nor point).
     * data: RegionInfo {streetId, streetName, districtName, cityName, provinceName}.
     */
    Reply assumeUserArea(Call c) {
        int adCode = c.integer("adCode", 0);
        double lat = Double.parseDouble(c.has("latitude") ? c.str("latitude") : "0");
        double lng = Double.parseDouble(c.has("longitude") ? c.str("longitude") : "0");
        List<List<JsonObject>> streets = new ArrayList<>();
        List<List<JsonObject>> inDistrict = new ArrayList<>();
        for (JsonObject province : Catalogue.objects(state.catalogue.array("areas"))) {
            for (JsonObject city : children(province)) {
                for (JsonObject district : children(city)) {
                    for (JsonObject street : children(district)) {
                        List<JsonObject> path = List.of(province, city, district, street);
                        streets.add(path);
                        if (district.get("code").getAsInt() == adCode) {
                            inDistrict.add(path);
                        }
                    }
                }
            }
        }
        if (!inDistrict.isEmpty()) {
            streets = inDistrict;
        } else if (lat == 0 && lng == 0) {
            return Reply.fail("无法确定所在区域");
        }
        streets.sort(Comparator.comparingDouble(p -> Math.pow(p.get(3).get("lat").getAsDouble() - lat, 2)
                + Math.pow(p.get(3).get("lng").getAsDouble() - lng, 2)));
        List<JsonObject> nearest = streets.get(0);
        JsonObject o = new JsonObject();
        o.add("streetId", nearest.get(3).get("id"));
        o.add("streetName", nearest.get(3).get("name"));
        o.add("districtName", nearest.get(2).get("name"));
        o.add("cityName", nearest.get(1).get("name"));
        o.add("provinceName", nearest.get(0).get("name"));
        return Reply.ok(o);
    }

    /** token. data: the balance (User.point) as a number. */
    Reply userPoint(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        return Reply.ok(new JsonPrimitive(user.point));
    }

    /** token, pageNo (from 1), pageSize. data: list of PointLog (User.pointLogs), newest first. */
    Reply userPointLogs(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        List<JsonObject> newestFirst = new ArrayList<>(user.pointLogs);
        Collections.reverse(newestFirst);
        return Reply.ok(page(newestFirst, c.integer("pageNo", 1), c.integer("pageSize", 10)));
    }

    /** token, pageNo (from 1), pageSize. data: list of ProductItem (with joinCarMap for the cart) of User.favourProducts, in the order favoured. */
    Reply myFavorProducts(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        List<JsonObject> items = new ArrayList<>();
        for (int productId : user.favourProducts) {
            items.add(state.catalogue.productItem(state.catalogue.product(productId), user));
        }
        return Reply.ok(page(items, c.integer("pageNo", 1), c.integer("pageSize", 10)));
    }

    /** token, pageNo (from 1), pageSize. data: list of ShopInfo {shopId, shopName, shopLogo, area, deliverTag} of User.favourShops, in the order favoured. */
    Reply myFavorShops(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        List<JsonObject> shops = new ArrayList<>();
        for (int shopId : user.favourShops) {
            JsonObject shop = state.catalogue.shop(shopId);
            JsonObject o = new JsonObject();
            o.addProperty("shopId", shopId);
            o.add("shopName", shop.get("shopName"));
            o.add("shopLogo", shop.get("logo"));
            o.add("area", shop.get("shopShowAddress"));
            o.add("deliverTag", shop.get("freeDeliverPolicy"));
            shops.add(o);
        }
        return Reply.ok(page(shops, c.integer("pageNo", 1), c.integer("pageSize", 10)));
    }

    /** page (from 1), pageSize (token optional). data: ProductListInfo {productList} (+ totalPage) of catalogue "recommendProductIds". */
    Reply myPageRecommend(Call c) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement id : state.catalogue.array("recommendProductIds")) {
            products.add(state.catalogue.product(id.getAsInt()));
        }
        return Reply.ok(ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 10), c.user()));
    }

    /** Copies the address fields of the call into address, or answers why not. */
    private Reply fill(JsonObject address, Call c, ShopState.User user) {
        String name = c.firstStr("receiverName");
        String phone = c.firstStr("receiverPhone");
        String addr = c.firstStr("receiverAddr");
        List<JsonObject> path = path(state.catalogue.array("areas"), c.integer("streetId", 0));
        if (path == null || path.size() != 4) {
            return Reply.fail("请选择所在街道");
        }
        if (name == null || addr == null || !AuthApi.isPhone(phone)) {
            return Reply.fail(name == null ? "请输入联系人" : addr == null ? "请输入详细地址" : "请输入正确的手机号");
        }
        StringBuilder streetName = new StringBuilder();
        for (JsonObject area : path) {
            streetName.append(Catalogue.str(area, "name"));
        }
        int isDefault = c.integer("isDefault", 0) == 1 ? 1 : 0;
        if (isDefault == 1) {
            for (JsonObject other : user.addresses) {
                other.addProperty("isDefault", 0);
            }
        }
        address.add("streetId", path.get(3).get("id"));
        address.addProperty("receiverAddr", addr);
        address.addProperty("receiverName", name);
        address.addProperty("receiverPhone", phone);
        address.addProperty("isDefault", isDefault);
        address.add("areaCode", path.get(2).get("code"));
        address.addProperty("streetName", streetName.toString());
        return null;
    }

    static JsonObject address(ShopState.User user, int addressId) {
        for (JsonObject a : user.addresses) {
            if (a.get("addressId").getAsInt() == addressId) {
                return a;
            }
        }
        return null;
    }

    /** The areas from the top level down to the one with this id, or null. */
    private static List<JsonObject> path(JsonArray level, int id) {
        for (JsonObject a : Catalogue.objects(level)) {
            List<JsonObject> below = a.get("id").getAsInt() == id ? new ArrayList<>() : path(a.getAsJsonArray("children"), id);
            if (below != null) {
                below.add(0, a);
                return below;
            }
        }
        return null;
    }

    private static List<JsonObject> children(JsonObject area) {
        return Catalogue.objects(area.getAsJsonArray("children"));
    }

    /** One page (from 1) of the list, as copies (an empty list past the end). */
    private static JsonArray page(List<JsonObject> all, int pageNo, int pageSize) {
        pageSize = Math.max(1, pageSize);
        int from = (Math.max(1, pageNo) - 1) * pageSize;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }
}
