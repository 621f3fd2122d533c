/*
 * Monitor that collects WebView events into the ProductAdapter singleton while it runs.
 * startMonitor sets the enabled flag, starts the adapter and registers with
 * WebViewEventDispatcher, which then hands events to handleEvent for passing to the adapter.
 * stopMonitor undoes those steps, and both methods are synchronized on the monitor, so a start and
 * a stop cannot interleave. The static getters read the collected beans from the adapter.
 */
package com.welvilio.webview;

import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.agent.android.engine.webview.WebViewEventDispatcher;
import com.welvilio.agent.android.engine.webview.WebViewEventListener;
import com.welvilio.core.AgentCore;
import com.welvilio.event.WebViewEvent;
import com.welvilio.monitor.MonitorBase;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WebViewMonitor extends MonitorBase implements WebViewEventListener {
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
    public final synchronized boolean startMonitor() {
        logStatus("WebView", Status.STARTING);
        // A second start while enabled returns false and registers nothing, so the listener is not
        // added twice.
        if (!enabled.get()) {
            enabled.getAndSet(true);
            ProductAdapter.getInstance().start();
            WebViewEventDispatcher.getInstance().register(this);
            logStatus("WebView", Status.STARTED);
            return true;
        } else {
            logStatus("WebView", Status.ALREADY_RUNNING);
            return false;
        }
    }

    @Override
    public final synchronized boolean stopMonitor() {
        // Runs every step and returns true even if the monitor was never started.
        logStatus("WebView", Status.STOPPING);
        enabled.getAndSet(false);
        ProductAdapter.getInstance().stop();
        WebViewEventDispatcher.getInstance().unregister(this);
        logStatus("WebView", Status.STOPPED);
        return true;
    }

    /**
     * Adds a captured WebView event.
     *
     * @param event the captured event
     */
    @Override
    public final void handleEvent(WebViewEvent event) {
        // A null event is skipped. The enabled flag is not checked here, so what arrives depends
        // on the dispatcher registration.
        if (event != null) {
            ProductAdapter.getInstance().addEvent(event);
        }
    }
}
