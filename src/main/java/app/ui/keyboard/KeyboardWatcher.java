/*
 * A contract for tracking keyboard visibility, setting a listener and releasing resources.
 */
package app.ui.keyboard;

public interface KeyboardWatcher {

    void onDestroy();

    boolean isKeyboardShown();

    void setOnKeyboardListener(OnKeyboardListener listener);
}
