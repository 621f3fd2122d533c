package cn.brilevo.linkpharm.component.auth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.brilevo.linkpharm.R;

/**
 * Text view whose padding is set negative from the font metrics to trim the space above and below
 * the glyphs.
 */
public class CutPaddingTextView extends AppCompatTextView {
    public CutPaddingTextView(Context context) {
        this(context, null);
    }

    public CutPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CutPaddingTextView, 0, 0);
        // Reads the first attribute of the CutPaddingTextView styleable in pixels, falling back to
        // 12sp converted to pixels.
        int textSize = t.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        //去掉字体上下的多余间距
        Paint mPaint = new Paint();
        Log.e("NoPaddingTextView","textSize:"+textSize);

        mPaint.setTextSize((float) textSize);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // Set in pixels so the view draws at the same size the metrics above were measured with.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        // Example: with fm.top - fm.ascent = -6, top = ceil(3.0) - 8 = -5.
        int top = (int) (Math.ceil(Math.abs((fm.top - fm.ascent) / 2.0))-8);
        Log.e("NoPaddingTextView","top"+top);

        // Continuing that example, the top padding is -(-5 + 6) = -1 and the bottom padding is -6.
        setPadding(0, -(top +Math.abs(fm.top-fm.ascent)), 0, fm.top-fm.ascent);
        t.recycle();

        post(new Runnable() {
            @Override
            public void run() {
                Log.e("NoPaddingTextView","getHeight()"+getHeight());
            }
        });


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
