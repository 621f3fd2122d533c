/*
 * Chrome client that turns page progress and title callbacks into PageState events and hands them
 * to a PageStateHolder to dispatch. setListener must be called before loading, since neither
 * callback checks the holder for null.
 */
package app.webview.client;

import android.app.Activity;
import android.webkit.WebView;

import app.webview.state.PageState;
import app.webview.state.PageStateHolder;

import web.view.CustomWebChromeClient;

public class ProgressChromeClient extends CustomWebChromeClient
{
    public static final int DEFAULT_FLAG = 1;
    public PageStateHolder listener;

    public ProgressChromeClient(final Activity activity)
    {
        super(activity);
    }

    public ProgressChromeClient setListener(final PageStateHolder listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress)
    {
        super.onProgressChanged(view, progress);
        // Progress of 99 or more counts as loaded, and that state carries only its type, with no
        // title.
        if(progress >= 99)
        {
            final PageState state = new PageState();
            state.type = PageState.TYPE_PROGRESS;
            listener.dispatchState(state);
        }
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title)
    {
        super.onReceivedTitle(view, title);
        final PageState state = new PageState();
        state.type = PageState.TYPE_TITLE;
        state.setTitle(title);
        // Each title callback dispatches a new state, even when the title is unchanged.
        listener.dispatchState(state);
    }

}
