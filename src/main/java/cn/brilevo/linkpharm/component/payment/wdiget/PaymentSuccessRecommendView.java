package cn.brilevo.linkpharm.component.payment.wdiget;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.home.classify.model.ProductItem;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import lib.common.click.ClickUtils;
import app.util.CollectionUtils;
import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;
import app.image.ImageSettings;
import app.net.TaggedApiCallback;
import app.response.ApiResponse;
import app.payment.api.OrderApi;
import app.product.ProductNavigator;
import app.product.model2.ProductListResult;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.DrawableFactory;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付完成页，推荐商品
 */
public class PaymentSuccessRecommendView extends FrameLayout {
    public static final int DEFAULT_PAGE_SIZE = 20;
    public Context context;
    public PageRecyclerView pageRecyclerView;

    public TextView titleView;
    public ProductAdapter productAdapter;
    /**
     * Starts at 1 and only advances after a successful page that is not the last, so a failed
     * request fetches the same page again on retry.
     */
    public int page = 1;
    public int pageSize = DEFAULT_PAGE_SIZE;
    public int categoryId = -1;
    public OnLoadRecommendListener loadListener;

    public interface OnLoadRecommendListener {
        void onVisibilityChanged(boolean show);
    }
    public StaggeredGridLayoutManager layoutManager;

    public PaymentSuccessRecommendView(Context context) {
        this(context, null);
    }


    public PaymentSuccessRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentSuccessRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RecyclerView getRecyclerView() {
        return pageRecyclerView.getRecyclerView();
    }

    public void setOnLoadRecommendListener(OnLoadRecommendListener listener) {
        this.loadListener = listener;
    }

    private void initView() {
        this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.payment_view_pay_success_recommend, this);
        titleView = findViewById(R.id.payment_success_recommend_tv_title);
        pageRecyclerView = findViewById(R.id.payment_success_recommend_rv_list);

        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        pageRecyclerView.setLayoutManager(layoutManager);

        productAdapter = new ProductAdapter(new ArrayList<>());

        pageRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 2.25dp on every side of each card puts 4.5dp between neighbouring cards and
                // 2.25dp at the list's outer edges.
                int itemOffset = ScreenUtil.dpToPx(getContext(), 2.25f);
                outRect.top = itemOffset;
                outRect.right = itemOffset;
                outRect.left = itemOffset;
                outRect.bottom = itemOffset;
            }
        });

        pageRecyclerView.setAdapter(productAdapter);
        pageRecyclerView.getRecyclerView().setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    /**
     * 加载相关列表
     */
    public void loadCategory(int categoryId) {
        // Loads the first request right away, then lets the adapter request further pages as the
        // list scrolls.
        this.categoryId = categoryId;
        loadProducts();
        productAdapter.setOnLoadMoreListener(() -> {
            loadProducts();
        }, pageRecyclerView.getRecyclerView());
    }

    private void loadProducts() {
        OrderApi.getPaySuccessRecommendList(null, page, pageSize, categoryId, new TaggedApiCallback<ProductListResult>() {

            @Override
            public void onSuccess(Object tag, String resultCode, ProductListResult entity, List<ProductListResult> entities, String msg, String traceId) {
                // A null result hides the whole view and tells the listener, whichever page was
                // asked for.
                if (entity == null) {
                    setVisibility(GONE);
                    if (loadListener != null) {
                        loadListener.onVisibilityChanged(false);
                    }
                    return;
                }

                // Only the first page decides visibility. A later empty page is still appended and
                // does not hide items already shown.
                if (page == 1) {
                    if (CollectionUtils.isEmpty(entity.productList)) {
                        setVisibility(GONE);
                        if (loadListener != null) {
                            loadListener.onVisibilityChanged(false);
                        }
                        return;
                    } else {
                        setVisibility(VISIBLE);
                        if (loadListener != null) {
                            loadListener.onVisibilityChanged(true);
                        }
                    }
                }

                pageRecyclerView.setPageTotal(entity.totalPage);

                productAdapter.addData(entity.productList);
                productAdapter.notifyDataSetChanged();
                layoutManager.invalidateSpanAssignments();
                pageRecyclerView.getRecyclerView().invalidateItemDecorations();

                // Example: with totalPage 3 and page 1, loading finishes for now and page becomes
                // 2. When page reaches 3, load-more is ended and page stays 3.
                if (entity.totalPage <= page) {
                    productAdapter.loadMoreEnd();
                } else {
                    productAdapter.loadMoreComplete();
                    page++;
                }
            }

            @Override
            public void onFailure(Object tag, String resultCode, String msg, String devMessage) {
                ToastUtils.show(msg);
                productAdapter.loadMoreFail();
            }

            @Override
            public void onError(Object actionId, String msg) {
                ToastUtils.show(msg);
                productAdapter.loadMoreFail();
            }

            @Override
            public boolean onResponse(Object actionId, ApiResponse response) {
                return true;
            }
        });
    }

    public class ProductAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {

        public ProductAdapter(List<ProductItem> data) {
            super(R.layout.first_fragment_recommend_item_layout, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ProductItem item) {
            if (item == null) {
                return;
            }
            ImageSettings.resetDefaults()
                    .placeholder(R.drawable.ic_default_drug)
                    .load(item.logo, helper.getView(R.id.first_fragment_recommend_item_img_iv));
            helper.setText(R.id.first_fragment_recommend_item_name_tv,
                    item.drugName);

            // The currency symbol is shrunk to 58% and the price span covers everything after it.
            // Both spans assume the symbol is exactly one character.
            SpannableString text = new SpannableString(getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(item.unitPrice));
            text.setSpan(new RelativeSizeSpan(0.58f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(PriceSpanFactory.create(mContext, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.first_fragment_recommend_item_price_tv, text);

            TextView rxTag = helper.getView(R.id.first_fragment_recommend_item_rx_tag_tv);
            rxTag.setBackground(DrawableFactory.create(
                    getResources().getColor(R.color._17ca70),
                    null,
                    getResources().getColor(R.color._17ca70),
                    null,
                    0,
                    0, 0, 10, 0)
            );
            // INVISIBLE keeps the tag's space, so cards with and without the tag stay aligned.
            // Only otc == 1 shows it.
            rxTag.setVisibility(item.otc == 1 ? VISIBLE : INVISIBLE);

            ((TextView) helper.getView(R.id.first_fragment_recommend_item_origin_price_tv)).setText(item.paidAmountStr);
            NewerPriceLayout newerPrice = helper.getView(R.id.first_fragment_recommend_item_layout_newer_price);
            // The newer-customer price shows only when it is above zero.
            newerPrice.setVisibility(item.newerPromotionPrice.compareTo(java.math.BigDecimal.ZERO) > 0 ? VISIBLE : GONE);
            newerPrice.set(item.newerPromotionPrice);

            FlowWordLayout labelLl = helper.getView(R.id.first_fragment_recommend_item_label_ll);
            // Holders are recycled, so labels from the previously bound item must be cleared
            // before adding new ones.
            labelLl.removeAllViews();
            if (CollectionUtils.isNotEmpty(item.couponInfoList) ||
                    StringUtils.isNotEmpty(item.freeDeliverPolicy)) {
                // The free-delivery label goes first and each coupon label follows it. addLabel
                // skips empty text, so either part may be absent.
                addLabel(labelLl, item.freeDeliverPolicy, false);
                if (item.couponInfoList != null) {
                    for (String couponInfo : item.couponInfoList) {
                        addLabel(labelLl, couponInfo, true);
                    }
                }
                labelLl.setVisibility(VISIBLE);
            } else {
                labelLl.setVisibility(GONE);
            }

            helper.itemView.setOnClickListener(v -> {
                // A rapid repeat tap is still reported to the click tracker but does not open the
                // product again.
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ProductNavigator.startProductDetail(getContext(), item.productId);
                // Navigation has already started. An analytics failure is caught here so it cannot
                // break the click, and the reported index is 1-based.
                try {
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("OrderPaySuccessProduct")
                            .setCategory("支付成功页商品推荐")
                            .putSuperProperty("productId", item.productId)
                            .putSuperProperty("productName", item.drugName)
                            .putSuperProperty("price", item.unitPrice)
                            .putSuperProperty("index", helper.getLayoutPosition() + 1)
                            .build()
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * labelColor true gives the coupon style. False gives the free-delivery style, with 3dp of
         * horizontal padding.
         */
        private void addLabel(ViewGroup labelLl, String labelText, boolean labelColor) {
            if (StringUtils.isEmpty(labelText)) {
                return;
            }

            TextView labelTv = new TextView(mContext);
            labelLl.addView(labelTv);
            labelTv.setText(labelText);
            labelTv.setTextSize(10f);
            labelTv.setMaxLines(1);
            if (labelColor) {
                labelTv.setTextColor(getResources().getColor(R.color._ff400d));
                labelTv.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);
            } else {
                labelTv.setTextColor(getResources().getColor(R.color._ffffff));
                labelTv.setPadding(ScreenUtil.getDp3(), 0, ScreenUtil.getDp3(), 0);
                labelTv.setBackgroundResource(R.drawable.bg_solid_fa6400_corner_2dp);
            }
        }
    }
}
