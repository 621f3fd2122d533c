package app.ui.list;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.util.ToastUtils;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Drives paged loading for a PageListHost. pageIndex is 1-based: reloadData loads page 1 and
 * loadNextPage appends the pages after it.
 */
public class PageListController<B> {

    public PageListHost<B> pageView;
    public BaseLoadMoreAdapter<B, ?> adapter;

    public int pageIndex = 1;
    public int pageSize = 20;
    public boolean endReached = false;
    public boolean keepPageIndex = false;

    public interface PageDataCallback<B> {
        void onSuccess(List<B> list);
        void onSuccess(List<B> list, Integer maxPageIndex);
        void onError(String message);
    }

    public PageListController(@NonNull PageListHost<B> pageView) {
        this(pageView, true, true);
    }

    public PageListController(@NonNull PageListHost<B> pageView, boolean enableLoadMore) {
        this(pageView, enableLoadMore, true);
    }

    public PageListController(@NonNull PageListHost<B> pageView, boolean enableLoadMore, boolean enableEflesh) {
        this.pageView = pageView;
        this.adapter = pageView.getAdapter();
        if(enableEflesh){
            if(pageView.getPullRefreshLayout() != null){
                pageView.getPullRefreshLayout().setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadData(true);
                    }
                });
            }
        } else {
            if(pageView.getPullRefreshLayout() != null){
                pageView.getPullRefreshLayout().setPullEnable(false);
            }
        }

        if(enableLoadMore){
            // Load-more fires when five items remain before the end of the list.
            this.adapter.setPreLoadNumber(5);
            this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadNextPage();
                }
            }, pageView.getRecyclerView());
        } else {
            // Without load-more, the adapter still has to be attached to the RecyclerView. In the
            // other branch, the listener overload does this.
            this.adapter.bindToRecyclerView(pageView.getRecyclerView());
        }
    }

    public BaseLoadMoreAdapter getAdapter() {
        return adapter;
    }

    public int getPageSize() {
        return pageSize;
    }


    /**
     * Appends the next page. Once endReached is set, it does nothing until reloadData clears the
     * flag.
     */
    public void loadNextPage(){
        if(endReached || pageView == null){
            return;
        }

        // After a failed page, keepPageIndex holds the index so the next call retries that page.
        // For example, if page 3 fails, the next call asks for page 3 again, not page 4.
        if(!keepPageIndex){
            pageIndex++;
        }
        pageView.onLoadStarted(PageListHost.LOAD_MORE);
        pageView.requestPage(pageIndex, pageSize, new PageDataCallback<B>() {
            @Override
            public void onSuccess(List<B> list) {
                onSuccess(list, null);
            }

            @Override
            public void onSuccess(List<B> list, Integer maxPageIndex) {
                keepPageIndex = false;
                if(adapter != null){
                    if(list != null && !list.isEmpty()){
                        adapter.addData((Collection<B>) list);
                        // With maxPageIndex, loading ends on that page. Without it, only an empty
                        // or null page ends loading.
                        if(maxPageIndex != null){
                            if(pageIndex == maxPageIndex){
                                endReached = true;
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        endReached = true;
                        adapter.loadMoreEnd();
                    }
                }

                if(pageView != null){
                    pageView.onLoadFinished(PageListHost.FINISH_LOAD_MORE);
                }
            }

            @Override
            public void onError(String message) {
                // Set so the next loadNextPage requests the same page again.
                keepPageIndex = true;
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.show(message);
                }
                if(adapter != null){
                    adapter.loadMoreFail();
                }

                if(pageView != null){
                    pageView.onStateChanged(PageListHost.STATE_ERROR);
                }
            }
        });
    }

    private void dispatchLoadFailed(boolean isRefreshState){
        if(adapter == null || pageView == null){
            return;
        }

        if(isRefreshState){
            if(pageView.getPullRefreshLayout() != null){
                pageView.getPullRefreshLayout().finishRefreshLoading(false);
            }
            pageView.onStateChanged(PageListHost.STATE_LOAD_MORE_ERROR);
        } else {
            pageView.onStateChanged(PageListHost.STATE_REFRESH_ERROR);
        }
    }

    /**
     * Resets paging to page 1 and replaces the adapter data. isRefreshState tells a
     * pull-to-refresh apart from a first load.
     */
    public void reloadData(final boolean isRefreshState){
        if(pageView == null){
            return;
        }

        pageIndex = 1;
        keepPageIndex = false;
        endReached = false;
        if(!isRefreshState){
            pageView.onLoadStarted(PageListHost.LOAD_FIRST);
        } else {
            pageView.onLoadStarted(PageListHost.LOAD_REFRESH);
            // Load-more is switched off so no page request runs alongside the pull refresh.
            adapter.setEnableLoadMore(false);
        }
        pageView.requestPage(pageIndex, pageSize, new PageDataCallback<B>() {
            @Override
            public void onSuccess(List<B> list) {
                onSuccess(list, null);
            }

            @Override
            public void onSuccess(List<B> list, Integer maxPageIndex) {
                if(adapter != null && list != null){
                    // If list is the adapter's own data, clearing first would also empty list
                    // before addAll. Equal lists are only re-set.
                    if(Objects.equals(list, adapter.getData())){
                        adapter.setNewData(adapter.getData());
                    } else {
                        adapter.getData().clear();
                        adapter.getData().addAll(list);
                        adapter.setNewData(adapter.getData());
                    }

                    if(maxPageIndex != null){
                        if(pageIndex == maxPageIndex){
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // Without maxPageIndex, a first page shorter than pageSize is the last
                        // one. For example, 12 items with a pageSize of 20 end loading.
                        if(adapter.getData().size() < pageSize){
                            adapter.loadMoreEnd();
                        }
                    }
                }

                if(pageView != null){
                    if(isRefreshState){
                        if(pageView.getPullRefreshLayout() != null){
                            pageView.getPullRefreshLayout().finishRefreshLoading(true);
                        }
                        pageView.onLoadFinished(PageListHost.FINISH_REFRESH_SUCCESS);
                    } else {
                        pageView.onLoadFinished(PageListHost.FINISH_REFRESH);
                    }
                }
            }

            @Override
            public void onError(String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.show(message);
                }
                dispatchLoadFailed(isRefreshState);
            }
        });
    }

    /**
     * After release, loadNextPage and reloadData return at once. Callbacks that arrive later skip
     * their adapter and host updates.
     */
    public void release(){
        this.adapter = null;
        this.pageView = null;
    }
}
