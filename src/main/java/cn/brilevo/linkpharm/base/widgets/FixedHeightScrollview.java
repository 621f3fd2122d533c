package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 高度受限的 ScrollView：setFixedHeight(px, MeasureSpec 模式) 后按该高度测量（AT_MOST = 最多这么高）
 */
public class FixedHeightScrollview extends ScrollView {
    private int fixedHeight = -1;
    private int measureMode = MeasureSpec.AT_MOST;

    public FixedHeightScrollview(Context context) {
        super(context);
    }

    public FixedHeightScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedHeight(int heightPx, int measureMode) {
        this.fixedHeight = heightPx;
        this.measureMode = measureMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, measureMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
