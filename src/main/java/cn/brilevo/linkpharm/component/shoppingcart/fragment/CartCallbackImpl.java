/*
 * Handles the result of the cart refetch started by AmountChangedHandler. On success it redraws
 * the cart, shows or hides the bottom bar by edit mode, and updates the select-all state and total
 * price. It then hands off to ScrollCheckRunnable after 100 ms, passing itself so the stored
 * change type and offset stay reachable. On failure it puts the loading layout into its error
 * state.
 */
package cn.brilevo.linkpharm.component.shoppingcart.fragment;

import android.view.View;

import app.cart.action.CartManager;

public class CartCallbackImpl implements CartManager.CartCallback {
    public final AmountChangedHandler handler;
    public final int changeType;
    public final int offset;

    public CartCallbackImpl(AmountChangedHandler handler, int changeType, int offset) {
        this.handler = handler;
        this.changeType = changeType;
        this.offset = offset;
    }

    @Override
    public void onResult(boolean isNeedRefreshTip) {
        if (isNeedRefreshTip) {
            ShoppingCartChildFragment.refreshCartList(handler.fragment);
            // The bottom bar is hidden while the cart is in edit mode and shown otherwise.
            if (CartManager.isEditMode()) {
                ShoppingCartChildFragment.getBottomLayout(handler.fragment).setVisibility(View.GONE);
            } else {
                ShoppingCartChildFragment.getBottomLayout(handler.fragment).setVisibility(View.VISIBLE);
            }
            ShoppingCartChildFragment.updateSelectAllState(handler.fragment);
            ShoppingCartChildFragment.updateTotalPrice(handler.fragment);
            ShoppingCartChildFragment.getAdapter(handler.fragment).notifyDataSetChanged();
            // The scroll check is posted with a 100 ms delay instead of running here, so the list
            // is measured only after the refreshed data has been applied.
            ShoppingCartChildFragment.getScrollView(handler.fragment).postDelayed(new ScrollCheckRunnable(this), 100);
        } else {
            ShoppingCartChildFragment.getLoadingLayout(handler.fragment).showError();
        }
    }

    @Override
    public void onMessage(String message) {
        // Messages from CartManager are shown by the fragment without any filtering.
        ShoppingCartChildFragment.showMessage(handler.fragment, message);
    }

}
