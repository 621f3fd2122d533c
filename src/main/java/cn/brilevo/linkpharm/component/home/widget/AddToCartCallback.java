/*
 * Receives the outcome of the cart deletion started from the delete confirmation dialog: on
 * failure it puts the number selector back to its previous count, on success it reports a
 * CategoryTabAddProduct event with type 2, and either way it closes the dialog. The item,
 * category, position, selector and dialog are all reached through the ConfirmDeleteClickListener
 * that created it.
 */
package cn.brilevo.linkpharm.component.home.widget;

import app.common.util.ToastUtils;
import app.cart.action.CartManager;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

public class AddToCartCallback implements CartManager.CartCallback {
    /**
     * Set by onResult and read by onMessage; it starts false, so a message that arrives before any
     * result is shown.
     */
    public boolean succeeded;
    public final ConfirmDeleteClickListener confirmListener;

    public AddToCartCallback(ConfirmDeleteClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(boolean success) {
        this.succeeded = success;
        if (!success) {
            // Failure restores the count that was showing before the user chose zero.
            confirmListener.numberSelector.setNumber(confirmListener.oldNumber);
        } else {
            // CategoryTabAddProduct 分类tab商品加购
            AnalyticsManager.getInstance().track2(
                    new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("CategoryTabAddProduct")
                            .setCategory("分类tab商品加购")
                            .putProperty("productId", confirmListener.quantityListener.item.productId)
                            .putProperty("productName", confirmListener.quantityListener.item.drugName)
                            .putProperty("price", confirmListener.quantityListener.item.unitPrice)
                            .putProperty("categoryId", confirmListener.quantityListener.categoryId)
                            .putProperty("index", confirmListener.quantityListener.index + 1)
                            .putProperty("type", 2)
                            .build()
            );
        }

        confirmListener.dialog.dismiss();
    }

    @Override
    public void onMessage(String message) {
        if (!succeeded) {
            ToastUtils.show(message);
        }
    }
}
