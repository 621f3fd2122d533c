package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.util.CollectionUtils;
import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;
import app.product.ProductNavigator;
import app.home.classify.model.ProductItem;
import app.product.api.HomeApi;
import app.product.model.ProductListInfo;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.consecutivescroller.IConsecutiveScroller;
import lib.common.click.ClickUtils;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.DrawableFactory;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页-推荐
 */
public class FFRecommendRecyclerView extends LinearLayout implements IConsecutiveScroller, PageListHost<ProductItem> {
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    public StaggeredGridLayoutManager layoutManager;
    public PullToRefreshCompatFrameLayout refreshLayout;
    public PageListController<ProductItem> dataLoader;
    public String title = "精选推荐";
    public int pageSize = 20;

    public void setLoadEnabled(boolean loadEnabled, LoadListener loadListener) {
        // The flag goes straight to the loader's reload, and any earlier listener is replaced.
        this.dataLoader.reloadData(loadEnabled);
        this.loadListener = loadListener;
    }

    public FFRecommendRecyclerView(Context context) {
        this(context, null);
    }

    public FFRecommendRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFRecommendRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_recommend_recycler_view, this);
        recyclerView = findViewById(R.id.first_fragment_recommend_recycler_view_rv);
        // Two staggered columns let cards of different heights pack without aligning into rows.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter(new ArrayList<>());
        // The header text is taken from title once, here. Changing title afterwards does not
        // update the header.
        final TextView headerView = createHeaderView();
        adapter.addHeaderView(headerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // This applies to every child, the header included: 8dp above each, and 4.5dp on
                // each side, so neighbouring columns are 9dp apart.
                outRect.top = ScreenUtil.dpToPx(getContext(), 8.0f);
                outRect.right = ScreenUtil.dpToPx(getContext(), 4.5f);
                outRect.left = ScreenUtil.dpToPx(getContext(), 4.5f);
            }
        });
        recyclerView.setAdapter(adapter);
        dataLoader = new PageListController<>(this);
    }

    @Override
    public BaseLoadMoreAdapter<ProductItem, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public View getCurrentScrollerView() {
        return recyclerView;
    }

    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public List<View> getScrolledViews() {
        ArrayList<View> list = new ArrayList<>();
        list.add(recyclerView);
        return list;
    }

    public void setRefreshLayout(PullToRefreshCompatFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    private TextView createHeaderView() {
        final TextView resultView = new TextView(getContext());
        resultView.setTextSize(16);
        resultView.setTextColor(getResources().getColor(R.color._333333));
        resultView.setTypeface(Typeface.DEFAULT_BOLD);
        resultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        resultView.setText(title);
        return resultView;
    }

    /**
     * Binds each product into a card with image, name, price, prescription tag, paid-amount text,
     * newer price and labels.
     */
    public class RecommendAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {
        public RecommendAdapter(List<ProductItem> data) {
            super(R.layout.first_fragment_recommend_item_layout, data);
        }

        @Override
        public void convert(final BaseViewHolder holder, final ProductItem item) {
            if (item == null) {
                return;
            }
            // 图片
            ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(item.logo, holder.getView(R.id.first_fragment_recommend_item_img_iv));
            // 名称
            holder.setText(R.id.first_fragment_recommend_item_name_tv, item.drugName);
            // 价格
            final String priceFlag = FFRecommendRecyclerView.this.getResources().getString(R.string.symbol_of_RMB);
            String price = PriceFormatter.format(item.unitPrice);
            final String priceStr = priceFlag + price;
            Spannable spannable = new SpannableString(priceStr);
            // Only the first character is scaled, so the currency symbol must be exactly one
            // character long. For a one-character symbol followed by "12.50", the symbol is drawn
            // at 0.58 size and characters 1 to 6 take the price style.
            spannable.setSpan(new RelativeSizeSpan(0.58f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(PriceSpanFactory.create(mContext, true), 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.first_fragment_recommend_item_price_tv, spannable);
            // 处方标签
            final boolean isPrescription = item.otc == 1;
            final TextView rxTagTv = holder.getView(R.id.first_fragment_recommend_item_rx_tag_tv);
            rxTagTv.setBackground(DrawableFactory.create(
                    FFRecommendRecyclerView.this.getResources().getColor(R.color._17ca70),
                    null,
                    FFRecommendRecyclerView.this.getResources().getColor(R.color._17ca70),
                    null,
                    0, 0, 0, 10, 0
            ));
            // INVISIBLE rather than GONE keeps the tag's space, so cards with and without the tag
            // lay out alike.
            rxTagTv.setVisibility(isPrescription ? View.VISIBLE : View.INVISIBLE);
            final TextView payPeopleNum = holder.getView(R.id.first_fragment_recommend_item_origin_price_tv);
            payPeopleNum.setText(item.paidAmountStr);
            // 新人价
            final NewerPriceLayout newerPriceLayout = holder.getView(R.id.first_fragment_recommend_item_layout_newer_price);
            final BigDecimal newerPrice = item.newerPromotionPrice;
            // Only a strictly positive newer price shows the layout. Zero or negative hides it
            // entirely.
            if (newerPrice.compareTo(BigDecimal.ZERO) > 0) {
                newerPriceLayout.setVisibility(View.VISIBLE);
                newerPriceLayout.set(item.newerPromotionPrice);
            } else {
                newerPriceLayout.setVisibility(View.GONE);
            }
            // 标签（优惠券/包邮）
            FlowWordLayout labelLayout = holder.getView(R.id.first_fragment_recommend_item_label_ll);
            // Holders are recycled, so labels left from a previously bound item must be cleared
            // before this item's labels are added.
            labelLayout.removeAllViews();
            // The row is shown when either source has content. A coupon list made only of empty
            // strings still leaves it visible but blank.
            if (CollectionUtils.isNotEmpty(item.couponInfoList) || StringUtils.isNotEmpty(item.freeDeliverPolicy)) {
                // 邮费标签
                addLabel(labelLayout, item.freeDeliverPolicy, false);
                // 优惠券标签
                if (CollectionUtils.isNotEmpty(item.couponInfoList)) {
                    for (String coupon : item.couponInfoList) {
                        addLabel(labelLayout, coupon, true);
                    }
                }
                labelLayout.setVisibility(View.VISIBLE);
            } else {
                labelLayout.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> {
                // A repeated tap inside the fast-click window is still reported to the
                // auto-tracker, but it does not open the product.
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ProductNavigator.startProductDetail(getContext(), item.productId);
                // Navigation happens before tracking. Any exception from building or sending the
                // event is caught, so the final auto-track call below still runs.
                try {
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("HomeTabRecommend")
                            .setCategory("首页精选推荐")
                            .putProperty("productId", item.productId)
                            .putProperty("productName", item.drugName)
                            .putProperty("price", item.unitPrice)
                            .putProperty("index", holder.getLayoutPosition() + 1)
                            .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Promotion labels use the coupon colours and background. Other labels get white text, 3dp
         * side padding and a solid rounded background.
         */
        private void addLabel(ViewGroup labelView, String label, boolean isPromotion) {
            if (StringUtils.isEmpty(label)) {
                return;
            }
            TextView tagView = new TextView(mContext);
            labelView.addView(tagView);
            tagView.setText(label);
            tagView.setTextSize(10f);
            tagView.setMaxLines(1);
            if (isPromotion) {
                tagView.setTextColor(FFRecommendRecyclerView.this.getResources().getColor(R.color._ff400d));
                tagView.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);
            } else {
                tagView.setTextColor(FFRecommendRecyclerView.this.getResources().getColor(R.color._ffffff));
                tagView.setPadding(ScreenUtil.getDp3(), 0, ScreenUtil.getDp3(), 0);
                tagView.setBackgroundResource(R.drawable.bg_solid_fa6400_corner_2dp);
            }
        }
    }

    public interface LoadListener {
        void onLoadMore();
    }

    @Override
    public void onLoadStarted(int code) {

    }

    @Override
    public void onStateChanged(int state) {
        // Only a refresh error reaches the listener. Every other state is ignored here, and
        // nothing is called while no listener has been set.
        if (state == PageListHost.STATE_REFRESH_ERROR) {
            if (null != loadListener) {
                loadListener.onLoadMore();
            }
        }
    }

    @Override
    public void onLoadFinished(int code) {

    }

    @Override
    public void requestPage(int currentPage, int pageSize, PageListController.PageDataCallback<ProductItem> callback) {
        Log.e(FFRecommendRecyclerView.class.getSimpleName(), "getData" + currentPage);
        HomeApi.getProductList(currentPage, pageSize, new ApiCallback<ProductListInfo>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onFailure(String apiPath, String message, String errorCode) {
                // A failure is shown as a toast and also reported to the callback. onError below
                // only reports it.
                ToastUtils.show(message);
                callback.onError(message);
            }

            @Override
            public void onSuccess(String apiPath, ProductListInfo result, List<ProductListInfo> results, String message, String totalCount) {
                // An empty or missing product list is passed on as null. The exposure event fires
                // only for a non-empty first page.
                if (CollectionUtils.isNotEmpty(result.productList)) {
                    callback.onSuccess(result.productList);
                    if (currentPage == 1) {
                        AnalyticsManager.getInstance().track2(
                                new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("HomeTabRecommendExposure")
                                        .setCategory("首页精选推荐曝光")
                                        .build()
                        );
                    }
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    public LoadListener loadListener;
}
