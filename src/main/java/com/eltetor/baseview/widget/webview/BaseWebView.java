package com.eltetor.baseview.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Base WebView of the app's web pages (WWebView configures its settings). */
public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
