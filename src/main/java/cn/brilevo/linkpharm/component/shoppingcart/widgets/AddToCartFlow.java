/*
 * Second step of the add-to-cart chain: when CartManager.saveChangedProducts replies, it raises
 * the product's cart amount by its step and sends that target to CartManager.addToCart, and
 * AddToCartCallback handles the reply. The save's result flag and messages are ignored, so the add
 * runs either way.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.app.Activity;

import app.cart.action.CartManager;
import app.home.classify.model.ProductItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AddToCartFlow implements CartManager.CartCallback {
    public final ItemChildClickListener parent;
    public final ProductItem product;
    public final int position;
    public final BaseQuickAdapter adapter;

    public AddToCartFlow(ItemChildClickListener parent, ProductItem product, int position, BaseQuickAdapter adapter) {
        this.parent = parent;
        this.product = product;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean result) {
        // A target total, not a delta: 2 in the cart with a step of 1 gives 3.
        int amount = product.joinCarMap.joinedCartAmount + product.joinCarMap.step;
        CartManager.addToCart(((Activity) parent.layout.getContext()), product.productId, amount, new AddToCartCallback(this, amount));
    }

    @Override
    public void onMessage(String message) {
    }
}
