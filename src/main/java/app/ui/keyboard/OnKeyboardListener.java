/*
 * A callback that receives a KeyboardState value whenever a watcher reports one.
 */
package app.ui.keyboard;

public interface OnKeyboardListener {

    void onKeyboardStateChanged(KeyboardState state);
}
