/*
 * Receives the result of a cart quantity update started by QuantityChangeListener. On failure it
 * puts the selector back to oldNumber; on success it writes newNumber into the item's joinCarMap
 * when that map exists; then it sends a CategoryTabAddProduct event whose type reflects the
 * direction of the change. onMessage shows the server message as a toast unless the update
 * succeeded.
 */
package cn.brilevo.linkpharm.component.home.widget;

import app.common.util.ToastUtils;
import app.cart.action.CartManager;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.base.widgets.NumberSelectorView;

public class UpdateCartCallback implements CartManager.CartCallback {
    public final QuantityChangeListener quantityListener;
    public final NumberSelectorView numberSelector;
    /**
     * Written by onResult and read by onMessage; false until a successful result arrives.
     */
    public boolean succeeded;
    public final int oldNumber;
    public final int newNumber;

    public UpdateCartCallback(QuantityChangeListener quantityListener, NumberSelectorView numberSelector, int oldNumber, int newNumber) {
        this.quantityListener = quantityListener;
        this.numberSelector = numberSelector;
        this.oldNumber = oldNumber;
        this.newNumber = newNumber;
    }

    @Override
    public void onResult(boolean success) {
        // Stored before branching so onMessage, if called afterwards, can tell whether to show its
        // message.
        this.succeeded = success;
        if (!success) {
            //更新失败,复原
            numberSelector.setNumber(oldNumber);
        } else if (quantityListener.item.joinCarMap != null) {
            //更新成功
            quantityListener.item.joinCarMap.joinedCartAmount = newNumber;
        }

        // Type 1 marks an increase, as 2 to 3; type 2 covers an equal or smaller count, as 3 to 2.
        // The event is sent after either result, and index + 1 gives a one-based position, so the
        // first item reports 1.
        if (newNumber > oldNumber) {
            // CategoryTabAddProduct 分类tab商品加购
            AnalyticsManager.getInstance().track2(
                    new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("CategoryTabAddProduct")
                            .setCategory("分类tab商品加购")
                            .putProperty("productId", quantityListener.item.productId)
                            .putProperty("productName", quantityListener.item.drugName)
                            .putProperty("price", quantityListener.item.unitPrice)
                            .putProperty("categoryId", quantityListener.categoryId)
                            .putProperty("index", quantityListener.index + 1)
                            .putProperty("type", 1)
                            .build()
            );
        } else {
            // CategoryTabAddProduct 分类tab商品加购
            AnalyticsManager.getInstance().track2(
                    new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("CategoryTabAddProduct")
                            .setCategory("分类tab商品加购")
                            .putProperty("productId", quantityListener.item.productId)
                            .putProperty("productName", quantityListener.item.drugName)
                            .putProperty("price", quantityListener.item.unitPrice)
                            .putProperty("categoryId", quantityListener.categoryId)
                            .putProperty("index", quantityListener.index + 1)
                            .putProperty("type", 2)
                            .build()
            );
        }
    }

    @Override
    public void onMessage(String message) {
        // A message after a successful update is dropped.
        if (!succeeded) {
            ToastUtils.show(message);
        }
    }
}
