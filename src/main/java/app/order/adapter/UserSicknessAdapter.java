/*
 * Renders diagnosis items as tag-style rows whose look follows the item's selection state, and
 * lets the user delete tags that are not preset. A delete tap removes the item from the adapter's
 * own data list and then rebinds every row. The adapter keeps no state of its own beyond that
 * list, so the selection and preset flags on each DiagnosisItem decide everything shown.
 */
package app.order.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;

import app.order.model.DiagnosisItem;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserSicknessAdapter extends BaseLoadMoreAdapter<DiagnosisItem, BaseViewHolder> {
    public UserSicknessAdapter(@Nullable List<DiagnosisItem> data) {
        super(R.layout.order_layout_item_user_medicine_sickness, data);
    }

    @Override
    public void convert(final BaseViewHolder holder, DiagnosisItem item) {

        holder.setText(R.id.order_item_user_medicine_sickness_tv_name, item.icdName);

        // Both branches set the text color and the background, so a recycled row never keeps the
        // previous item's selected or unselected look.
        if (item.isSelected()) {
            holder.setTextColor(R.id.order_item_user_medicine_sickness_tv_name, ContextCompat.getColor(mContext, R.color._0acb92));
            holder.setBackgroundRes(R.id.order_item_user_medicine_sickness_tv_name, R.drawable.bg_solid_f6fffc_stroke_9ddfcc_corner_20dp);
        } else {
            holder.setTextColor(R.id.order_item_user_medicine_sickness_tv_name, ContextCompat.getColor(mContext, R.color._333333));
            holder.setBackgroundRes(R.id.order_item_user_medicine_sickness_tv_name, R.drawable.bg_solid_ffffff_stroke_e1e1e1_corner_20dp);
        }

        // Preset tags cannot be deleted: the icon is hidden and its listener cleared, so a
        // recycled row that once held a deletable tag loses its old listener.
        if (item.isPresetTag) {
            holder.setVisible(R.id.order_item_user_medicine_sickness_iv_delete, false);
            holder.getView(R.id.order_item_user_medicine_sickness_iv_delete).setOnClickListener(null);
        } else {
            holder.setVisible(R.id.order_item_user_medicine_sickness_iv_delete, true);
            holder.getView(R.id.order_item_user_medicine_sickness_iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UserSicknessAdapter.class);
                    // The position is read when the click happens, not when the row was bound, so
                    // the right item is removed even after earlier deletions shifted the list.
                    mData.remove(holder.getAdapterPosition());
                    // A full refresh rebinds every row, so later rows pick up their new positions
                    // and listeners.
                    UserSicknessAdapter.this.notifyDataSetChanged();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }
}
