/*
 * Wraps the order confirmation screen so that touching outside the focused view dismisses the soft
 * keyboard. While the keyboard is shown, onInterceptTouchEvent checks the raw touch point against
 * the focused view's on-screen rectangle. A touch outside that rectangle hides the keyboard,
 * clears focus and intercepts the event. initKeyboardHelper performs the same hide-and-clear on
 * demand. Detaching from the window calls the inherited onDestroy. The Context must be an Activity
 * because every path casts it.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.keyboard.KeyboardUtils;

import cn.brilevo.linkpharm.base.keyboard.KeyboardLinearLayout;

public class ConfirmOrderCustomKeyboardLayout extends KeyboardLinearLayout {

    public ConfirmOrderCustomKeyboardLayout(Context context) {
        this(context, null);
    }

    public ConfirmOrderCustomKeyboardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the parent's onDestroy whenever the view leaves the window, after the superclass
        // detach.
        onDestroy();
    }

    public void initKeyboardHelper() {
        Activity activity = (Activity) getContext();
        View view = activity.getCurrentFocus();
        if (null != view) {
            KeyboardUtils.hideKeyboard((Activity) getContext());
            view.clearFocus();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //键盘是否显示
        if (isKeyboardShown()) {
            //当前聚焦的View
            View view = ((Activity) getContext()).getCurrentFocus();
            if (null != view) {
                //点击事件是否在该view范围内
                if (!isTouchInView(view, (int) ev.getRawX(), (int) ev.getRawY())) {
                    KeyboardUtils.hideKeyboard((Activity) getContext());
                    //点击外边后，将焦点释放掉
                    view.clearFocus();
                    // Returning true intercepts this touch, so a tap outside the field only closes
                    // the keyboard and does not reach the child under the finger.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 判断触摸点是否在view范围内
     */
    private boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        // getLocationOnScreen gives screen coordinates, which match getRawX and getRawY. For
        // example, a view at (100, 400) measuring 300 by 80 covers x 100 to 400 and y 400 to 480,
        // with the edges counted as inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

}
