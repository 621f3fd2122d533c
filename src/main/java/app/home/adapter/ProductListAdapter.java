/*
 * Load-more list adapter that shows each ProductItem in a product cell built in code. Each bind
 * passes the item, its position and the selected index to the cell, so the cell itself decides how
 * the selected row looks.
 */
package app.home.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import app.home.classify.model.ProductItem;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.home.widget.CFProductListCell;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @Description: 商品列表适配器
 */
public class ProductListAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {

    /**
     * Position of the selected row, passed to every cell on bind; 0 until set.
     */
    public int selectedIndex;

    public ProductListAdapter(@Nullable List<ProductItem> data) {
        super(data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Cells are created directly rather than inflated from a layout, so layout params must be
        // set by hand.
        CFProductListCell itemView = new CFProductListCell(mContext);
        return new BaseViewHolder(itemView) {
            {
                // Full width and wrap-content height; without these the cell would not span the
                // RecyclerView's width.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    /**
     * Only stores the index; rows already on screen change only when they are bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void convert(BaseViewHolder holder, ProductItem item) {
        ((CFProductListCell) holder.itemView).bind(item, holder.getLayoutPosition(), selectedIndex);
        // Sets the footer text shown once all data has loaded, and does so again on every bind.
        setLoadEndTextRes(R.string.list_footer_hasload_all);
    }
}
