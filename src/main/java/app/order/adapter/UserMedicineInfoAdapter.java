/*
 * Binds drug-user entries in a load-more list. Each row shows a name and an age with a suffix, and
 * its edit icon opens the add or edit activity for that entry. A row is drawn as selected when its
 * adapter position equals selectedPosition, which starts at -1 so that no row is selected. Setting
 * it does not redraw any rows, so callers must refresh the adapter themselves.
 */
package app.order.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import app.order.model.DrugUserModel;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.activity.OrderUseMedicineManInfoAddActivity;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserMedicineInfoAdapter extends BaseLoadMoreAdapter<DrugUserModel, BaseViewHolder> {
    public int selectedPosition = -1;

    public UserMedicineInfoAdapter(@Nullable List<DrugUserModel> data) {
        super(R.layout.order_layout_item_user_medicine_info, data);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, DrugUserModel item) {
        helper.setText(R.id.order_item_user_medicine_info_tv_name, item.drugUserName);
        helper.setText(R.id.order_item_user_medicine_info_tv_age, item.age + "岁");
        helper.getView(R.id.order_item_user_medicine_info_iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The enter and end calls bracket the navigation for click instrumentation, and
                // the view click is recorded afterwards.
                MethodInfo.onClickEventEnter(v, UserMedicineInfoAdapter.class);
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException when the icon is tapped.
                OrderUseMedicineManInfoAddActivity.start((Activity) mContext, item);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The selection is set on every bind because recycled item views keep their earlier
        // selected state.
        helper.itemView.setSelected(helper.getAdapterPosition() == selectedPosition);
    }

}
