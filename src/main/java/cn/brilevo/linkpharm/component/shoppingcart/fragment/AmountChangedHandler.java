/*
 * Reacts to a quantity change in the guess-need layout. It shows the loading state, records how
 * far the product list sits below the top of the scroll view, and refetches the cart. The change
 * type and that offset travel into CartCallbackImpl so the list position can be checked after the
 * refresh.
 */
package cn.brilevo.linkpharm.component.shoppingcart.fragment;

import app.cart.action.CartManager;

import cn.brilevo.linkpharm.component.shoppingcart.widgets.ShoppingCartGuessNeedLayout;

public class AmountChangedHandler implements ShoppingCartGuessNeedLayout.AmountChangedListener {
    public final ShoppingCartChildFragment fragment;

    public AmountChangedHandler(ShoppingCartChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAmountChanged(int position, int changeType) {
        ShoppingCartChildFragment.getLoadingLayout(fragment).showLoading();
        int[] recyclerViewLoc = new int[2];
        ShoppingCartChildFragment.getRecyclerView(fragment).getLocationOnScreen(recyclerViewLoc);
        int[] rootViewLoc = new int[2];
        ShoppingCartChildFragment.getScrollView(fragment).getLocationOnScreen(rootViewLoc);
        // This is the on-screen vertical gap in pixels between the list top and the scroll view
        // top. For example, a list at y=540 and a scroll view at y=200 give 340.
        int offset = recyclerViewLoc[1] - rootViewLoc[1];
        CartManager.fetchCartList(new CartCallbackImpl(this, changeType, offset));
    }

}
