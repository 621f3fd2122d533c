/*
 * A count badge on a red rounded background shows a number, capped at "999+" in big mode or "99+"
 * otherwise, while keeping the raw count for getNum.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.brilevo.linkpharm.R;

/**
 * 红点角标
 */
public class RedDotView extends AppCompatTextView {
    public int num = 0;

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    private void initBackground() {
        setBackgroundResource(R.drawable.bg_solid_ff400d_corner_10dp);
    }

    /**
     * The raw count is stored uncapped; for example, 150 shows "150" when big and "99+" when not,
     * and getNum still returns 150.
     */
    public void setCount(final int num, boolean big) {
        this.num = num;
        if (big) {
            if (num > 999) {
                setText("999+");
            } else {
                setText(String.valueOf(num));
            }
        } else {
            if (num > 99) {
                setText("99+");
            } else {
                setText(String.valueOf(num));
            }
        }
    }

    public int getNum() {
        return num;
    }
}
