/*
 * Handles the confirm button of the delete dialog: it deletes the item's product from the cart and
 * hands the outcome to an AddToCartCallback, which uses the selector, old count and dialog held
 * here to roll back or close.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.view.View;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.cart.action.CartManager;

import cn.brilevo.linkpharm.base.widgets.NumberSelectorView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class ConfirmDeleteClickListener implements View.OnClickListener {

    public final QuantityChangeListener quantityListener;
    public final NumberSelectorView numberSelector;
    /**
     * Count shown before the user went to zero; the callback restores it if deletion fails.
     */
    public final int oldNumber;
    public final CommonDialog dialog;

    public ConfirmDeleteClickListener(QuantityChangeListener quantityListener, NumberSelectorView numberSelector, int oldNumber, CommonDialog dialog) {
        this.quantityListener = quantityListener;
        this.numberSelector = numberSelector;
        this.oldNumber = oldNumber;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Click handling is bracketed by MethodInfo enter and end calls tagged with
        // CFProductListCell, then recorded as a view click.
        MethodInfo.onClickEventEnter(v, CFProductListCell.class);
        CartManager.deleteProductById(quantityListener.item.productId, new AddToCartCallback(this));
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
