/*
 * A three-option sort bar. The default, sales and price views each carry a SortType as a view tag.
 * One shared click handler either selects the tagged type or, when that type is already active,
 * flips its direction. applySortType then stores the result, moves the indicator under the chosen
 * view, swaps the price arrow icon and notifies the listener. Nothing calls applySortType before
 * the first click, so the layout sets the indicator's first position and the price icon, and the
 * listener is never told about the initial DEFAULT.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.home.classify.model.ProductSearchParams;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CFSortView extends FrameLayout {

    public Context context;

    /**
     * Starts as DEFAULT; only applySortType changes it.
     */
    public ProductSearchParams.SortType currentSortType = ProductSearchParams.SortType.DEFAULT;

    public View indicatorView;
    public TextView defaultTextView;
    public TextView salesTextView;
    public LinearLayout priceLayout;
    public TextView priceTextView;
    public ImageView priceIcon;

    public OnSortChangedListener sortChangedListener;

    public CFSortView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CFSortView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CFSortView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CFSortView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.context = this.getContext();

        LayoutInflater.from(context).inflate(R.layout.home_view_classify_sort, this);
        defaultTextView = findViewById(R.id.classify_sort_tv_default);
        salesTextView = findViewById(R.id.classify_sort_tv_sales);
        priceTextView = findViewById(R.id.classify_sort_tv_price);
        priceLayout = findViewById(R.id.classify_sort_ll_price);
        priceIcon = findViewById(R.id.classify_sort_iv_price);
        indicatorView = findViewById(R.id.classify_sort_v_indicate);

        // Each tag holds the type its view applies on the next click. The handler overwrites the
        // tag with whatever it applies, so going back to a view restores the direction last used
        // there.
        defaultTextView.setTag(ProductSearchParams.SortType.DEFAULT);
        salesTextView.setTag(ProductSearchParams.SortType.SALES_ASC);
        priceLayout.setTag(ProductSearchParams.SortType.PRICE_ASC);

        View.OnClickListener onSortViewClick = v -> {
            ProductSearchParams.SortType type = (ProductSearchParams.SortType) v.getTag();

            // Clicking the active option asks getSortType for the same sort key with asc inverted,
            // and null stays null. If that lookup returns the same type again, nothing changes and
            // only the click is tracked.
            if (currentSortType == type) {
                type = ProductSearchParams.SortType.getSortType(type.sortType,
                        type.asc == null ? null : !type.asc);
                if (currentSortType == type) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }

            // Keeping the tag equal to currentSortType sends the next click on this view into the
            // flip branch above.
            v.setTag(type);
            applySortType(type);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };

        defaultTextView.setOnClickListener(onSortViewClick);
        salesTextView.setOnClickListener(onSortViewClick);
        priceLayout.setOnClickListener(onSortViewClick);
    }

    private void applySortType(ProductSearchParams.SortType type) {
        currentSortType = type;
        // The cast requires the indicator's parent to be a ConstraintLayout; any other parent
        // throws ClassCastException here.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
        int id = 0;
        // Both price directions point the indicator at priceLayout and differ only in the arrow
        // drawable. Default and sales reset the arrow to the neutral icon.
        switch (type) {
            case DEFAULT:
                id = defaultTextView.getId();
                priceIcon.setImageResource(R.drawable.ic_price_all);
                break;
            case SALES_ASC:
            case SALES_DSC:
                id = salesTextView.getId();
                priceIcon.setImageResource(R.drawable.ic_price_all);
                break;
            case PRICE_ASC:
                id = priceLayout.getId();
                priceIcon.setImageResource(R.drawable.ic_price_asc);
                break;
            case PRICE_DSC:
                id = priceLayout.getId();
                priceIcon.setImageResource(R.drawable.ic_price_desc);
                break;
        }
        // Constraining both start and end to the same view places the indicator between that
        // view's edges.
        if (id != 0) {
            lp.startToStart = id;
            lp.endToEnd = id;
            indicatorView.setLayoutParams(lp);
        }
        // The listener fires after the state and indicator are updated, so getCurrentSortType
        // already returns the new type inside the callback.
        if (sortChangedListener != null) {
            sortChangedListener.onSortChanged(type);
        }
    }

    public ProductSearchParams.SortType getCurrentSortType() {
        return currentSortType;
    }

    public void setOnSortChangedListener(OnSortChangedListener sortChangedListener) {
        this.sortChangedListener = sortChangedListener;
    }

    public interface OnSortChangedListener {
        void onSortChanged(ProductSearchParams.SortType sortType);
    }
}
