package com.welvilio.webview;

import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.agent.android.engine.webview.WebViewEventDispatcher;
import com.welvilio.agent.android.engine.webview.WebViewEventListener;
import com.welvilio.core.AgentCore;
import com.welvilio.event.WebViewEvent;
import com.welvilio.monitor.BaseMonitor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WebViewMonitor extends BaseMonitor implements WebViewEventListener {
    /**
     * monitor enabled and disabled flag
     */
    public volatile AtomicBoolean enabled = new AtomicBoolean(false);

    public WebViewMonitor(AgentCore agentcore) {
        super(agentcore);
        ProductAdapter.getInstance();
    }

    /**
     * Returns all the collected WebView error info.
     *
     * @return WebViewErrorBean List.
     */
    public static List<WebViewErrorBean> getErrorBeans() {
        return ProductAdapter.getInstance().getErrorBeans();
    }


    /**
     * Returns all the collected WebView info.
     *
     * @return WebViewInfoBean List.
     */
    public static List<WebViewInfoBean> getInfoBeans() {
        return ProductAdapter.getInstance().getInfoBeans();
    }

    @Override
    public final synchronized boolean start() {
        logState("WebView", State.STARTING);
        if (!enabled.get()) {
            enabled.getAndSet(true);
            ProductAdapter.getInstance().start();
            WebViewEventDispatcher.getInstance().register(this);
            logState("WebView", State.STARTED);
            return true;
        } else {
            logState("WebView", State.ALREADY_STARTED);
            return false;
        }
    }

    @Override
    public final synchronized boolean stop() {
        logState("WebView", State.STOPPING);
        enabled.getAndSet(false);
        ProductAdapter.getInstance().stop();
        WebViewEventDispatcher.getInstance().unregister(this);
        logState("WebView", State.STOPPED);
        return true;
    }

    /**
     * Adds a captured WebView event.
     *
     * @param event the captured event
     */
    @Override
    public final void handleEvent(WebViewEvent event) {
        if (event != null) {
            ProductAdapter.getInstance().addEvent(event);
        }
    }
}
