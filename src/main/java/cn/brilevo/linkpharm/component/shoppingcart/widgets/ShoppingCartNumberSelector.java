/*
 * Quantity stepper for shopping-cart items: a "-" button, an editable number and a "+" button,
 * inflated from a layout into this view. The two buttons change number by increase, limited by
 * maxNumber (and a hard cap of 9999) above and by minNumber below. Typed text is committed when
 * the field loses focus, including through the Done action, the Back key or
 * setKeyboardChange(false); the field is then parsed, raised to minNumber if needed and written
 * back. Each of these changes is reported through NumberChangeListener, whose onResult can fire
 * more than once per change because setText also triggers the text watcher.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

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
 * 购物车商品数量选择控件
 *
 */

public class ShoppingCartNumberSelector extends RelativeLayout {


    /**
     * Kept so initViews can reach the input method service and the inflater. The constructors set
     * it before any view is built.
     */
    public Context context;
    /**
     * 主数字文本（属性设定）
     */
    public EditText editText;
    /**
     * 选择框Layout
     */
    public RelativeLayout container;

    /**
     * 配置布局（属性设定）
     */
    public ImageView subBtn;
    /**
     * Both buttons get click handlers in initListeners. The setAdd/SubBtnOnClickListener methods
     * replace those handlers.
     */
    public ImageView addBtn;
    public InputMethodManager inputMethodManager;

    /**
     * Value parsed from the field when it gains focus. It is reported back as befNumber in
     * onValueChanged.
     */
    public int previousNumber = 0;

    /**
     * 默认属性值
     */
    public int number = 0;//当前数量
    public int minNumber = 0;  // 最小值
    public int maxNumber = 9999; // 最大值
    public int increase = 1;// 加减一次增加或减少数量数
    public NumberChangeListener numberChangeListener; // 数字变动回调

    /**
     * -1 means setBackgroundStyle has not been called. Only 0, 1 and 2 change the button icons.
     */
    public int backgroundStyle = -1;   // 缺省为初始化
    public final static int BACKGROUND_STYLE_0 = 0;
    public final static int BACKGROUND_STYLE_1 = 1;
    public final static int BACKGROUND_STYLE_2 = 2;

    /**
     * initViews must run before initListeners, because the listeners are attached to views that
     * initViews looks up.
     */
    public ShoppingCartNumberSelector(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListeners();
    }

    public ShoppingCartNumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initListeners();
    }

    /**
    * 初始化
    */
    private void initViews() {
        // Inflating with this as the root attaches the layout to this view and returns this view.
        // container is therefore the selector itself.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shopping_cart_layout_number_selector, this);
        editText = container.findViewById(R.id.libs_number_selector_text);
        addBtn = container.findViewById(R.id.libs_number_selector_add_btn);
        subBtn = container.findViewById(R.id.libs_number_selector_sub_btn);
        // Edittext part
        // Hide the keyboard and drop focus on the "Done" action
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(ShoppingCartNumberSelector.this.getWindowToken(), 0);
                    editText.clearFocus();
                }
                // Returning false leaves the Done action to the default handling as well.
                return false;
            }
        });
    }

    // 初始化按钮监听
    private void initListeners() {
        // The initial "0" is set before the text watcher is added, so it reaches no listener.
        editText.setText(String.valueOf(number));
        // Click "+"
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, ShoppingCartNumberSelector.class);
                // Runs the same increase step that setAddBtnOnClickListener wraps.
                increase();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Click "-"
        subBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ShoppingCartNumberSelector.class);
                decrease();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("focus", String.valueOf(hasFocus));
                // Losing focus is where typed text is parsed, raised to minNumber if needed and
                // reported.
                handleFocusChange(hasFocus);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped here. The empty case is resolved to minNumber only
                // when focus is lost.
                String textNum = s.toString();
                if (!textNum.equals("")) {
                    // number follows the typed text only while a listener is set. Without one it
                    // stays unchanged until focus is lost.
                    if (numberChangeListener != null) {
                        number = Integer.valueOf(textNum);
                        numberChangeListener.onResult(number);

                    }
                }
            }
        });
    }

    public void setBackgroundStyle(int style) {
        this.backgroundStyle = style;
        switch (style) {
            case BACKGROUND_STYLE_0:
                    // Style 0 shows the "invalid" minus icon. Styles 1 and 2 set the same pair of
                    // icons. Any other value is stored but leaves the icons unchanged.
                    addBtn.setImageResource(R.drawable.shopping_cart_number_selector_add);
                    subBtn.setImageResource(R.drawable.shopping_cart_number_selector_sub_invalid);
                break;
            case BACKGROUND_STYLE_1:
                    addBtn.setImageResource(R.drawable.shopping_cart_number_selector_add);
                    subBtn.setImageResource(R.drawable.shopping_cart_number_selector_sub);
                break;
            case BACKGROUND_STYLE_2:
                    addBtn.setImageResource(R.drawable.shopping_cart_number_selector_add);
                    subBtn.setImageResource(R.drawable.shopping_cart_number_selector_sub);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (context != null) {
            // Runs before the keyboard consumes Back. Clearing focus fires the focus listener,
            // which commits the typed value through handleFocusChange(false).
            if (inputMethodManager.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                editText.clearFocus();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        View maskView = container.findViewById(R.id.libs_number_selector_mask);
        // The mask consumes every touch by returning true, so while it is visible it blocks input
        // to the controls beneath it.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (enabled) {
            maskView.setVisibility(View.GONE);
            container.setAlpha(1.0f);
        } else {
            maskView.setVisibility(View.VISIBLE);
            container.setAlpha(0.4f);
        }
    }
    /* ######################### 公开方法 ###########################*/

    public int getCurrentBackgroundStyle() {
        return this.backgroundStyle;
    }

    /**
     * @return : 最小购买数量
     */
    public int getMinNumber() {
        return this.minNumber;
    }

    public int getNumber() {
        return this.number;
    }

    /**
     * 重置成最小购买数
     */
    public void resetToMin() {
        // Writes the text directly, so no range check or onRangeChecked happens here.
        number = minNumber;
        editText.setText(String.valueOf(number));
    }

    // 设置增加按钮的回调
    public void setAddBtnOnClickListener(final OnClickListener listener) {
        // Replaces the default "+" handler set in initListeners. The increase step runs first,
        // then the caller's listener, so the caller sees the updated number.
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ShoppingCartNumberSelector.class);
                increase();  //点击增加按钮
                if (listener != null) {
                    listener.onClick(v);  //回调列表设置的点击事件
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setIncrease(int increase) {
        this.increase = increase;
    }

    public void setMaxNumber(int maxNumber) {
        // Only stores the limit. The current number is not checked against it until the next "+"
        // click.
        this.maxNumber = maxNumber;
    }

    // 设置最小数目
    public void setMinNumber(int minNumber) {
        // Raises the current number if it is below the new minimum. This covers setNumber being
        // called before setMinNumber.
        this.minNumber = minNumber;
        // When user use 'setNumber(int value)' first then 'setMinNumber(int min)',
        // the value should be kept according to min number.
        if (this.number < minNumber) {
            this.number = minNumber;
            this.editText.setText(String.valueOf(minNumber));
        }
    }

    public void setNumber(int number) {
        // Not range-checked. The setText call fires the text watcher, which reports onResult when
        // a listener is set.
        this.number = number;
        editText.setText(String.valueOf(number));
    }
    // 设置数目变动回调
    public void setOnNumberChangeListener(NumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    // 设置减少按钮的回调
    public void setSubBtnOnClickListener(final OnClickListener listener) {
        // Replaces the default "-" handler. decrease runs before the caller's listener.
        subBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ShoppingCartNumberSelector.class);
                decrease();
                if (listener != null) {
                    listener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // 增加一个商品
    private void increase() {
        int nowNumber = number;
        // Two guards both block the step: the text reading exactly "9999", and exceedsMax. Example
        // with maxNumber 10 and increase 1: at 9, 9 > 9 is false, so the number becomes 10; at 10,
        // 10 > 9 is true, so it stays 10.
        if (!editText.getText().toString().equals("9999") && !exceedsMax(nowNumber)) {
            number += increase;
            editText.setText(String.valueOf(number));
            // Moves the cursor to the end of the new text.
            editText.setSelection(editText.length());
        }
        // A separate 9999 check, which also fires onMaxChecked(true) when the step was blocked by
        // the literal "9999" text.
        if (number == 9999 && maxNumber <= 9999 && numberChangeListener != null) {
            numberChangeListener.onMaxChecked(true);
        }
        if (numberChangeListener != null) {
            numberChangeListener.onResult(number);
        }
    }

    // 减少一个商品
    private void decrease() {
        // The step is applied first and then raised back to minNumber. Example with minNumber 1
        // and increase 1: 1 becomes 0, is clamped to 1, and onValueChanged receives (false, 1, 2),
        // because befNumber is computed as number + increase.
        number -= increase;
        clampToMin();  //尝试设为最小值
        editText.setText(String.valueOf(number));
        editText.setSelection(editText.length());
        if (numberChangeListener != null) {
            numberChangeListener.onValueChanged(false, number, number + increase);
            numberChangeListener.onResult(number);
        }
    }

    // 设置获取焦点或是失去焦点引起的变化
    public void handleFocusChange(boolean focus) {
        try {
            if (focus) {
                // Throws on empty or non-numeric text. The catch below then skips the rest of the
                // method, including onValueChanged.
                previousNumber = Integer.valueOf(editText.getText().toString());
                editText.setSelection(editText.length());
            }
            if (!focus) {
                // An empty field falls back to minNumber and is reported as a minimum hit.
                if (editText.getText().toString().equals("")) {
                    number = minNumber;
                    if (numberChangeListener != null) {
                        numberChangeListener.onRangeChecked(true);
                    }
                } else {
                    number = Integer.valueOf(editText.getText().toString());
                }
                clampToMin();
                // Writes the normalized value back, for example "03" becomes "3" or a value below
                // the minimum becomes minNumber.
                editText.setText(String.valueOf(number));
                if (numberChangeListener != null) {
                    numberChangeListener.onResult(number);
                }
            }
            if (numberChangeListener != null) {
                numberChangeListener.onValueChanged(focus, number, previousNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏键盘
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setKeyboardChange(boolean isKeyboardUp) {
        // Only keyboard-hidden events count. They commit the field as if focus had been lost.
        if (!isKeyboardUp) {
            handleFocusChange(false);
        }
    }

    // 判断是否比最小值小
    public boolean clampToMin() {
        // Returns true only when number was raised. onRangeChecked is called either way, so
        // listeners see every check.
        if (number < minNumber) {
            number = minNumber;
            if (numberChangeListener != null) {
                numberChangeListener.onRangeChecked(true);
            }
            return true;
        } else {
            if (numberChangeListener != null) {
                numberChangeListener.onRangeChecked(false);
            }
            return false;
        }
    }

    // 是否大于最大值
    public boolean exceedsMax(int nowNumber) {
        // Compares against maxNumber - increase, so true means one more step would pass maxNumber.
        if (nowNumber > maxNumber - increase) {
            if (numberChangeListener != null) {
                numberChangeListener.onMaxChecked(true);
            }
            return true;
        } else {
            if (numberChangeListener != null) {
                numberChangeListener.onMaxChecked(false);
            }
            return false;
        }
    }


    /**
     * 数量改变监听器
     *
     */
    public interface NumberChangeListener {

        /**
         * 回调事数量编辑完或是单击增加或减少按钮引起的最终数量改变的结果
         *
         * @param number 最终结果商品数量
         */
        void onResult(int number);

        /**
         * 值变化监听
         * @param isFocus  是否获取或失去焦点
         * @param number  改变后的值
         */
        void onValueChanged(boolean isFocus, int number, int befNumber);

        /**
         * 大于最大值监听
         */
        void onMaxChecked(boolean isMax);

        /**
         * 最小值监听器
         */
        void onRangeChecked(boolean isMin);
    }
}
