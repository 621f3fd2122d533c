package cn.brilevo.linkpharm.component.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import app.util.PriceFormatter;

/**
 * 新人价标签："新人价 ¥x.xx"
 */
public class NewerPriceLayout extends LinearLayout {
    private final TextView labelView;
    private final TextView priceView;

    public NewerPriceLayout(Context context) {
        this(context, null);
    }

    public NewerPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int red = Color.parseColor("#FF400D");
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(0.5f), red);
        border.setCornerRadius(dp(2));
        setBackground(border);

        labelView = new TextView(context);
        labelView.setText("新人价");
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setTextColor(Color.WHITE);
        labelView.setBackgroundColor(red);
        labelView.setPadding(dp(3), 0, dp(3), 0);
        addView(labelView);

        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        priceView.setTextColor(red);
        priceView.setTypeface(Typeface.DEFAULT_BOLD);
        priceView.setPadding(dp(3), 0, dp(3), 0);
        addView(priceView);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** @param price 新人价 */
    public void set(BigDecimal price) {
        priceView.setText("¥" + PriceFormatter.format(price == null ? 0 : price.doubleValue()));
    }
}
