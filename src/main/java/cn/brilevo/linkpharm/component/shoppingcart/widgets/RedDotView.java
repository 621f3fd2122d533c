/*
 * Red dot badge that displays a count on a circular background, capping the shown text at 99+ or
 * 999+ while keeping the exact count for getNum.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.brilevo.linkpharm.R;

/**
 * 小红点
 */

public class RedDotView extends AppCompatTextView {
    public int num = 0;
    
    public RedDotView(Context context) {
        // Delegates so both constructors set the background.
        this(context, null);
    }
    
    public RedDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }
    
    private void initBackground() {
        setBackgroundResource(R.drawable.bg_circle_solid_ed2442);
    }
    
    /**
     * The exact value is stored even when the text is capped: setNum(1200, true) shows "999+",
     * setNum(150, false) shows "99+", and getNum returns 1200 or 150.
     */
    public void setNum(int num, boolean isShowLarge) {
        this.num = num;
        if (isShowLarge) {//显示最大999+
            if (num > 999) {
                setText("999+");
            } else {
                setText(String.valueOf(num));
            }
        } else {//显示最大99+
            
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
