package app.store.list;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.home.classify.model.StoreProduct;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.store.widget.StoreCFProductListCell;

import d.g.a.b.a.e_2;

import java.util.List;

public class StoreProductListAdapter extends BaseLoadMoreAdapter<StoreProduct, e_2> {

    public int sortType;

    public StoreProductListAdapter(@Nullable List list) {
        super(list);
    }

    @Override
    public e_2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        StoreCFProductListCell view = new StoreCFProductListCell(mContext);
        return new e_2(view) {
            {
                a.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        };
    }


    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void convert(e_2 helper, StoreProduct product) {
        StoreCFProductListCell cell = (StoreCFProductListCell) helper.a;
        cell.bindData(product, sortType, helper.l());
        setLoadEndTextRes(R.string.list_footer_hasload_all);
    }
}
