/*
 * Container layout that dismisses the soft keyboard when the user touches outside the focused
 * view. While the keyboard is shown, onInterceptTouchEvent compares the raw touch point with the
 * focused view's on-screen bounds. On a miss it hides the keyboard, clears focus and consumes the
 * event. initKeyboardHelper does the same hide-and-clear on demand. Both paths cast the context to
 * Activity, so the layout must be inflated with an Activity context.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.keyboard.KeyboardUtils;

import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout;

public class CartContainerCustomLayout extends KeyboardConstraintLayout {
    public CartContainerCustomLayout(Context context) {
        this(context, null);
    }

    public CartContainerCustomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }

    /**
     * 判断触摸的点是否在指定View内部
     */
    private boolean isTouchInsideView(View view, int rawX, int rawY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds are inclusive on all four edges. For example, a view at (100,200) measuring
        // 300×50 accepts x from 100 to 400 and y from 200 to 250.
        if (rawY >= top && rawY <= bottom && rawX >= left && rawX <= right) {
            return true;
        }
        return false;
    }

    public void initKeyboardHelper() {
        // If no view in the activity holds focus, the keyboard is left as it is.
        View view = ((Activity) getContext()).getCurrentFocus();
        if (null != view) {
            KeyboardUtils.hideKeyboard((Activity) getContext());
            view.clearFocus();
        }
    }

    /**
     * 代理原有布局的点击，当触摸View在非edittext焦点时，隐藏软键盘
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isKeyboardShown()) {
            View view = ((Activity) getContext()).getCurrentFocus();
            if (null != view) {
                if (!isTouchInsideView(view, (int) event.getRawX(), (int) event.getRawY())) {
                    KeyboardUtils.hideKeyboard((Activity) getContext());
                    view.clearFocus();
                    // Returning true intercepts the gesture, so children do not receive this
                    // touch.
                    return true;
                }
            }
        }

        // Touches inside the focused view, or any touch while the keyboard is hidden, go through
        // the default intercept logic.
        return super.onInterceptTouchEvent(event);
    }
}
