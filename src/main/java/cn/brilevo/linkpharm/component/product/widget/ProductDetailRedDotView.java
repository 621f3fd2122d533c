/*
 * A round red badge text view that shows a count, capped at 99+ or, in wide mode, at 999+, while
 * getNum keeps the exact count. The background is set once when the view is built and can be
 * swapped later with setRedDotBackgroundResource.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.R;

public class ProductDetailRedDotView extends AppCompatTextView {

    public ProductDetailRedDotView(Context context) {
        this(context, null);
    }

    public ProductDetailRedDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initBackground();
    }

    private void initBackground(){
        this.setBackgroundResource(R.drawable.spec_circle_solid_ed2442);
    }

    /**
     * Only the shown text is capped and num keeps the raw value: setNum(150, false) shows 99+ but
     * getNum returns 150, and setNum(1500, true) shows 999+.
     */
    public void setNum(int num, boolean fatNum){
        this.num = num;
        if (fatNum){
            if (num > 999){
                this.setText("999+");
            }else{
                this.setText(String.valueOf(num));
            }
        }else{
            if (num > 99){
                this.setText("99+");
            }else{
                this.setText(String.valueOf(num));
            }
        }
    }

    public int getNum(){
        return this.num;
    }

    public void setRedDotBackgroundResource(int res){
        this.setBackgroundResource(res);
    }

    public int num = 0;
}
