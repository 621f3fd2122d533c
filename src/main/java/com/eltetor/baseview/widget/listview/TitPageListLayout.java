package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.widget.list.page.api.EmptyStateView;
import app.ui.widget.list.page.api.PageInfoView;
import app.ui.widget.list.page.api.SpecialPageView;
import app.ui.widget.list.page.api.TipsView;

import eltetor.eltetor.R;

/**
 * ListView 加载更多
 *
 */
public class TitPageListLayout extends RelativeLayout implements SpecialPageView,
        EmptyStateView, PageInfoView, TipsView {
    public PageListView listView;

    /** 默认为-1,不显示 */
    public int totalPage = -1;
    public int pageSize = 10;

    public int lastPage;
    public int lastTotalPage;
    public TextView tipsText;

    public AbsListView.OnScrollListener scrollListener;
    public boolean pageHintVisible = true;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;

    public TitPageListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TitPageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitPageListLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_listview_layout, this);
        bindViews();
        setupListScroll();
    }
    private void bindViews() {
        listView = findViewById(R.id.lvPageListView);
        emptyLayout = findViewById(R.id.llListEmpty);
        emptyImage = findViewById(R.id.ivListEmpty);
        emptyText = findViewById(R.id.tvListEmpty);
        tipsText = findViewById(R.id.tvPageTips);
        // The layout starts empty. emptyImage and emptyText stay referenced in fields and are
        // added back by the setEmpty methods.
        emptyLayout.removeAllViews();
        // Registered as the page empty view, the layout stays hidden until the first finishLoad.
        listView.setPageEmptyView(emptyLayout);
        tipsText.setVisibility(View.GONE);
    }

    @Override
    public void loadPage() {
        listView.loadPage();
    }

    @Override
    public LinearLayout setCustomEmptyView(View view) {
        emptyLayout.removeAllViews();
        emptyLayout.addView(view);
        return emptyLayout;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 获取总页数
     */
    public int getTotalPage() {
        int count = listView.getCount();
        int totalPage = 0;
        totalPage = count / pageSize;
        // getCount() includes the footer, so a remainder larger than the footer count means a
        // partial page. For example, with pageSize 10: 25 rows plus a footer gives 26, so 2 full
        // pages plus a remainder of 6 makes 3. 20 rows plus a footer gives 21, and a remainder of
        // 1 stays at 2. pageSize must not be 0.
        if (count % pageSize > listView.getFooterViewsCount()) {
            totalPage++;
        }
        // totalPage defaults to -1, so the computed count wins unless setTotalPage gave a larger
        // value.
        return Math.max(this.totalPage, totalPage);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the list, not to this layout.
        listView.setBackgroundColor(color);
    }

    @Override
    public void setFooterVisibility(boolean visible) {
        listView.setFooterVisibility(visible);
    }

    @Override
    public void setHaveMoreData(boolean haveMore) {
        listView.setHaveMoreData(haveMore);
    }

    public void setListDividerHeight(int DividerHeight) {
        listView.setDividerHeight(DividerHeight);
    }

    public void setNoscroll(boolean noScroll) {
        if (listView != null) {
            listView.setNoscroll(noScroll);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void setOnPageListener(OnPageListener pageListener) {
        listView.setOnPageListener(pageListener);
    }

    /**
     * 一定要用PageListLayout自己的setOnScrollListener
     * 不能用this.setOnScrollListener(listener);
     *
     * @param l
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setPageHintVisible(boolean pageHintVisible) {
        this.pageHintVisible = pageHintVisible;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void setTotalPage(int count) {
        this.totalPage = count;
    }


    @Override
    public void finishLoad(boolean haveMoreData) {
        listView.finishLoad(haveMoreData);
    }

    @Override
    public LinearLayout getTipsLayout(String text) {
        return listView.getTipsLayout(text);
    }

    @Override
    public LinearLayout getTipsLayout(View view) {
        return listView.getTipsLayout(view);
    }

    @Override
    public TextView setEmptyText(String string) {
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyText);
        emptyText.setText(string);
        return emptyText;
    }

    @Override
    public ImageView setEmptyImage(int resId) {
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyImage);
        emptyImage.setImageResource(resId);
        return emptyImage;
    }

    public void setupListScroll() {
        // This goes through PageListView's override, so it becomes that list's external listener.
        // The list's own next-page trigger keeps working. That is why this class keeps its own
        // scrollListener and forwards to it first.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view,
                                 final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }

                if (!pageHintVisible) {
                    return;
                }

                // This is the 1-based page of the last visible row. With first 12 and 9 visible,
                // the last position is 20, and 20 / 10 + 1 gives page 3.
                final int page = (firstVisibleItem + visibleItemCount - 1)
                        / pageSize + 1;
                // The text is posted only when the page or total changes, not on every scroll
                // frame.
                if (lastPage != page || lastTotalPage != getTotalPage()) {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The page shown never exceeds the total, so the last partial screen
                            // reads total/total.
                            if (page < getTotalPage()) {
                                tipsText.setText(page + "/"
                                        + getTotalPage());
                            } else {
                                tipsText.setText(getTotalPage()
                                        + "/" + getTotalPage());
                            }
                        }
                    }, 100);
                    lastPage = page;
                    lastTotalPage = getTotalPage();
                }
            }

            @Override
            public void onScrollStateChanged(final AbsListView view,
                                             final int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }

                if (!pageHintVisible) {
                    return;
                }

                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The hint shows only while scrolling and only if setTotalPage stored a
                        // positive value. This reads the field, not getTotalPage(), so the default
                        // -1 keeps it hidden.
                        tipsText.setVisibility(scrollState
                                != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && totalPage > 0 ? View.VISIBLE : View.GONE);
                    }
                }, 100);
            }
        });
    }

    @Override
    public EmptyState setEmptyImageAndText(int resImgID, String tips) {
        EmptyState emptyState = new EmptyState();

        // Each setter clears the layout before adding, since a view already attached to a parent
        // cannot be added again.
        emptyLayout.removeAllViews();
        emptyImage.setImageResource(resImgID);
        emptyLayout.addView(emptyImage);
        emptyState.imageView = emptyImage;

        emptyText.setText(tips);
        emptyLayout.addView(emptyText);
        emptyState.textView = emptyText;
        return emptyState;
    }

}
