/*
 * Shows one promotion as a title image, a grid of product cells and an optional countdown, with
 * the whole panel acting as a single click target. Layout attributes are read first, then initView
 * builds the views from them, so both steps depend on running in that order inside the
 * constructor. bindData hands in the promotion and its products and restarts the countdown. When
 * the countdown ends, the panel's click changes to a toast. The next bindData with data restores
 * the listener kept in saleClickListener.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.BaseLoadMoreAdapter;
import app.util.CollectionUtils;
import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;
import app.home.classify.model.ProductItem;
import app.home.classify.model.PromotionDetail;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.CountDownView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import app.util.ScreenUtil;
import app.util.DrawableFactory;
import app.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.List;

public class FFSaleView extends ConstraintLayout {
    /**
     * Last promotion passed to bindData; getJumpId and getMarketType read it and return 0 while it
     * is null.
     */
    public PromotionDetail saleData;
    public ImageView titleImage;
    public SaleItemAdapter itemAdapter;
    public CountDownView countDownView;
    public Drawable titleDrawable;
    /**
     * Grid span count; readAttributes overwrites it from attribute index 0, falling back to 4.
     */
    public int columns = 4;
    public boolean showCountDown, showMore, scrollable = false;
    /**
     * Caller's listener, kept so bindData can restore it after the countdown end replaced the
     * click with a toast.
     */
    public OnClickListener saleClickListener;

    public FFSaleView(Context context) {
        this(context, null);
    }

    public FFSaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    /**
     * Attributes are read by index: 0 columns, 1 showCountDown, 2 showMore and 3 the title
     * drawable. The title drawable is left unchanged when it is absent.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.FFSaleView);
        Drawable titleImageResId = typedArray.getDrawable(3);
        if (titleImageResId != null) {
            this.titleDrawable = titleImageResId;
        }
        columns = typedArray.getInteger(0, 4);
        showCountDown = typedArray.getBoolean(1, false);
        showMore = typedArray.getBoolean(2, false);
        typedArray.recycle();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_sale_view, this);
        titleImage = findViewById(R.id.first_fragment_sale_title_iv);
        final TextView moreTv = findViewById(R.id.first_fragment_sale_more_tv);
        final TextView endTv = findViewById(R.id.first_fragment_sale_end_tv);
        final RecyclerView recyclerView = findViewById(R.id.first_fragment_sale_rv);
        countDownView = findViewById(R.id.first_fragment_sale_count_down);

        titleImage.setImageDrawable(titleDrawable);

        itemAdapter = new SaleItemAdapter();
        itemAdapter.setEmptyView(createCoverView());
        recyclerView.setAdapter(itemAdapter);
        // Uses the columns value already read, so a layout attribute of 5 yields five product
        // cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each cell gets 3.5dp on both sides, so two neighbouring cells end up 7dp apart.
                outRect.left = ScreenUtil.dpToPx(getContext(), 3.5f);
                outRect.right = ScreenUtil.dpToPx(getContext(), 3.5f);
            }
        });
        recyclerView.suppressLayout(scrollable);

        endTv.setBackground(DrawableFactory.createRounded(getResources().getColor(R.color._999999), 4));
        endTv.setVisibility(GONE);
        if (showCountDown) {
            countDownView.setVisibility(VISIBLE);
            countDownView.setDividerSymbol(":");
            countDownView.setNumberPadding(3, 0, 3, 0);
            countDownView.setNumberTextSize(12);
            // Runs when the countdown finishes. It swaps the countdown for the end label and calls
            // super.setOnClickListener so saleClickListener is not overwritten by the toast
            // listener.
            countDownView.setEndListener(() -> {
                countDownView.setVisibility(GONE);
                endTv.setVisibility(VISIBLE);
                super.setOnClickListener(v -> {
                    ToastUtils.show(getResources().getString(R.string.ff_sale_count_down_end));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            });
        } else {
            countDownView.setVisibility(GONE);
        }
        moreTv.setVisibility(showMore ? VISIBLE : GONE);
    }

    /**
     * marketType 1 jumps by promotionId and 2 or 3 by tagId. Any other type, or no data, gives 0.
     */
    public int getJumpId() {
        if (saleData == null) {
            return 0;
        }
        switch (saleData.marketType) {
            case 1:
                return saleData.promotionId;
            case 2:
            case 3:
                return saleData.tagId;
            default:
                return 0;
        }
    }

    public int getMarketType() {
        return saleData == null ? 0 : saleData.marketType;
    }

    /**
     * Always intercepts, so the product cells never receive touches. The panel handles the event
     * itself, which makes a tap anywhere reach the panel's click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Keeps the listener before installing it, so bindData can put it back after a countdown end.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        saleClickListener = listener;
        super.setOnClickListener(listener);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * The adapter is updated before the empty check. A null promotion or empty list therefore
     * still clears the grid and shows the 161dp cover view, and the panel is hidden only when
     * hideWhenEmpty is set.
     */
    public void bindData(PromotionDetail saleData, List<ProductItem> dataList, boolean hideWhenEmpty) {
        this.saleData = saleData;
        itemAdapter.setNewData(dataList);
        if (saleData == null || CollectionUtils.isEmpty(dataList)) {
            if (hideWhenEmpty) {
                setVisibility(GONE);
            }
            return;
        }
        setVisibility(VISIBLE);
        if (showCountDown) {
            // a new sale after an ended one: the countdown and the sale's own click come back
            countDownView.setVisibility(VISIBLE);
            findViewById(R.id.first_fragment_sale_end_tv).setVisibility(GONE);
            // Calls super so the stored listener is not replaced by itself being stored again.
            super.setOnClickListener(saleClickListener);
            // Restarts from the sale's remaining seconds on every bind, so rebinding the same sale
            // resets the timer.
            countDownView.setTime(saleData.leftSeconds);
            countDownView.start();
        }
    }

    /**
     * Blank 161dp placeholder used as the adapter's empty view, so an empty grid keeps its height.
     */
    private View createCoverView() {
        final View coverView = new View(getContext());
        coverView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(getContext(), 161.0f)));
        return coverView;
    }

    /**
     * Inner class, so it can reach the view's resources when formatting prices for each product
     * cell.
     */
    public class SaleItemAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {
        public SaleItemAdapter() {
            super(R.layout.first_fragment_sale_view_item_layout);
        }

        @Override
        public void convert(BaseViewHolder holder, ProductItem item) {
            if (item == null) {
                return;
            }
            final ImageView photoIv = holder.getView(R.id.first_fragment_sale_item_iv);
            final TextView titleTv = holder.getView(R.id.first_fragment_sale_item_title_tv);
            final TextView currentPriceTv = holder.getView(R.id.first_fragment_sale_item_price_tv);
            final TextView originPriceTv = holder.getView(R.id.first_fragment_sale_item_origin_price_tv);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(item.logo, photoIv);
            titleTv.setText(item.drugName);
            // 处理现价
            final CharSequence priceStr;
            // A promotion price above zero wins. For example, 9.9 shows that price, while 0 falls
            // back to unitPrice.
            if (item.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
                priceStr = getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(item.newerPromotionPrice.doubleValue());
            } else {
                priceStr = getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(item.unitPrice);
            }
            final Spannable currentPriceSpannable = new SpannableString(priceStr);
            // Shrinks the first character, the currency symbol, to 60% of the size; the remaining
            // digits take the price span.
            currentPriceSpannable.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentPriceSpannable.setSpan(PriceSpanFactory.create(mContext, true), 1, currentPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentPriceTv.setText(currentPriceSpannable);
            // 处理删除线
            if (TextUtils.isEmpty(item.crossedPrice) || new BigDecimal(item.crossedPrice).floatValue() <= 0) {
                originPriceTv.setVisibility(View.INVISIBLE);
            } else {
                final Spannable originPriceSpanable = new SpannableString(getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(item.crossedPrice));
                originPriceSpanable.setSpan(PriceSpanFactory.create(mContext, false), 1, originPriceSpanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                originPriceTv.setText(originPriceSpanable);
                // setFlags replaces every paint flag with just strike-through and anti-aliasing.
                originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPriceTv.getPaint().setAntiAlias(true);// 抗锯齿
                originPriceTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
