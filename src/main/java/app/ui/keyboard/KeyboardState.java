/*
 * The two keyboard states that a listener can be told about: shown or hidden.
 */
package app.ui.keyboard;

public enum KeyboardState {

    SHOW,
    HIDE;
}
