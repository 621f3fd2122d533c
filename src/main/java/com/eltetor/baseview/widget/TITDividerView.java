/*
 * Draws one dashed line through the middle of the view, across its width or down its height. The
 * dash length, gap, thickness, colour and orientation are read once from XML attributes in the
 * constructor. Those values are baked into the shared paint and orientation fields, which onDraw
 * reads on every frame.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import eltetor.eltetor.R;

public class TITDividerView extends View {

    public static int VERTICAL = 1;
    public static int HORIZONTAL = 0;

    // View的三个构造函数之一，通常用于在代码中初始化view
    public TITDividerView(Context context) {
        this(context, null);
    }

    // View的三个构造函数之一，用于在xml布局文件中初始化view
    public TITDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both default style arguments are 0, so values come only from the XML attributes or the
        // theme, else the fallbacks below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int dashGap;
        int dashLength;
        int dashThickness;
        int dividerColor;
        int orientation;
        try {
            dashGap = a.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            dashLength = a.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            dashThickness = a.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
            dividerColor = a.getColor(R.styleable.DividerView_dividerColor, Color.BLACK);
            orientation = a.getInt(R.styleable.DividerView_orientation, HORIZONTAL);
        } finally {
            // Recycling in finally releases the TypedArray even when one of the reads throws.
            a.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashThickness);
        // The interval array is {on, off}, so with the defaults 5px is drawn and then 5px is
        // skipped. Phase 0 makes the line start with a dash.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
        this.orientation = orientation;
    }

    public Paint paint;
    public int orientation;

    @Override
    public void onDraw(Canvas canvas) {
        // Any orientation value other than HORIZONTAL (0) takes the vertical branch, not only
        // VERTICAL.
        if (orientation == HORIZONTAL) {
            // Centering example: a 10px-tall view draws at y=5, with the stroke thickness spread
            // evenly around that line.
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, paint);
        } else {
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
