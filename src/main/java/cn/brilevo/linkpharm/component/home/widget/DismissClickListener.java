/*
 * Handles the cancel button of the delete dialog by closing it and recording the click; the cart
 * and the number selector are left as they are.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.view.View;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class DismissClickListener implements View.OnClickListener {

    public final QuantityChangeListener quantityListener;
    public final CommonDialog dialog;

    public DismissClickListener(QuantityChangeListener quantityListener, CommonDialog dialog) {
        this.quantityListener = quantityListener;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CFProductListCell.class);
        // Only the dialog is dismissed; no cart call is made and the selector is not reset here.
        dialog.dismiss();
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
