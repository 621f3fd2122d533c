package app.order.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import b.b.Nullable;

import app.ui.list.BaseLoadMoreAdapter;

import app.order.model.DiagnosisItem;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import d.g.a.b.a.BaseViewHolder;

import java.util.List;

public class UserSicknessAdapter extends BaseLoadMoreAdapter<DiagnosisItem, BaseViewHolder> {
    public UserSicknessAdapter(@Nullable List<DiagnosisItem> data) {
        super(R.layout.order_layout_item_user_medicine_sickness, data);
    }

    @Override
    public void a(final BaseViewHolder holder, DiagnosisItem item) {

        holder.a(R.id.order_item_user_medicine_sickness_tv_name, item.icdName);

        if (item.isSelected()) {
            holder.h(R.id.order_item_user_medicine_sickness_tv_name, ContextCompat.getColor(A, R.color._0acb92));
            holder.c(R.id.order_item_user_medicine_sickness_tv_name, R.drawable.bg_solid_f6fffc_stroke_9ddfcc_corner_20dp);
        } else {
            holder.h(R.id.order_item_user_medicine_sickness_tv_name, ContextCompat.getColor(A, R.color._333333));
            holder.c(R.id.order_item_user_medicine_sickness_tv_name, R.drawable.bg_solid_ffffff_stroke_e1e1e1_corner_20dp);
        }

        if (item.isPresetTag) {
            holder.d(R.id.order_item_user_medicine_sickness_iv_delete, false);
            holder.e(R.id.order_item_user_medicine_sickness_iv_delete).setOnClickListener(null);
        } else {
            holder.d(R.id.order_item_user_medicine_sickness_iv_delete, true);
            holder.e(R.id.order_item_user_medicine_sickness_iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UserSicknessAdapter.class);
                    D.remove(holder.g());
                    UserSicknessAdapter.this.g();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }
}
