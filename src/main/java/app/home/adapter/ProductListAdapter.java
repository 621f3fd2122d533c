package app.home.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import b.b.i0;

import app.home.classify.model.ProductItem;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.home.widget.CFProductListCell;

import d.g.a.b.a.e_2;

import java.util.List;

/**
 * @Description: 商品列表适配器
 */
public class ProductListAdapter extends BaseLoadMoreAdapter<ProductItem, e_2> {

    public int selectedIndex;

    public ProductListAdapter(@i0 List<ProductItem> data) {
        super(data);
    }

    @Override
    public e_2 d(ViewGroup parent, int viewType) {
        CFProductListCell itemView = new CFProductListCell(A);
        return new e_2(itemView) {
            {
                a.setLayoutParams(new RecyclerView.q(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void a(e_2 holder, ProductItem item) {
        ((CFProductListCell) holder.a).bind(item, holder.l(), selectedIndex);
        setLoadEndTextRes(R.string.list_footer_hasload_all);
    }
}
