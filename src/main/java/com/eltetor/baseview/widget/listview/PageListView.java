package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ui.widget.list.page.api.SpecialPageView;
import app.ui.widget.list.page.api.TipsView;

import eltetor.eltetor.R;

/**
 * 带下拉加载更多的ListView
 *
 */
public class PageListView extends ListView implements SpecialPageView,
        TipsView {
    public static final String TAG = PageListView.class.getSimpleName();

    public FooterLoadingView footerView;
    /**
     * listView是否正在请求远程数据
     */
    public boolean isLoading;
    /**
     * 数据的更多页面是否还在服务器端
     */
    public boolean hasMoreItems;
    /**
     * 外部listener
     */
    public OnScrollListener scrollListener;
    /**
     * 用来解决范围界面获得高度的问题
     */
    public boolean noScroll;

    /**
     * 分页加载回调
     */
    public OnPageListener listener;
    /**
     * 是否显示加载动画 默认不显示
     */
    public boolean showLoading = false;
    public boolean scrollLoadEnable = true;
    public View emptyView;

    public PageListView(Context context) {
        super(context);
        footerView = new FooterLoadingView(getContext());
        this.isLoading = false;
        this.hasMoreItems = false;
        this.noScroll = false;
        initScrollListener();
    }

    public PageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerView = new FooterLoadingView(getContext());
        this.isLoading = false;
        this.hasMoreItems = false;
        this.noScroll = false;
        initScrollListener();

    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new FooterLoadingView(getContext());
        this.isLoading = false;
        this.hasMoreItems = false;
        this.noScroll = false;
        initScrollListener();
    }
    private void loadNextPage() {
        // The check and setting isLoading share one lock, so two scroll callbacks cannot both
        // start a load for the same page.
        synchronized (this) {
            if (canLoadMore()) {
                setIsLoading(true);
            } else {
                return;
            }
        }

        if (listener != null) {
            // The empty view is detached while a page is requested so the empty state does not
            // flash before the first page arrives. finishLoad re-attaches it.
            super.setEmptyView(null);
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            listener.loadPage();
        } else {
            // Without a page listener the flag is cleared again, so a later scroll can still try
            // to load.
            setIsLoading(false);
            Log.e(TAG, "page listener is null!!!");
        }

    }
    private void setIsLoading(boolean isloading) {
        this.isLoading = isloading;
        // Only the loading state is pushed to the footer. Clearing the flag leaves the footer as
        // setHasMoreItems last set it.
        if (isloading) {
            footerView.showLoading();
        }
    }
    public boolean getIsLoading() {
        return this.isLoading;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (noScroll) {
            // With noScroll the list is measured AT_MOST a huge height, so it reports the full
            // height of all rows. The value is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps
            // its size in 30 bits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEmptyView(View v) {
        super.setEmptyView(v);
        setPageEmptyView(v);
    }
    @Override
    public void setFooterVisibility(boolean visible) {
        if (footerView == null) {
            return;
        }
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);

        }

    }

    @Override
    public void setHaveMoreData(boolean haveMore) {
        this.setHasMoreItems(haveMore);
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (this.hasMoreItems) {
            // The "has more" footer appears only when showLoading is set. "No more" is always
            // shown.
            if (showLoading) {
                footerView.showHasMore();
            }
        } else {
            footerView.showNoMore();
        }
    }

    public void setNoscroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setOnPageListener(OnPageListener pageListener) {
        this.listener = pageListener;
        this.setHasMoreItems(true);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // This only stores the listener. The internal listener set in initScrollListener stays
        // installed and forwards each event here before its own load check.
        this.scrollListener = l;

    }

    public void setOnScrollLoadEnable(boolean enable) {
        scrollLoadEnable = enable;
        // This also clears hasMoreItems. Re-enabling does not restore it, so setHasMoreItems or
        // loadPage on an empty list is needed.
        this.hasMoreItems = false;
    }

    public void setPageEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @SuppressWarnings("deprecation")
    private void initScrollListener() {
        this.setDivider(null);
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                // A load is attempted on every scroll state change, idle included. canLoadMore
                // decides whether it goes ahead.
                if (!isLoading && scrollLoadEnable) {
                    loadNextPage();
                }

            }
        });
    }

    private boolean canLoadMore() {
        // Loads only when no load is running, more pages exist, and fewer than 5 rows lie past the
        // last visible one. getCount() includes header and footer rows, so with 20 rows and last
        // visible position 16 the gap is 4 and a load starts.
        return !isLoading && hasMoreItems && (getCount() - getLastVisiblePosition() < 5);
    }

    @Override
    public void loadPage() {
        // This counts only data rows. An empty list forces hasMoreItems to true, so the first page
        // is always requested.
        if (getAdapter().getCount() - getFooterViewsCount()
                - getHeaderViewsCount() <= 0) {
            setHasMoreItems(true);
        }
        loadNextPage();
    }

    public boolean hasLoadingView() {
        return (findViewById(R.id.loading_view) != null);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListView#setAdapter(android.widget.ListAdapter)
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once, so repeated setAdapter calls do not stack footers. It is
        // added as a non-selectable row.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
            footerView
                    .setBackgroundDrawable(this.getDivider());
        }
        super.setAdapter(adapter);
    }

    @Override
    public void finishLoad(boolean haveMoreData) {
        if (emptyView != null) {
            // This calls super directly, because the override would also hide the view through
            // setPageEmptyView.
            super.setEmptyView(emptyView);
        }
        setHasMoreItems(haveMoreData);
        setIsLoading(false);
    }

    @Override
    public LinearLayout getTipsLayout(String tips) {
        return footerView.getTipsLayout(tips);
    }

    @Override
    public LinearLayout getTipsLayout(View view) {
        return footerView.getTipsLayout(view);
    }

}
