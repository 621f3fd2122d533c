/*
 * Shows an entry row on the order confirmation screen for the medication user's details, switching
 * between an empty prompt and an info group. setPrescription decides whether the row appears at
 * all and, when it does, resets it to the empty prompt. setData shows the info group for a
 * non-null DrugUserModel and the empty prompt for null, and makes the row visible in both cases.
 * Tapping the row launches OrderUseMedicineManInfoActivity with whatever data and drug list are
 * currently stored, including null. The Context must be an Activity because the click handler
 * casts it.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.order.model.DrugUserModel;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.activity.OrderUseMedicineManInfoActivity;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ConfirmOrderOTCInfoLayout extends LinearLayout {
    public ViewGroup emptyView;
    public ViewGroup infoView;

    public DrugUserModel data;
    public ArrayList<Integer> drugList;

    public DrugUserModel getData() {
        return data;
    }


    public ArrayList<Integer> getDrugList() {
        return drugList;
    }

    /**
     * Makes the row visible even if setPrescription(false) hid it earlier, so call order decides
     * the final state. Calling setPrescription(true) after this resets the row to the empty
     * prompt. Calling this after setPrescription(false) shows the row again.
     */
    public void setData(DrugUserModel data) {
        this.data = data;
        if (this.data != null) {
            setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            infoView.setVisibility(VISIBLE);
        } else {
            setVisibility(VISIBLE);
            emptyView.setVisibility(VISIBLE);
            infoView.setVisibility(GONE);
        }
    }

    /**
     * Only stores the list for the next tap; no view changes here.
     */
    public void setDrugList(ArrayList<Integer> drugList) {
        this.drugList = drugList;
    }

    /**
     * With true, the row appears showing the empty prompt even if data is already stored. With
     * false, the whole row is hidden and the stored data is kept.
     */
    public void setPrescription(boolean hasPrescription) {
        if (hasPrescription) {
            setVisibility(VISIBLE);
            emptyView.setVisibility(VISIBLE);
            infoView.setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    public ConfirmOrderOTCInfoLayout(Context context) {
        this(context, null);
    }

    public ConfirmOrderOTCInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates with this view as the root so emptyView and infoView can be found. setData and
     * setPrescription dereference them, so the constructor runs this first.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_confirm_order_otc_info, this);
        emptyView = findViewById(R.id.order_layout_confirm_order_otc_cd_empty);
        infoView = findViewById(R.id.order_layout_confirm_order_otc_cd_info);

        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ConfirmOrderOTCInfoLayout.class);
                OrderUseMedicineManInfoActivity.launch((Activity) getContext(),
                        getData(), getDrugList());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
