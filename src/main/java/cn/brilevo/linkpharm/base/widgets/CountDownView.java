package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import countdown.format.TimeFormat;

/**
 * 倒计时控件：[head] 时 : 分 : 秒 [tail]，每秒刷新，到 0 时回调结束监听
 */
public class CountDownView extends LinearLayout {
    /** 分隔符样式：只用符号分隔时分秒 */
    public static final int DIVIDER_TYPE_SYMBOL = 0;
    /** 超过一天时在前面显示"N天" */
    public static final int DIVIDER_TYPE_DAY = 1;

    public interface EndListener {
        void onEnd();
    }

    public TextView headTextView;
    public TextView tailTextView;
    public TextView[] numberViews = new TextView[3];
    public TextView[] dividerViews = new TextView[2];

    private long leftSeconds;
    private int dividerType = DIVIDER_TYPE_SYMBOL;
    private EndListener endListener;
    private boolean counting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!counting) {
                return;
            }
            leftSeconds--;
            updateText();
            if (leftSeconds <= 0) {
                counting = false;
                if (endListener != null) {
                    endListener.onEnd();
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        headTextView = createText();
        addView(headTextView);
        for (int i = 0; i < 3; i++) {
            numberViews[i] = createText();
            numberViews[i].setGravity(Gravity.CENTER);
            addView(numberViews[i]);
            if (i < 2) {
                dividerViews[i] = createText();
                dividerViews[i].setText(":");
                addView(dividerViews[i]);
            }
        }
        tailTextView = createText();
        addView(tailTextView);
        updateText();
    }

    private TextView createText() {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(Color.parseColor("#333333"));
        view.setIncludeFontPadding(false);
        return view;
    }

    private void updateText() {
        long time = Math.max(0, leftSeconds);
        long days = time / TimeFormat.SECONDS_PER_DAY;
        long hours = time / TimeFormat.SECONDS_PER_HOUR;
        if (dividerType == DIVIDER_TYPE_DAY && days > 0) {
            hours = hours % 24;
            headTextView.setText(days + "天");
        } else if (dividerType == DIVIDER_TYPE_DAY) {
            headTextView.setText("");
        }
        numberViews[0].setText(TimeFormat.padTwoDigits(hours));
        numberViews[1].setText(TimeFormat.padTwoDigits(time % TimeFormat.SECONDS_PER_HOUR / TimeFormat.SECONDS_PER_MINUTE));
        numberViews[2].setText(TimeFormat.padTwoDigits(time % TimeFormat.SECONDS_PER_MINUTE));
    }

    /** @param seconds 剩余秒数 */
    public void setTime(long seconds) {
        leftSeconds = seconds;
        updateText();
    }

    public void start() {
        startCountDown();
    }

    public void startCountDown() {
        handler.removeCallbacks(tick);
        counting = leftSeconds > 0;
        if (counting) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopCountDown() {
        counting = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public void setDividerType(int dividerType) {
        this.dividerType = dividerType;
        updateText();
    }

    public void setDividerSymbol(String symbol) {
        for (TextView view : dividerViews) {
            view.setText(symbol);
        }
    }

    public void setDividerSymbolBold(boolean bold) {
        for (TextView view : dividerViews) {
            view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public void setDividerSymbolColor(int color) {
        for (TextView view : dividerViews) {
            view.setTextColor(color);
        }
    }

    /** 时、分、秒三个数字的背景 */
    public void setNumberBackgrounds(Drawable hour, Drawable minute, Drawable second) {
        numberViews[0].setBackground(hour);
        numberViews[1].setBackground(minute);
        numberViews[2].setBackground(second);
    }

    public void setBackgrounds(Drawable hour, Drawable minute, Drawable second) {
        setNumberBackgrounds(hour, minute, second);
    }

    /** 时、分、秒三个数字的颜色 */
    public void setNumberTextColors(int hour, int minute, int second) {
        numberViews[0].setTextColor(hour);
        numberViews[1].setTextColor(minute);
        numberViews[2].setTextColor(second);
    }

    public void setTextColors(int hour, int minute, int second) {
        setNumberTextColors(hour, minute, second);
    }

    /** @param size 字号（sp），分隔符同步 */
    public void setNumberTextSize(int size) {
        for (TextView view : numberViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        for (TextView view : dividerViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /** 数字内边距（dp） */
    public void setNumberPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        for (TextView view : numberViews) {
            view.setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
        }
    }

    public void setNumberTypeFace(Typeface typeface) {
        for (TextView view : numberViews) {
            view.setTypeface(typeface);
        }
    }
}
