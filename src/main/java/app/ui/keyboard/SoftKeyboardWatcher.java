/*
 * Detects the soft keyboard by watching layout passes on a root view. Each pass compares the
 * window's visible height with the display height, and the keyboard counts as shown when more than
 * a third of the display is covered. The listener is told only about transitions, so it gets one
 * SHOW or HIDE per change. The constructor registers the layout listener, and onDestroy removes it
 * and clears the fields.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class SoftKeyboardWatcher implements KeyboardWatcher {

    public View rootView;

    public boolean keyboardShown = false;
    public OnKeyboardListener listener;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Caches the display height. Zero means it has not been read yet, so it is fetched on the
        // first layout pass and reused after that, even if the display size later changes.
        public int screenHeight = 0;

        public int getScreenHeight() {
            if (screenHeight > 0) {
                return screenHeight;
            }

            screenHeight = ((WindowManager) getRootView().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            Rect r = new Rect();
            // This cast requires the root view's context to be an Activity; any other context type
            // throws ClassCastException.
            Activity activity = (Activity) getRootView().getContext();
            // Example: a display 1920 high with a visible frame 1100 high gives a keyboard height
            // of 820, which is more than 1920/3 = 640, so the keyboard counts as shown.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            //计算屏幕高度
            int screenHeight = getScreenHeight();
            //计算键盘高度
            int keyboardHeight = screenHeight - (r.bottom - r.top);

            //1/3 屏幕高度作为判定标准
            boolean tempKeyboardShown = Math.abs(keyboardHeight) > screenHeight / 3;

            //键盘状态未变化
            if (isKeyboardShowing() == tempKeyboardShown) {
                return;
            }

            // The state is stored before the listener is called, so a listener that calls
            // isKeyboardShown sees the new value.
            setKeyboardShown(tempKeyboardShown);

            if (!tempKeyboardShown && getListener() != null) {
                getListener().onKeyboardStateChanged(KeyboardState.HIDE);
            }

            if (tempKeyboardShown && getListener() != null) {
                getListener().onKeyboardStateChanged(KeyboardState.SHOW);
            }
        }
    };

    public SoftKeyboardWatcher(@NonNull View view) {
        rootView = view;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private View getRootView() {
        return rootView;
    }

    private boolean isKeyboardShowing() {
        return keyboardShown;
    }

    private void setKeyboardShown(boolean b) {
        keyboardShown = b;
    }

    private OnKeyboardListener getListener() {
        return listener;
    }

    @Override
    public void onDestroy() {
        //移除系统的全局布局监听类
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        layoutListener = null;
        listener = null;
        rootView = null;
    }

    @Override
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }
}
