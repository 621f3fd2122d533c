package cn.brilevo.linkpharm.component.search.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cart.CartNavigator;
import app.home.classify.model.ProductSearchParams;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.RedDotView;

/**
 * 搜索结果页顶部栏：返回、当前搜索词（点击回到搜索页修改）、购物车及数量
 */
public class SearchResultBar extends LinearLayout {
    private final TextView keyView;
    private final RedDotView cartNumView;
    private ProductSearchParams param;

    public SearchResultBar(Context context) {
        this(context, null);
    }

    public SearchResultBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(44));

        FrameLayout backLayout = new FrameLayout(context);
        ImageView backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_nav_arrow_left_gray);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backLayout.addView(backView);
        backLayout.addView(YSBNavigationBar.word(context, R.string.text_back));
        addView(backLayout, new LayoutParams(dp(40), dp(44)));
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        keyView = new TextView(context);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setSingleLine(true);
        keyView.setEllipsize(TextUtils.TruncateAt.END);
        keyView.setGravity(Gravity.CENTER_VERTICAL);
        keyView.setPadding(dp(12), 0, dp(12), 0);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.parseColor("#F5F5F5"));
        box.setCornerRadius(dp(16));
        keyView.setBackground(box);
        addView(keyView, new LayoutParams(0, dp(32), 1));
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        FrameLayout cartLayout = new FrameLayout(context);
        ImageView cartView = new ImageView(context);
        cartView.setImageResource(R.drawable.img_home_tab_cart_normal);
        cartView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cartLayout.addView(cartView, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        cartLayout.addView(YSBNavigationBar.word(context, R.string.cart_title));
        cartNumView = new RedDotView(context);
        cartLayout.addView(cartNumView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cartNumView.setVisibility(GONE);
        addView(cartLayout, new LayoutParams(dp(44), dp(44)));
        cartLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartNavigator.openShoppingCart(v.getContext());
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setParam(ProductSearchParams param) {
        this.param = param;
        keyView.setText(param == null ? "" : param.searchKey);
    }

    public void setCartNum(int count) {
        cartNumView.setNum(count, false);
        cartNumView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** 离开搜索结果：把当前搜索参数（"param_model"）交回搜索页并关闭 */
    public void clearSearch() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        Intent data = new Intent();
        data.putExtra("param_model", param);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
