package com.welvilio.webview;

import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.event.WebViewEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns WebView events into result beans: a page load runs from the first progress event of a WebView to its
 * "page finished" event; every load / HTTP / SSL error becomes an error bean.
 */
public final class ProductAdapter {
    private static final ProductAdapter INSTANCE = new ProductAdapter();
    private static final int MAX_BEANS = 100;

    private final Map<String, Long> loadStartMs = new HashMap<String, Long>();
    private final List<WebViewInfoBean> infoBeans = new ArrayList<WebViewInfoBean>();
    private final List<WebViewErrorBean> errorBeans = new ArrayList<WebViewErrorBean>();
    private boolean started;

    private ProductAdapter() {
    }

    public static ProductAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
        loadStartMs.clear();
        infoBeans.clear();
        errorBeans.clear();
    }

    public synchronized void addEvent(WebViewEvent event) {
        if (!started || event == null) {
            return;
        }
        String key = String.valueOf(event.webViewName);
        if (event.type == WebViewEvent.TYPE_PROGRESS) {
            if (!loadStartMs.containsKey(key)) {
                loadStartMs.put(key, event.timeMs);
            }
        } else if (event.type == WebViewEvent.TYPE_PAGE_FINISHED) {
            Long start = loadStartMs.remove(key);
            WebViewInfoBean bean = new WebViewInfoBean();
            long startMs = start == null ? event.timeMs : start;
            bean.mStartTimeUs = ConfigManager.convertTime(startMs);
            bean.mLoadTimeUs = (event.timeMs - startMs) * 1000;
            bean.mUrl = event.url;
            bean.mWebViewName = event.webViewName;
            add(infoBeans, bean);
        } else if (event.isError()) {
            WebViewErrorBean bean = new WebViewErrorBean();
            bean.mStartTimeUs = ConfigManager.convertTime(event.timeMs);
            bean.mErrorType = event.type;
            bean.mErrorCode = event.code;
            bean.mDescription = event.description;
            bean.mUrl = event.url;
            bean.mWebViewName = event.webViewName;
            add(errorBeans, bean);
        }
    }

    /** A page load measured by the page script. */
    public synchronized void addInfoBean(WebViewInfoBean bean) {
        if (started) {
            add(infoBeans, bean);
        }
    }

    /** A script error of the page. */
    public synchronized void addErrorBean(WebViewErrorBean bean) {
        if (started) {
            add(errorBeans, bean);
        }
    }

    private static <T> void add(List<T> list, T bean) {
        if (list.size() >= MAX_BEANS) {
            list.remove(0);
        }
        list.add(bean);
    }

    /** The error beans collected since the last call. */
    public synchronized List<WebViewErrorBean> getErrorBeans() {
        List<WebViewErrorBean> result = new ArrayList<WebViewErrorBean>(errorBeans);
        errorBeans.clear();
        return result;
    }

    /** The page load beans collected since the last call. */
    public synchronized List<WebViewInfoBean> getInfoBeans() {
        List<WebViewInfoBean> result = new ArrayList<WebViewInfoBean>(infoBeans);
        infoBeans.clear();
        return result;
    }
}
