// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonObject;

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
}
