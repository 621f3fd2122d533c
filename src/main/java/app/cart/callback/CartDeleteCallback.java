/*
 * Acts as a cart callback that, once its own result arrives, starts a cart deletion through
 * CartManager, then closes the confirmation dialog and refreshes the fragment's cart. The byId
 * flag picks between deleting the single product at itemId and deleting every product marked in
 * edit mode, and each path sends messages to its own fragment helper.
 */
package app.cart.callback;

import app.cart.action.CartManager;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;

import cn.brilevo.linkpharm.component.shoppingcart.fragment.ShoppingCartChildFragment;

public class CartDeleteCallback implements CartManager.CartCallback {
    private final ShoppingCartChildFragment fragment;
    private final boolean byId;
    private final int itemId;
    private final CommonDialog dialog;

    public CartDeleteCallback(ShoppingCartChildFragment fragment, boolean byId, int itemId, CommonDialog dialog) {
        this.fragment = fragment;
        this.byId = byId;
        this.itemId = itemId;
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean ok) {
        // The ok flag passed in is not checked, so the deletion starts for either value.
        if (this.byId) {
            CartManager.deleteProductAt(fragment.getActivity(), this.itemId, new CartManager.CartCallback() {
                @Override
                public void onResult(boolean ok) {
                    // Runs for either ok value: the dialog closes first, then the cart reloads
                    // with true passed to refreshCart.
                    dialog.dismiss();
                    ShoppingCartChildFragment.refreshCart(fragment, true);
                }

                @Override
                public void onMessage(String msg) {
                    ShoppingCartChildFragment.showDeleteMessage(fragment, msg);
                }
            });
        } else {
            CartManager.deleteEditSelectedProducts(fragment.getActivity(), new CartManager.CartCallback() {
                @Override
                public void onResult(boolean ok) {
                    dialog.dismiss();
                    ShoppingCartChildFragment.refreshCart(fragment, true);
                }

                @Override
                public void onMessage(String msg) {
                    ShoppingCartChildFragment.showDeleteSelectedMessage(fragment, msg);
                }
            });
        }
    }

    @Override
    public void onMessage(String msg) {
    }
}
