/*
 * Binds each DiagnosisItem of a search result list to one row layout and shows only its icdName,
 * with list and load-more handling inherited from BaseLoadMoreAdapter.
 */
package app.order.adapter;

import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;

import app.order.model.DiagnosisItem;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchSicknessAdapter extends BaseLoadMoreAdapter<DiagnosisItem, BaseViewHolder> {
    public SearchSicknessAdapter(@Nullable List<DiagnosisItem> data) {
        super(R.layout.order_layout_item_user_medicine_sickness_search, data);
    }

    @Override
    public void convert(BaseViewHolder holder, DiagnosisItem item) {

        holder.setText(R.id.order_item_user_medicine_sickness_search_tv_name, item.icdName);

    }
}
