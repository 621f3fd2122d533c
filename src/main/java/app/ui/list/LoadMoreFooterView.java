/*
 * A load-more footer that maps the base view's loading, failed and end states to ids in one
 * layout, and can replace the end-state label.
 */
package app.ui.list;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class LoadMoreFooterView extends LoadMoreView {

    public CharSequence loadEndText;

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_load_more;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.base_layout_load_end_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.base_layout_load_fail_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.base_layout_load_loading_view;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        // The label is set after the base binding. If no text was given, the layout's own text
        // stays.
        if (this.loadEndText != null) {
            holder.setText(R.id.base_layout_load_end_tv_text, this.loadEndText);
        }
    }

    public void setLoadEndText(CharSequence endText) {
        // Null is ignored, so once text is set it can't be cleared back to the layout's default.
        if (endText == null) {
            return;
        }

        this.loadEndText = endText;
    }
}
