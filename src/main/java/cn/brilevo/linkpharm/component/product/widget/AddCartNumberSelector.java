package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @description 加入购物车数量选择控件
 */

public class AddCartNumberSelector extends RelativeLayout {

    /**
     * 加减号皆可用
     */
    public static final int STYLE_NORMAL = 1;
    /**
     * 减号不可用
     */
    public static final int STYLE_SUB_DISABLED = 0;
    /**
     * 加减号均不可用
     */
    public static final int STYLE_BOTH_DISABLED = 2;

    public Context context;
    public ImageView addButton;
    public ImageView subButton;
    public EditText editText;
    public RelativeLayout rootView;

    public int oldNumber = 0;// 焦点变化前的数值,用于判断焦点变化后是否发生改变

    public int number = 0;
    public int minNumber = 0;
    public int maxNumber = 9999;
    //每次增加、减少的数量，默认为1
    public int increase = 1;

    public OnNumberChangeListener numberChangeListener;
    public InputMethodManager inputMethodManager;
    public int backgroundStyle = -1;

    private void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.product_widget_add_cart_number_selector, this);
        editText = rootView.findViewById(R.id.edt_add_cart_number_selector_text);
        addButton = rootView.findViewById(R.id.iv_add_cart_number_selector_add);
        subButton = rootView.findViewById(R.id.iv_add_cart_number_selector_sub);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /**
             * @return 返回true则是消耗掉这个事件，不再执行别的地方的旧有代码
             */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {// '完成'的id
                    inputMethodManager.hideSoftInputFromWindow(AddCartNumberSelector.this.getWindowToken(), 0);
                    editText.clearFocus();
                }
                // Returning false lets the default IME action handling still run after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void increaseNumber() {
        // Text exactly "999" blocks the step before checkMaxNumber runs, so onMaxReached(false) is
        // not sent then. Otherwise a step is allowed only while number <= maxNumber - increase.
        if (!editText.getText().toString().equals("999") && !checkMaxNumber(number)) {
            number += increase;
            editText.setText(String.valueOf(number));
            editText.setSelection(editText.length());
        }
        //单独做999件的处理，高于范围时：如果选中的数量没发生改变也只走maxNumberReached
        if (number == 999 && maxNumber <= 999) {
            // Sends onMaxReached(true) even when the number did not change, provided maxNumber is
            // at most 999.
            if (null != numberChangeListener) {
                numberChangeListener.onMaxReached(true);
            }
        }
        if (null != numberChangeListener) {
            numberChangeListener.onResult(number);
        }
    }

    private void decreaseNumber() {
        number -= increase;
        checkMinNumber();
        editText.setText(String.valueOf(number));
        editText.setSelection(editText.length());
        if (null != numberChangeListener) {
            // The old value passed is the clamped result plus one step. With minNumber 1, increase
            // 5 and number 3, the callback gets new 1 and old 6.
            numberChangeListener.onNumberChanged(false, number, number + increase);
            numberChangeListener.onResult(number);
        }
    }

    private void initListeners() {
        // This runs before the TextWatcher is added, so the first value sends no onResult.
        editText.setText(String.valueOf(number));
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AddCartNumberSelector.class);
                increaseNumber();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        subButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AddCartNumberSelector.class);
                decreaseNumber();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("focus", String.valueOf(hasFocus));
                onFocusChanged(hasFocus);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every setText in this class lands here, so programmatic changes also send
                // onResult.
                String resultString = s.toString();
                // Empty text leaves number unchanged. number follows the text only while a
                // listener is set.
                if (!resultString.equals("")) {
                    if (null != numberChangeListener) {
                        number = Integer.valueOf(resultString);
                        numberChangeListener.onResult(number);
                    }
                }
            }
        });
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void resetToMinNumber() {
        number = minNumber;
        editText.setText(String.valueOf(number));
    }

    /**
     * 按返回键收键盘
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is seen here before the IME takes it. Clearing focus runs onFocusChanged(false),
        // which commits the typed value.
        if (context != null) {
            if (inputMethodManager.isActive()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    editText.clearFocus();
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 获取当前背景样式
     */
    public int getCurrentBackgroundStyle() {
        return backgroundStyle;
    }

    /**
     * 得到最小购买数
     */
    public int getMinNumber() {
        return minNumber;
    }

    /**
     * 获取当前数量
     */
    public int getNumber() {
        return number;
    }

    public void setAddBtnOnClickListener(final OnClickListener clickListener) {
        // This replaces the default add listener. It still steps the number before calling the
        // given listener, which may be null.
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AddCartNumberSelector.class);
                increaseNumber();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 根据不同的style选择不同的加减号背景
     */
    public void setBackgroundStyle(int style) {
        backgroundStyle = style;
        switch (style) {
            case STYLE_SUB_DISABLED:
                addButton.setImageResource(R.drawable.shopping_cart_number_selector_add);
                subButton.setImageResource(R.drawable.shopping_cart_number_selector_sub_invalid);
                break;
            case STYLE_BOTH_DISABLED:
                addButton.setImageResource(R.drawable.shopping_cart_number_selector_add_invalid);
                subButton.setImageResource(R.drawable.shopping_cart_number_selector_sub_invalid);
                break;
            case STYLE_NORMAL:
                addButton.setImageResource(R.drawable.shopping_cart_number_selector_add);
                subButton.setImageResource(R.drawable.shopping_cart_number_selector_sub);
                break;
            // An unknown style is still stored, but the current images stay.
            default:
                break;
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        View maskView = rootView.findViewById(R.id.libs_number_selector_mask);
        // While the mask is visible it takes every touch, blocking both buttons and the text
        // field.
        maskView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });
        if (enable) {
            maskView.setVisibility(View.GONE);
            rootView.setAlpha(1);
        } else {
            maskView.setVisibility(View.VISIBLE);
            // The disabled state is shown at 40% opacity.
            rootView.setAlpha((float) 0.4);
        }
    }

    public void setIncrease(int each) {
        increase = each;
    }

    public void setKeyboardChange(boolean pop) {
        // A hidden keyboard goes through the same commit path as losing focus. Showing it does
        // nothing here.
        if (!pop) {
            onFocusChanged(false);
        }
    }

    /**
     * 设置最大购买数
     */
    public void setMaxNumber(int max) {
        maxNumber = max;
    }

    /**
     * 设置最小购买数
     */
    public void setMinNumber(int min) {

        minNumber = min;
        // Only raises the current number. A value already above the new minimum is kept.
        if (number < minNumber) {
            number = minNumber;
            editText.setText(String.valueOf(minNumber));
        }

    }

    /**
     * 设置当前数量
     */
    public void setNumber(int number) {
        this.number = number;
        editText.setText(String.valueOf(number));
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.numberChangeListener = listener;
    }

    public void setSubBtnOnClickListener(final OnClickListener clickListener) {
        // This replaces the default sub listener. It still steps down first, then calls the given
        // listener if present.
        subButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AddCartNumberSelector.class);
                decreaseNumber();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 当焦点改变时的处理
     */
    public void onFocusChanged(boolean hasFocus) {
        // Integer.valueOf throws on empty or non-numeric text. The catch then skips every later
        // step, including onNumberChanged.
        try {
            if (hasFocus) {
                oldNumber = Integer.valueOf(editText.getText().toString());
                editText.setSelection(editText.length());
            }
            // 编辑框失去焦点时处理输入的内容
            if (!hasFocus) {
                // 默认输入框为“”时，取最小购买数量
                if (editText.getText().toString().trim().equals("")) {
                    number = minNumber;
                    if (numberChangeListener != null) {
                        numberChangeListener.onMinReached(true);
                    }
                } else {
                    // 控制输入到输入框的数量范围
                    number = Integer.valueOf(editText.getText().toString());
                }
                // Only the lower bound is applied before the text is rewritten.
                checkMinNumber();
                editText.setText(String.valueOf(number));
                if (numberChangeListener != null) {
                    numberChangeListener.onResult(number);
                }
            }
            if (numberChangeListener != null) {
                numberChangeListener.onNumberChanged(hasFocus, number, oldNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除焦点，使EditText不能输入内容
     */
    public void clearInputFocus() {
        editText.clearFocus();
        clearFocus();
    }

    public AddCartNumberSelector(Context context) {
        super(context);
        this.context = context;

        // Views must exist before initListeners attaches to them.
        initViews();
        initListeners();
    }

    public AddCartNumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
        initListeners();
    }

    /**
     * 判断是否低于最小购买数量
     */
    public boolean checkMinNumber() {
        // Raises number to minNumber when below it. onMinReached reports true or false on every
        // call.
        if (number < minNumber) {
            number = minNumber;
            if (null != numberChangeListener) {
                numberChangeListener.onMinReached(true);
            }
            return true;
        }
        if (null != numberChangeListener) {
            numberChangeListener.onMinReached(false);
        }
        return false;
    }

    /**
     * 判断是否高于最大购买数量
     */
    public boolean checkMaxNumber(int number) {
        // True when one more step would pass the maximum. With maxNumber 9999 and increase 1, 9998
        // may still step to 9999, and 9999 is blocked.
        if (number > (maxNumber - increase)) {
            if (null != numberChangeListener) {
                numberChangeListener.onMaxReached(true);
            }
            return true;
        }
        if (null != numberChangeListener) {
            numberChangeListener.onMaxReached(false);
        }
        return false;
    }

    /**
     * 数量变化回调
     */
    public interface OnNumberChangeListener {
        void onMaxReached(boolean toast);

        void onMinReached(boolean toast);

        void onNumberChanged(boolean btnClick, int newNum, int oldNum);

        void onResult(int num);
    }

}
