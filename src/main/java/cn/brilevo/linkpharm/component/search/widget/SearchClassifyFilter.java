package cn.brilevo.linkpharm.component.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.classify.model.ProductSearchParams;
import app.search.callback.ResultCallback;

/**
 * 搜索结果排序/筛选栏：综合、销量、价格（再点切换升降序）、筛选（打开侧边筛选）
 */
public class SearchClassifyFilter extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#11D996");

    private final TextView defaultView;
    private final TextView salesView;
    private final TextView priceView;
    private final TextView filterView;
    private ProductSearchParams param;
    private ResultCallback sortListener;

    public SearchClassifyFilter(Context context) {
        this(context, null);
    }

    public SearchClassifyFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        defaultView = addTab("综合");
        salesView = addTab("销量");
        priceView = addTab("价格");
        filterView = addTab("筛选");
        defaultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sort(ProductSearchParams.SortBy.SORT_TYPE_DEFAULT, false);
            }
        });
        salesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sort(ProductSearchParams.SortBy.SORT_TYPE_SALES, false);
            }
        });
        priceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean asc = param == null || param.sortBy.sortType != ProductSearchParams.SortBy.SORT_TYPE_PRICE
                        || !param.sortBy.asc;
                sort(ProductSearchParams.SortBy.SORT_TYPE_PRICE, asc);
            }
        });
    }

    private TextView addTab(String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(COLOR_NORMAL);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(tab, new LayoutParams(0, height, 1));
        return tab;
    }

    private void sort(int sortType, boolean asc) {
        if (param == null) {
            return;
        }
        param.sortBy.sortType = sortType;
        param.sortBy.asc = asc;
        updateTabs();
        if (sortListener != null) {
            sortListener.onResult(param);
        }
    }

    private void updateTabs() {
        int sortType = param == null ? ProductSearchParams.SortBy.SORT_TYPE_DEFAULT : param.sortBy.sortType;
        select(defaultView, sortType == ProductSearchParams.SortBy.SORT_TYPE_DEFAULT);
        select(salesView, sortType == ProductSearchParams.SortBy.SORT_TYPE_SALES);
        select(priceView, sortType == ProductSearchParams.SortBy.SORT_TYPE_PRICE);
        priceView.setText(sortType == ProductSearchParams.SortBy.SORT_TYPE_PRICE ? (param.sortBy.asc ? "价格↑" : "价格↓") : "价格");
    }

    private static void select(TextView tab, boolean selected) {
        tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setParam(ProductSearchParams param) {
        this.param = param;
        updateTabs();
    }

    /** 点击"筛选" */
    public void setDrawLayoutOnclick(View.OnClickListener listener) {
        filterView.setOnClickListener(listener);
    }

    /** 排序改变（param.sortBy 已更新） */
    public void setSortListener(ResultCallback listener) {
        sortListener = listener;
    }
}
