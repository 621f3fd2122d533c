/*
 * Binds ProductTableItem title/content pairs to the rows of a load-more list adapter. Each bound
 * row fills two text views in the item layout whose resource id is passed to the constructor.
 */
package app.product.adapter;

import app.product.model2.ProductTableItem;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

public class TableItemAdapter extends BaseLoadMoreAdapter<ProductTableItem, BaseViewHolder> {
    public TableItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, ProductTableItem item) {
        helper.setText(R.id.tv_product_adapter_table_item_layout_middle_name, item.title);
        helper.setText(R.id.tv_product_adapter_table_item_layout_middle_desc, item.content);
    }

}
