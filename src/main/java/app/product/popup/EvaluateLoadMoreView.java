/*
 * Supplies the layout and the ids of the loading, failed and end views that the
 * BaseRecyclerViewAdapterHelper library switches between for a list's load-more footer.
 */
package app.product.popup;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class EvaluateLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.product_widget_evaluate_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.base_layout_load_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.base_layout_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.base_layout_load_end_view;
    }
}
