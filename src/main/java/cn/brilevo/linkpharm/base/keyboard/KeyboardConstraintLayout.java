/*
 * A ConstraintLayout that watches the soft keyboard by building a SoftKeyboardWatcher around
 * itself at construction and forwarding each KeyboardWatcher call to it.
 */
package cn.brilevo.linkpharm.base.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.keyboard.KeyboardWatcher;
import app.ui.keyboard.OnKeyboardListener;
import app.ui.keyboard.SoftKeyboardWatcher;

public class KeyboardConstraintLayout extends ConstraintLayout implements KeyboardWatcher {

    public KeyboardConstraintLayout(Context context) {
        this(context, null);
    }

    public KeyboardConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the watcher is handed a constructed view; the one-argument
        // constructor reaches this line too, so every instance gets a watcher.
        initKeyboardHelper();
    }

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
