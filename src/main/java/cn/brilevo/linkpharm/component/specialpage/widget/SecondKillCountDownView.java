/*
 * A CountDownView subclass that applies a fixed style once, at construction. It sets a colon
 * divider, bold number text, three text colours and three translucent white backgrounds, then
 * makes the inherited head and tail text views white with a little horizontal padding.
 */
package cn.brilevo.linkpharm.component.specialpage.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.CountDownView;

import app.util.ScreenUtil;
import app.util.DrawableFactory;

public class SecondKillCountDownView extends CountDownView {

    public SecondKillCountDownView(Context context) {
        this(context, null);
    }

    public SecondKillCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondKillCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupStyle();
    }

    private void setupStyle() {
        setDividerSymbol(":");
        setNumberTextSize(10);
        setNumberTypeFace(Typeface.defaultFromStyle(Typeface.BOLD));

        // Two of the three colour slots share one colour and the third gets a different one.
        setTextColors(getResources().getColor(R.color._333333),
                getResources().getColor(R.color._333333),
                getResources().getColor(R.color._ff400d));
        // The same white colour and alpha go into all three background slots. Each slot gets its
        // own call to createColorState.
        Integer color = Integer.valueOf(0xFFFFFFFF);
        Integer alpha = Integer.valueOf(10);
        setBackgrounds(DrawableFactory.createColorState(color, alpha),
                DrawableFactory.createColorState(color, alpha),
                DrawableFactory.createColorState(color, alpha));

        // headTextView and tailTextView are inherited from CountDownView and are styled here apart
        // from the number cells.
        headTextView.setTextColor(0xFFFFFFFF);
        tailTextView.setTextColor(0xFFFFFFFF);
        // The 1dp left and right padding is converted to pixels so it scales with screen density.
        // Top and bottom stay at zero.
        headTextView.setPadding(ScreenUtil.dpToPx(getContext(), 1), 0, ScreenUtil.dpToPx(getContext(), 1), 0);
        tailTextView.setPadding(ScreenUtil.dpToPx(getContext(), 1), 0, ScreenUtil.dpToPx(getContext(), 1), 0);
    }
}
