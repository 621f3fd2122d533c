package cn.brilevo.linkpharm.base.pageload.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 多页加载器
 */

public class PageRecyclerView extends FrameLayout {


    private LinearLayout pageLayout;
    private TextView currentPageText;
    private TextView totalPageText;
    private RecyclerView recyclerView;
    private BaseLoadMoreAdapter adapter;
    private ImageView backTopView;
    private int currentPage = 0;
    private int lastPage = 0;
    /**
     * -1 means unset; page tracking and the page indicator stay off until both this and pageTotal
     * are set.
     */
    private int pageSize = -1;
    private int pageTotal = -1;

    public PageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pageload_layout_page_recyclerview, this);
        recyclerView = findViewById(R.id.pageload_recycler_view);

        pageLayout = findViewById(R.id.ll_pageload_page);
        currentPageText = findViewById(R.id.tv_pageload_tv_page_current);
        totalPageText = findViewById(R.id.tv_pageload_tv_page_total);
        backTopView = findViewById(R.id.iv_page_load_back_top);

        backTopView.setOnClickListener(v -> {
            recyclerView.scrollToPosition(0);
            // Hidden at once, because scrollToPosition jumps straight to the top.
            backTopView.setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (pageSize != -1 && pageTotal != -1) {
                    PageRecyclerView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Hidden while idle, when no total is known, or before onScrolled has
                            // filled the current page text. The 100 ms delay matches the text
                            // update posted from onScrolled.
                            pageLayout.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE || pageTotal <= 0 || TextUtils.isEmpty(currentPageText.getText()) ? View.GONE : View.VISIBLE);
                        }
                    }, 100);
                }

                //滚动到底部，去加载更多
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isAtListEnd() && null != adapter) {
                    // The footer is rebound so the changed load-more status shows at once.
                    adapter.getLoadMoreModule().setLoadMoreStatus(1);
                    adapter.notifyItemChanged(adapter.getLoadMoreViewPosition());
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        //当上划列表滑至底部视图的一定倍数值后，显示回到顶部
                        int triggerIndex = Math.max(0, lastVisibleItem - firstVisibleItem);
                        // The button shows only past about three screens. With first 10 and last
                        // 17 visible, the threshold is 21, so it appears once the last visible
                        // index exceeds 21.
                        int destinationIndex = triggerIndex * 3;
                        if (lastVisibleItem > destinationIndex) {
                            backTopView.setVisibility(View.VISIBLE);
                        } else {
                            backTopView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The button stays hidden during any drag or fling.
                    backTopView.setVisibility(View.GONE);
                }
            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also reports a scroll with dy 0 after a layout pass, so this hides
                // the button on that event too.
                if (backTopView.getVisibility() == VISIBLE && dy == 0) {
                    backTopView.setVisibility(View.GONE);
                }
                if (pageSize != -1 && pageTotal != -1) {
                    //如果是LinearLayoutManager

                    if (PageRecyclerView.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        //获取LinearLayoutManager
                        LinearLayoutManager layoutManager = (LinearLayoutManager) PageRecyclerView.this.recyclerView.getLayoutManager();
                        //得到当前显示的最后一个item的位置
                        int currentItemPos = layoutManager.findLastVisibleItemPosition();
                        //得到当前加载的页码
                        int currentLoadPage = (currentItemPos / pageSize) + 1;
                        // Skips reposting while neither the page nor the total has changed.
                        if (currentPage == currentLoadPage && lastPage == getTotalPage())
                            return;
                        PageRecyclerView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The computed page is capped at the total. With pageSize 10 and
                                // last visible index 45, the page is 5; with a total of 4, this
                                // shows 4 / 4.
                                if (currentLoadPage < getTotalPage()) {
                                    currentPageText.setText(String.valueOf(currentLoadPage));
                                    totalPageText.setText(String.valueOf(getTotalPage()));
                                } else {
                                    currentPageText.setText(String.valueOf(getTotalPage()));
                                    totalPageText.setText(String.valueOf(getTotalPage()));
                                }
                            }
                        }, 100);
                        // Recorded right away, not when the posted update runs, so later scroll
                        // events within the delay are skipped.
                        currentPage = currentLoadPage;
                        lastPage = getTotalPage();
                    }
                }
            }
        });
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(@Nullable BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置单页显示条数
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置总页数
     */
    public void setPageTotal(int pageTotal) {
        // Takes effect on the next scroll; nothing is redrawn here.
        this.pageTotal = pageTotal;
    }


    private int getTotalPage() {
        return pageTotal;
    }



    /**
     * 判断当前RecyclerView是否已经到底了
     */
    private boolean isAtListEnd() {
        // With an adapter, the list counts as ended only while its load-more status is 3; with no
        // adapter the status check is skipped.
        if (null != adapter && adapter.getLoadMoreModule().getLoadMoreStatus() != 3)
            return false;
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Counts as the end when fewer than 2 positions remain past the last visible one.
                // With a count of 20 and last visible 19, that leaves 1.
                return ((layoutManager.getItemCount() - ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()) < 2);
            }
        }
        return false;
    }

}
