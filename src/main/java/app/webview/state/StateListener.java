/*
 * Callback receiving each PageState that a PageStateHolder dispatches.
 */
package app.webview.state;

public interface StateListener
{
    void onStateChanged(final PageState state);
}
