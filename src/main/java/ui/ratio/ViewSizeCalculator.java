package ui.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import eltetor.eltetor.R;

/**
 * 该类用于测量计算View的大小<br>
 */
public final class ViewSizeCalculator<TARGET extends View & RatioMeasurable> {
    /** Width. */
    public int width;
    /** Height. */
    public int height;
    /** View Instance. */
    public final TARGET view;
    /** Datum mode. */
    public RatioDatumMode datumMode;
    /** Width ratio. */
    public float widthRatio = 0;
    /** Height ratio. */
    public float heightRatio = 0;
    
    /**
     * 构造方法<br>
     *
     * @param view
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public ViewSizeCalculator(TARGET view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
        Context context = view.getContext();
        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.ViewSizeCalculate, defStyleAttr, defStyleRes);
        
        if (array != null) {
            // 1 selects width as the datum and 2 selects height. Any other value, including the
            // default 0, leaves datumMode null and disables ratio sizing.
            int flag = array.getInt(R.styleable.ViewSizeCalculate_datumRatio, 0);
            if (flag == 1) {
                datumMode = RatioDatumMode.DATUM_WIDTH;
            } else if (flag == 2) {
                datumMode = RatioDatumMode.DATUM_HEIGHT;
            }
            
            // Both ratios default to 0, and either one left at 0 also disables ratio sizing.
            widthRatio = array.getFloat(R.styleable.ViewSizeCalculate_widthRatio, widthRatio);
            heightRatio = array.getFloat(R.styleable.ViewSizeCalculate_heightRatio, heightRatio);
            
            array.recycle();
        }
    }
    
    /**
     * Create size calculator instance of {@link ViewSizeCalculator}.
     *
     * @param <T>

     * @param view
     * @param attrs
     *
     * @return instance of {@link ViewSizeCalculator}
     */
    public static <T extends View & RatioMeasurable> ViewSizeCalculator create(T view, AttributeSet attrs) {
        return ViewSizeCalculator.create(view, attrs, 0);
    }
    
    /**
     * Create size calculator instance of {@link ViewSizeCalculator}.
     *
     * @param <T>

     * @param view
     * @param attrs
     * @param defStyleAttr
     *
     * @return
     */
    public static <T extends View & RatioMeasurable> ViewSizeCalculator create(T view, AttributeSet attrs,
            int defStyleAttr) {
        return ViewSizeCalculator.create(view, attrs, defStyleAttr, 0);
    }
    
    /**
     * Create size calculator instance of {@link ViewSizeCalculator}.
     *
     * @param <T>

     * @param view
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     *
     * @return
     */
    public static <T extends View & RatioMeasurable> ViewSizeCalculator create(T view, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        return new ViewSizeCalculator(view, attrs, defStyleAttr, defStyleRes);
    }
    
    /**
     * 按比例计算测量View的大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a full ratio setup, the incoming specs pass through unchanged.
        width = widthMeasureSpec;
        height = heightMeasureSpec;
        
        if (datumMode != null && widthRatio != 0 && heightRatio != 0) {
            // This measures first so that the datum side has a pixel size. getDefaultSize gives
            // the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
            view.setViewMeasuredDimension(View.getDefaultSize(0, width), View.getDefaultSize(0, height));
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            
            if (datumMode == RatioDatumMode.DATUM_WIDTH) {
                // For example, width 300 with ratio 4:3 gives 300 / 4 * 3 = 225. The cast
                // truncates toward zero.
                measuredHeight = (int) (measuredWidth / widthRatio * heightRatio);
            } else {
                measuredWidth = (int) (measuredHeight / heightRatio * widthRatio);
            }
            
            // After a ratio pass, getWidth and getHeight return EXACTLY measure specs, not pixel
            // sizes.
            width = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            height = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        }
    }
    
    /**
     * Get the calculate width .
     *
     * @return 宽度
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Get the calculate height .
     *
     * @return 高度
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * 设置适配方式
     *
     * @param mode 适配模式 不能为null
     * @param widthRatio 宽度比例
     * @param heightRatio 长度比例
     */
    public void setRatio(RatioDatumMode mode, float widthRatio, float heightRatio) {
        // A null mode is rejected here because measure treats null as ratio sizing switched off.
        if (mode == null) {
            throw new IllegalArgumentException("RatioDatumMode == null");
        }
        
        datumMode = mode;
        
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        
        // The new ratio only takes effect on the next measure pass.
        view.requestLayout();
    }
}
