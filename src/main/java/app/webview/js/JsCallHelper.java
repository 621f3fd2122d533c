package app.webview.js;

import android.webkit.WebView;

import app.webview.model.WebPageInfo;

public class JsCallHelper
{

    public WebView webView;

    public JsCallHelper(WebView webView)
    {
        this.webView = webView;
    }

    /**
     * WebView runs the callback on the UI thread with the script result as a JSON string, "null"
     * when the page function returns nothing.
     */
    public void sendCloseEvent(Callback callback)
    {
        webView.evaluateJavascript("javascript: AppCallJs_CloseButtonControl()", value -> parseModel(callback, value));
    }

    public void sendBackEvent(Callback callback)
    {
        webView.evaluateJavascript("javascript: AppCallJs_ReturnBackControl()", value -> parseModel(callback, value));
    }

    /**
     * The callback must be non-null.
     */
    private void parseModel(final Callback callback, final String json)
    {
        final WebPageInfo model = new WebPageInfo();
        model.setModelByJson(json);
        callback.onResult(model);
    }

    public interface Callback
    {
        void onResult(final WebPageInfo model);
    }
}
