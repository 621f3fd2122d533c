// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** lp-trade/my: the user's own pages (addresses in ShopState.User.addresses). */
class MyApi {

    private final ShopState state;

    private MyApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        MyApi api = new MyApi(state);
        server.route("lp-trade/my/getMyAddressList/v100", api::myAddressList); // ApiUrls.myAddressList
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
        List<JsonObject> all = user.addresses;
        int pageSize = Math.max(1, c.integer("pageSize", 10));
        int from = (Math.max(1, c.integer("pageNo", 1)) - 1) * pageSize;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            out.add(all.get(i).deepCopy());
        }
        return Reply.ok(out);
    }
}
