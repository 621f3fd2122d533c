/*
 * Handles the reply to a cart add started by AddToCartFlow. On success it stores the new amount on
 * the product, redraws that row and passes the product id and amount to the layout's listener.
 * When the amount is 1 it also queues a scroll position on the layout. Messages from the cart call
 * are shown as toasts.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.cart.action.CartManager;
import app.common.util.ToastUtils;

public class AddToCartCallback implements CartManager.CartCallback {
    public final AddToCartFlow flow;
    public final int amount;

    public AddToCartCallback(AddToCartFlow flow, int amount) {
        this.flow = flow;
        this.amount = amount;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            // 首次加入购物车时记录条目位置和偏移，供之后恢复滚动
            if (amount == 1) {
                int top = 0;
                if (flow.parent.layout.getLayoutManager() instanceof GridLayoutManager) {
                    // flow.position counts data items only, so the header count is added to reach
                    // the row in the RecyclerView; with one header, product 3 is row 4. An
                    // off-screen row gives null, and top stays 0.
                    View itemView = ((GridLayoutManager) flow.parent.layout.getLayoutManager()).findViewByPosition(flow.position + flow.parent.layout.adapter.getHeaderLayoutCount());
                    if (itemView != null) {
                        top = itemView.getTop();
                    }
                }
                flow.parent.layout.pendingScroll = new ShoppingCartGuessNeedLayout.ScrollPosition(flow.position, top);
            }

            // The amount is set before notifyItemChanged so the rebound row shows it, and the next
            // AddToCartFlow adds its step to this value.
            flow.product.joinCarMap.joinedCartAmount = amount;
            flow.adapter.notifyItemChanged(flow.position);

            if (flow.parent.layout.listener != null) {
                flow.parent.layout.listener.onAmountChanged(flow.product.productId, amount);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        ToastUtils.show(message);
    }
}
