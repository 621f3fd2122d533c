package cn.brilevo.linkpharm.component.my.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.home.classify.model.ProductItem;
import app.product.model.ProductListInfo;
import app.product.ProductNavigator;
import app.util.CollectionUtils;
import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;
import app.image.ImageSettings;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.store.api.UserApi;
import app.response.ApiResponse;
import app.net.ApiCallback;
import lib.common.click.ClickUtils;
import app.util.PriceFormatter;
import app.util.StringUtils;
import app.util.ScreenUtil;
import app.util.DrawableFactory;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.donkingliang.consecutivescroller.IConsecutiveScroller;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyRecommendRecyclerView extends LinearLayout implements IConsecutiveScroller, PageListHost<ProductItem> {
    public ProductAdapter adapter;
    public StaggeredGridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public TextView titleTv;
    public PullToRefreshCompatFrameLayout pullRefreshLayout;
    public boolean titleInList = false;
    public String title = "精选推荐";

    public PageListController<ProductItem> presenter;

    public MyRecommendRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecommendRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecommendRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TextView createTitleView(){
        TextView tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setTextColor(getResources().getColor(R.color._333333));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setPadding(0,0,0, ScreenUtil.dpToPx(getContext(),8));
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText(title);
        return tv;
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_recommend_recycler_view, this);
        titleTv = findViewById(R.id.first_fragment_recommend_title_tv);
        recyclerView = findViewById(R.id.first_fragment_recommend_recycler_view_rv);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Gap handling is off, so items are never shifted between spans after scrolling. Layout is
        // instead re-requested when scrolling goes idle and when a load finishes or the state
        // changes.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ProductAdapter(new ArrayList<>());

        TextView title = createTitleView();
        //为true时标题放在列表外，否则作为列表头部
        if (titleInList){
            addView(title);
        }else{
            adapter.addHeaderView(title);
        }
        // The negative 4.5dp start and end margins cancel the 4.5dp left and right offsets the
        // item decoration gives every cell. The grid's outer edges then line up with this
        // container, while neighbouring columns are 4.5 + 4.5 = 9dp apart. The cast needs the
        // inflated layout to give the RecyclerView margin layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        lp.setMarginStart(-ScreenUtil.dpToPx(getContext(), 4.5f));
        lp.setMarginEnd(-ScreenUtil.dpToPx(getContext(), 4.5f));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every child, including the header, gets an 8dp top offset.
                outRect.top = ScreenUtil.dpToPx(getContext(), 8);
                outRect.right = ScreenUtil.dpToPx(getContext(), 4.5f);
                outRect.left = ScreenUtil.dpToPx(getContext(), 4.5f);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    requestRecyclerLayout();
                }
            }
        });
        // The controller is created last, so the adapter and RecyclerView this host returns are
        // already set up.
        presenter = new PageListController<>(this);
    }

    /**
     * When titleInList is true, the title is shown in titleTv above the list and all header views
     * are removed. Otherwise titleTv is hidden and the title lives in the adapter's first header,
     * which is created if absent and reused if present.
     */
    public void updateTitle(boolean titleInList, @org.jetbrains.annotations.NotNull String title) {
        this.titleInList = titleInList;
        this.title = title;
        if (titleInList){
            adapter.removeAllHeaderView();
            titleTv.setText(title);
            titleTv.setVisibility(VISIBLE);
        }else{
            titleTv.setVisibility(GONE);
            ViewGroup headerLayout = adapter.getHeaderLayout();
            if (headerLayout == null || headerLayout.getChildCount() == 0){
                adapter.addHeaderView(createTitleView());
            }else{
                // Expects the first header child to be the title TextView added by
                // createTitleView. Any other view there fails this cast.
                TextView titleView = (TextView) headerLayout.getChildAt(0);
                titleView.setText(title);
            }
        }
    }

    public void setRefreshLayout(PullToRefreshCompatFrameLayout pullRefreshLayout){
        this.pullRefreshLayout = pullRefreshLayout;
    }

    public void setRefreshing(boolean isRefreshing){
        presenter.reloadData(false);
    }

    @Override
    public void onStateChanged(int state) {
        requestRecyclerLayout();
    }

    @Override
    public void onLoadStarted(int type) {

    }

    @Override
    public void onLoadFinished(int type) {
        requestRecyclerLayout();
    }

    /**
     * Posts the layout request so it runs after the current callback returns, not inside a scroll
     * or load callback. The Handler binds to the calling thread's looper, so this must be called
     * from a looper thread.
     */
    public void requestRecyclerLayout() {
        Handler handler = new Handler();
        handler.post(() -> {
            recyclerView.requestLayout();
        });
    }


    public class ProductAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {
        public ProductAdapter(List<ProductItem> data) {
            super(R.layout.first_fragment_recommend_item_layout, data);
        }

        /**
         * Empty or null labels add nothing. Coupon labels use colored text on the label
         * background. Other labels use white text on a solid fill with 3dp side padding.
         */
        private void addLabel(final ViewGroup container, String label, boolean isCoupon){
            if (StringUtils.isEmpty(label)){
                return;
            }
            TextView textView = new TextView(mContext);
            container.addView(textView);
            textView.setText(label);
            textView.setTextSize(10);
            textView.setMaxLines(1);
            if (isCoupon){
                textView.setTextColor(getResources().getColor(R.color._ff400d));
                textView.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);
            }else{
                textView.setTextColor(getResources().getColor(R.color._ffffff));
                textView.setPadding(ScreenUtil.getDp3(),0,ScreenUtil.getDp3(),0);
                textView.setBackgroundResource(R.drawable.bg_solid_fa6400_corner_2dp);
            }
        }

        @Override
        public void convert(BaseViewHolder helper, ProductItem item) {
            // A null item leaves the recycled holder's views exactly as they were.
            if (item == null){
                return;
            }

            ImageSettings.resetDefaults()
                    .placeholder(R.drawable.ic_default_drug_big)
               .load(item.logo,helper.getView(R.id.first_fragment_recommend_item_img_iv));


            helper.setText(R.id.first_fragment_recommend_item_name_tv, item.drugName);
            // Builds the currency symbol followed by the formatted price. The first span shrinks
            // only character 0 to 58% and the second styles the rest, so this assumes the symbol
            // string is one character long.
            Spannable spannable = new SpannableString(getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(item.unitPrice));
            spannable.setSpan(new RelativeSizeSpan(0.58f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(PriceSpanFactory.create(mContext, true), 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.first_fragment_recommend_item_price_tv, spannable);

            TextView rxTagTV = helper.getView(R.id.first_fragment_recommend_item_rx_tag_tv);
            rxTagTV.setBackground(DrawableFactory.create(
                    getResources().getColor(R.color._17ca70),
                    null,
                    getResources().getColor(R.color._17ca70),
                    null,
                    0,
                    0,
                    0,
                    10, 0));
            // INVISIBLE rather than GONE keeps the tag's space, so card layout does not change
            // with the otc flag.
            rxTagTV.setVisibility(item.otc == 1 ? VISIBLE : INVISIBLE);

            TextView originPriceTV = helper.getView(R.id.first_fragment_recommend_item_origin_price_tv);
            originPriceTV.setText(item.paidAmountStr);

            NewerPriceLayout newerPriceLayout = helper.getView(R.id.first_fragment_recommend_item_layout_newer_price);
            // newerPromotionPrice must be non-null. Zero or a negative value hides the layout.
            if (item.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0){
                newerPriceLayout.setVisibility(VISIBLE);
                newerPriceLayout.set(item.newerPromotionPrice);
            }else{
                newerPriceLayout.setVisibility(GONE);
            }

            FlowWordLayout labelContainer = helper.getView(R.id.first_fragment_recommend_item_label_ll);
            // Holders are recycled, so labels from the previously bound item must be cleared
            // before new ones are added.
            labelContainer.removeAllViews();

            // The free-delivery label always comes before the coupon labels. The container stays
            // visible if the coupon list is non-empty but every entry is empty, because addLabel
            // skips those entries.
            if (CollectionUtils.isNotEmpty(item.couponInfoList) || StringUtils.isNotEmpty(item.freeDeliverPolicy)) {
                addLabel(labelContainer, item.freeDeliverPolicy, false);
                if (item.couponInfoList != null){
                    for (String couponLabel : item.couponInfoList){
                        addLabel(labelContainer, couponLabel, true);
                    }
                }
                labelContainer.setVisibility(VISIBLE);
            } else {
                labelContainer.setVisibility(GONE);
            }

            helper.itemView.setOnClickListener(view -> {
                // A fast repeat click still reports the click to auto-tracking but does not
                // navigate or send the event.
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ProductNavigator.startProductDetail(getContext(), item.productId);
                // Navigation has already started, so a tracking failure is only logged and never
                // stops the click. The index is 1-based, so layout position 0 is sent as 1.
                try {
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("MeTabRecommand")
                            .setCategory("我的-精选推荐")
                            .putProperty("productId", item.productId)
                            .putProperty("productName", item.drugName)
                            .putProperty("price", item.unitPrice)
                            .putProperty("index", helper.getLayoutPosition() + 1)
                            .build());
                } catch (Exception e){
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @Override
    public BaseLoadMoreAdapter<ProductItem, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public View getCurrentScrollerView() {
        return this.recyclerView;
    }

    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        return this.pullRefreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Only the RecyclerView takes part in consecutive scrolling.
     */
    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        views.add(recyclerView);
        return views;
    }

    @Override
    public void requestPage(int page, int pageSize, final PageListController.PageDataCallback callback){
        Log.e(MyRecommendRecyclerView.class.getSimpleName(), "getData"+page);
        UserApi.loadRecommendPage(page, pageSize, new ApiCallback<ProductListInfo>() {
            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onFailure(String code, String msg, String traceId) {
                // Failures show the server message to the user before passing it on. Plain errors
                // only pass it on.
                ToastUtils.show(msg);
                callback.onError(msg);
            }

            @Override
            public void onSuccess(String code, ProductListInfo data, List<ProductListInfo> originList, String msg, String traceId) {
                // An empty or missing product list is reported as a null page. The data object
                // itself is assumed non-null.
                if (CollectionUtils.isNotEmpty(data.productList)){
                    callback.onSuccess(data.productList);
                }else {
                    callback.onSuccess(null);
                }
            }
        });
    }

}
