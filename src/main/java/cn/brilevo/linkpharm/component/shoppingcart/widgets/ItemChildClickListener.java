/*
 * Handles child-view clicks in the product list of ShoppingCartGuessNeedLayout. Only a tap on the
 * add-to-cart icon of a ProductItem row does anything: pending cart changes are saved first
 * through CartManager.saveChangedProducts, and AddToCartFlow then runs the add when that save
 * replies.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.app.Activity;
import android.view.View;

import app.cart.action.CartManager;
import app.home.classify.model.ProductItem;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final ShoppingCartGuessNeedLayout layout;

    public ItemChildClickListener(ShoppingCartGuessNeedLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows whose item is null or not a ProductItem are ignored, since instanceof is false for
        // both.
        if (!(adapter.getItem(position) instanceof ProductItem)) {
            return;
        }
        ProductItem item = (ProductItem) adapter.getItem(position);
        if (view.getId() == R.id.shopping_cart_layout_item_guess_need_iv_add_to_cart) {
            CartManager.saveChangedProducts(((Activity) layout.getContext()), new AddToCartFlow(this, item, position, adapter));
        }
    }
}
