// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonObject;

/** lp-trade/shoppingCart: the cart held per user in ShopState.User.cart. This round: the count only. */
class CartApi {

    private final ShopState state;

    private CartApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        CartApi api = new CartApi(state);
        server.route("lp-trade/shoppingCart/countShoppingCartGoods/v100", api::countShoppingCartGoods); // ApiUrls.countShoppingCartGoods
    }

    /**
     * token (a guest counts 0). data: {goodsAmount, count}, both the total amount in the cart:
     * CartManager.fetchCartCount reads "goodsAmount", CartManager.updateSmallCart reads "count".
     */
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
        o.addProperty("count", total);
        return Reply.ok(o);
    }
}
