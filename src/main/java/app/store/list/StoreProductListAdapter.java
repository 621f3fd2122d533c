/*
 * Binds ProductItem rows into StoreCFProductListCell views for a load-more list. Each row is a new
 * cell wrapped in a holder with full-width, wrap-height params. Binding passes the adapter's
 * current sortType and the row's layout position to the cell.
 */
package app.store.list;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.home.classify.model.ProductItem;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.store.widget.StoreCFProductListCell;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StoreProductListAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {

    /**
     * Changing this does not refresh any rows. Only rows bound after setSortType see the new
     * value.
     */
    public int sortType;

    public StoreProductListAdapter(@Nullable List list) {
        super(list);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        StoreCFProductListCell view = new StoreCFProductListCell(mContext);
        return new BaseViewHolder(view) {
            {
                // Replaces the cell's params with RecyclerView ones, so each row spans the list's
                // width and takes only the height it needs.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        };
    }


    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void convert(BaseViewHolder helper, ProductItem product) {
        StoreCFProductListCell cell = (StoreCFProductListCell) helper.itemView;
        cell.bindData(product, sortType, helper.getLayoutPosition());
        // Re-applied with the same string on every bind, setting the footer text shown once
        // loading has ended.
        setLoadEndTextRes(R.string.list_footer_hasload_all);
    }
}
