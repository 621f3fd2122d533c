/*
 * A LinearLayout that attaches a SoftKeyboardWatcher to itself when constructed and answers
 * keyboard queries, listener registration and teardown by forwarding them to that watcher.
 */
package cn.brilevo.linkpharm.base.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.keyboard.KeyboardWatcher;
import app.ui.keyboard.OnKeyboardListener;
import app.ui.keyboard.SoftKeyboardWatcher;

public class KeyboardLinearLayout extends LinearLayout implements KeyboardWatcher {

    public KeyboardLinearLayout(Context context) {
        this(context, null);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        // Every constructor funnels into the three-argument one with defStyleAttr 0, so the
        // watcher is created exactly once per instance.
        this(context, attrs, 0);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboardHelper();
    }

    /**
     * Public and assigned only in initKeyboardHelper; isKeyboardShown and onDestroy call through
     * it without a null check, unlike setOnKeyboardListener.
     */
    public SoftKeyboardWatcher keyboardHelper;

    private void initKeyboardHelper() {
        keyboardHelper = new SoftKeyboardWatcher(this);
    }

    @Override
    public boolean isKeyboardShown() {
        return keyboardHelper.isKeyboardShown();
    }

    @Override
    public void onDestroy() {
        keyboardHelper.onDestroy();
    }

    @Override
    public void setOnKeyboardListener(OnKeyboardListener listener) {
        if (keyboardHelper != null) {
            keyboardHelper.setOnKeyboardListener(listener);
        }

    }
}
