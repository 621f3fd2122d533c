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

    public void sendCloseEvent(Callback2 callback2)
    {
        webView.evaluateJavascript("javascript: AppCallJs_CloseButtonControl()", value -> parseModel(callback2, value));
    }

    public void sendBackEvent(Callback2 callback2)
    {
        webView.evaluateJavascript("javascript: AppCallJs_ReturnBackControl()", value -> parseModel(callback2, value));
    }

    private void parseModel(final Callback2 callback2, final String json)
    {
        final WebPageInfo model = new WebPageInfo();
        model.setModelByJson(json);
        callback2.onResult(model);
    }

    public interface Callback2
    {
        void onResult(final WebPageInfo model);
    }
}
