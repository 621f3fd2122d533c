package app.order.adapter;

import b.b.Nullable;

import app.ui.list.BaseLoadMoreAdapter;

import app.order.model.DiagnosisItem;

import cn.brilevo.linkpharm.R;

import d.g.a.b.a.BaseViewHolder;

import java.util.List;

public class SearchSicknessAdapter extends BaseLoadMoreAdapter<DiagnosisItem, BaseViewHolder> {
    public SearchSicknessAdapter(@Nullable List<DiagnosisItem> data) {
        super(R.layout.order_layout_item_user_medicine_sickness_search, data);
    }

    @Override
    public void a(BaseViewHolder holder, DiagnosisItem item) {

        holder.a(R.id.order_item_user_medicine_sickness_search_tv_name, item.icdName);

    }
}
