/*
 * Sets up a web view once in its constructor: JavaScript on, an app tag added to the user agent,
 * single-column layout without zoom, and file access off.
 */
package cn.brilevo.linkpharm.base.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltetor.baseview.widget.webview.BaseWebView;

import app.devmode.DevMode;

/**
 * 描述：我的WebView
 */
public class WWebView extends BaseWebView {

    /**
     * Appended straight after the default agent, giving e.g. "...Mobile
     * Safari/537.36linkpharm/1.5.2".
     */
    public static final String USER_AGENT_TAG = "linkpharm/";

    /**
     * 初始化
     * @param context   context
     * @param attrs     attrs
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is on only when DevMode reports no custom domain; this API needs
            // KitKat or later.
            setWebContentsDebuggingEnabled(!DevMode.isCustomDomain());
        }

        WebSettings settings = getSettings();
        // Read before changing anything, so the tag extends the system default rather than
        // replacing it.
        String oriAgent = settings.getUserAgentString();

        //  让WebView能够执行javaScript
        settings.setJavaScriptEnabled(true);
        // 更改 userAgent
        settings.setUserAgentString(oriAgent + USER_AGENT_TAG + "1.5.2");
        // 设置页面的布局自动适应，
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩小内容以适应屏幕
        settings.setLoadWithOverviewMode(true);
        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
