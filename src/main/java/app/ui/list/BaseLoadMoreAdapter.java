/*
 * A RecyclerView adapter base that installs a LoadMoreFooterView as the load-more footer in every
 * constructor, so subclasses only bind their items. The footer is kept in a field so its
 * end-of-list text can be changed later, either directly or from a string resource.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

public abstract class BaseLoadMoreAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public LoadMoreFooterView loadMoreView;

    public BaseLoadMoreAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        // The footer is created before initLoadMore because that call hands this exact instance to
        // the base adapter.
        loadMoreView = new LoadMoreFooterView();
        initLoadMore();
    }

    public BaseLoadMoreAdapter(@Nullable List<T> data) {
        super(data);
        loadMoreView = new LoadMoreFooterView();
        initLoadMore();
    }

    public BaseLoadMoreAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        loadMoreView = new LoadMoreFooterView();
        initLoadMore();
    }

    private void initLoadMore() {
        setLoadMoreView(loadMoreView);
    }

    public LoadMoreView getLoadMoreModule() {
        return this.loadMoreView;
    }

    public void setLoadEndText(CharSequence text) {
        loadMoreView.setLoadEndText(text);
    }

    public void setLoadEndTextRes(@StringRes int textRes) {
        // Resolves the resource to styled text through the adapter's context and passes it to the
        // same footer setter as setLoadEndText.
        loadMoreView.setLoadEndText(mContext.getResources().getText(textRes));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}
