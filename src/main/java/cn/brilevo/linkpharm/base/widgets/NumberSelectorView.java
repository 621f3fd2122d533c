package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择器：[-] 数量 [+]，每次按步长增减，最小为 0。
 * 每次变化先询问监听器是否拦截，再通知变化；programmatically 表示由 setNumber 设置（非用户点击）。
 */
public class NumberSelectorView extends LinearLayout {

    public interface OnNumberChangeListener {
        /** @return true 拦截本次变化（数量保持不变） */
        boolean onNumberChangeIntercept(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically);

        void onNumberChanged(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically);
    }

    public interface OnNumberChangedListener {
        /** @return true 拦截本次变化（数量保持不变）；第四个参数同 OnNumberChangeListener 的 programmatically */
        boolean onInterceptChange(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically);

        void onNumberChanged(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically);
    }

    private TextView minusView;
    private TextView numberView;
    private TextView plusView;
    private int number;
    private int step = 1;
    private OnNumberChangeListener listener;

    public NumberSelectorView(Context context) {
        this(context, null);
    }

    public NumberSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = createText("-");
        numberView = createText("0");
        numberView.setMinWidth(dp(28));
        plusView = createText("+");
        addView(minusView, new LayoutParams(dp(24), dp(24)));
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(24)));
        addView(plusView, new LayoutParams(dp(24), dp(24)));
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(Math.max(0, number - step), false);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(number + step, false);
            }
        });
        updateViews();
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#333333"));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void changeNumber(int newNumber, boolean programmatically) {
        int oldNumber = number;
        if (newNumber == oldNumber) {
            return;
        }
        if (listener != null && listener.onNumberChangeIntercept(this, newNumber, oldNumber, programmatically)) {
            return;
        }
        number = newNumber;
        updateViews();
        if (listener != null) {
            listener.onNumberChanged(this, newNumber, oldNumber, programmatically);
        }
    }

    private void updateViews() {
        numberView.setText(String.valueOf(number));
        // 数量为 0 时只显示加号
        minusView.setVisibility(number > 0 ? VISIBLE : GONE);
        numberView.setVisibility(number > 0 ? VISIBLE : GONE);
    }

    public void setNumber(int number) {
        changeNumber(Math.max(0, number), true);
    }

    public int getNumber() {
        return number;
    }

    public void setStep(int step) {
        this.step = step > 0 ? step : 1;
    }

    public void setOnNumberChangedListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    public void setOnNumberChangedListener(final OnNumberChangedListener listener) {
        this.listener = listener == null ? null : new OnNumberChangeListener() {
            @Override
            public boolean onNumberChangeIntercept(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically) {
                return listener.onInterceptChange(view, newNumber, oldNumber, programmatically);
            }

            @Override
            public void onNumberChanged(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically) {
                listener.onNumberChanged(view, newNumber, oldNumber, programmatically);
            }
        };
    }
}
