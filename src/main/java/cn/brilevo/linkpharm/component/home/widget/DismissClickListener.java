package cn.brilevo.linkpharm.component.home.widget;

import android.view.View;

import app.ui.picture.ActionDialog;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class DismissClickListener implements View.OnClickListener {

    public final QuantityChangeListener quantityListener;
    public final ActionDialog dialog;

    public DismissClickListener(QuantityChangeListener quantityListener, ActionDialog dialog) {
        this.quantityListener = quantityListener;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CFProductListCell.class);
        dialog.dismiss();
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
