/*
 * Does the same routing as the Android bridge for pages in a UC WebView, exposed through the UC
 * SDK's JavascriptInterface annotation. Lifecycle and user-info calls forward without logging. log
 * and errorData write to the logger only while ConfigManager's logEnabled flag is set. The class
 * also holds native-side state: a progress URL, and a per-URL map recording whether page data
 * arrived before the page finished. Callers use set, is and clear to manage that map, and release
 * empties it.
 */
package com.welvilio.agent.android.engine.webview;

import com.welvilio.agent.android.Statistics;
import com.welvilio.agent.android.engine.network.socket.XhrRequestData;
import com.welvilio.agent.android.engine.network.websocket.WebSocketPageData;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.usercustom.UserCustomModule;
import com.welvilio.util.CommonUtils;
import com.uc.webview.export.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class WelvilioUCJavaScriptBridge {

    /**
     * A plain holder for the current progress URL; setProgressUrl and getProgressUrl store and
     * return it without checks.
     */
    public String progressUrl = null;

    public Logger logger;

    /**
     * Keyed by page URL; a missing key reads as false in isPageDataBeforePageFinish.
     */
    public Map<String, Boolean> pageDataBeforeFinish;

    public String webViewName;

    public static WelvilioUCJavaScriptBridge getInstance() {
        return WelvilioUCJavaScriptBridgeHolder.getInstance();
    }

    public static final class WelvilioUCJavaScriptBridgeHolder {
        public static final WelvilioUCJavaScriptBridge INSTANCE = new WelvilioUCJavaScriptBridge();

        public static WelvilioUCJavaScriptBridge getInstance() {
            return INSTANCE;
        }
    }

    public WelvilioUCJavaScriptBridge(){
        logger = LogManager.getLogger();
        pageDataBeforeFinish = new HashMap<>();
    }


    @JavascriptInterface
    public void addCrashTrace(String[] crashTraceInfo) {

    }

    @JavascriptInterface
    public void onMemberId(String memberId) {
        Statistics.setMemberId(memberId);
    }

    @JavascriptInterface
    public void onEvent(String agentId, String eventId) {
        Statistics.onEvent(agentId, eventId);
    }

    @JavascriptInterface
    public void onPageStart(String agentId, String pageId) {
        Statistics.onPageStart(agentId, pageId);
    }

    @JavascriptInterface
    public void onPageEnd(String agentId, String pageId) {
        Statistics.onPageEnd(agentId, pageId);
    }

    @JavascriptInterface
    public void setUserInfo(String userId) {
        if (ConfigManager.getInstance().isEnabled() && ConfigManager.getInstance().isUserInfoEnabled()) {
            UserCustomModule.setCustomAttributes(userId);
        }
    }

    @JavascriptInterface
    public void log(String s) {
        // The flag is read on every call, so switching logging takes effect for the next message
        // without re-creating the bridge.
        if (ConfigManager.getInstance().logEnabled.get()) {
            logger.debug("[log]" + s);
        }
    }

    @JavascriptInterface
    public void errorData(String result) {
        if (ConfigManager.getInstance().logEnabled.get()) {
            logger.info("js get error data:\n" + result);
        }
        // Dispatch happens whatever the log flag says; only the log line depends on it.
        DataDispatcher.DataDispatcherHolder.getInstance().dispatchErrorData(result);
    }

    @JavascriptInterface
    public void logInfo(String st) {
    }

    @JavascriptInterface
    public void logDebug(String st) {
    }

    @JavascriptInterface
    public void adrdMethod() {
    }

    @JavascriptInterface
    public void xhrData(String result) {
        // Unlike errorData, this log line is written whether or not logEnabled is set.
        logger.info("js get xhr data:\n%s", result);
        DataDispatcher.DataDispatcherHolder.getInstance().dispatchXhrData(new XhrRequestData(result));
    }

    @JavascriptInterface
    public void pageData(String result) {
        logger.info("js get page data:\n%s", result);
        // An empty payload is dropped before a WebSocketPageData is built for it.
        if (CommonUtils.isEmpty((CharSequence) result)) {
            return;
        }
        WebSocketPageData webSocketPageData = new WebSocketPageData(result, webViewName);
        DataDispatcher.DataDispatcherHolder.getInstance().dispatchPageData(webSocketPageData);

    }

    @JavascriptInterface
    public void javascriptStream(String jsErrorInJson) {

    }

    /**
     * This and the next three methods return the constant 1 to the script and touch no state.
     */
    @JavascriptInterface
    public int fp() {
        return 1;
    }

    @JavascriptInterface
    public int fs() {
        return 1;
    }

    @JavascriptInterface
    public int dcles() {
        return 1;
    }

    @JavascriptInterface
    public int lee() {
        return 1;
    }

    public void setProgressUrl(String progressUrl) {
        this.progressUrl = progressUrl;
    }

    public String getProgressUrl() {
        return progressUrl;
    }

    @JavascriptInterface
    public void angularError(String[] errorInfo){

    }

    @JavascriptInterface
    public void javascriptError(String message, String source, String lineNumber, String columnNumber, String error, String type, long time, String stack){

    }

    @JavascriptInterface
    public void logView(long requestSendTime, long responseTime, String url, String method, String title, String protocol, String host, String path, String query, String sessionId, String network, String resolution, String cookie, long performanceTiming, long timing, long resource, String sdkVersion, String appkey, long timestamp, long performanceTimeStamp, long dnsStart, long dnsEnd, long fetchStart, long connectStart, long domainLookUpStart, long domainLookUpEnd, long connectEnd, long secureConnectionStart, long requestStart, long responseStart, long responseEnd, long domInteractive, long domComplete, long loadEventEnd){

    }

    /**
     * Empty URLs are ignored. A second call for the same URL overwrites the earlier value, since
     * put replaces it.
     */
    public void setPageDataBeforePageFinished(String url, boolean beforePageFinished) {
        if (CommonUtils.isEmpty((CharSequence) url)) {
            return;
        }
        if (pageDataBeforeFinish != null) {

            pageDataBeforeFinish.put(url, beforePageFinished);
        }
    }

    /**
     * For a URL never set, get returns null and the method answers false. After
     * setPageDataBeforePageFinished(u, true) it answers true, and after
     * clearPageDataBeforePageFinished(u) it answers false again.
     */
    public boolean isPageDataBeforePageFinish(String url) {
        if (!CommonUtils.isEmpty((CharSequence) url) && pageDataBeforeFinish != null) {
            Boolean pageDataBeforeFinish = this.pageDataBeforeFinish.get(url);
            return pageDataBeforeFinish == null ? false : pageDataBeforeFinish;
        }
        return false;
    }

    /**
     * Removes only this URL's entry; release drops every entry at once.
     */
    public void clearPageDataBeforePageFinished(String url) {
        if (CommonUtils.isEmpty((CharSequence) url)) {
            return;
        }
        if (pageDataBeforeFinish != null) {
            pageDataBeforeFinish.remove(url);
        }
    }

    public void setWebViewName(String webViewName) {
        // Same substring test as in the Android bridge: a new name is stored only when it is not
        // already contained in the prefixed value.
        if (this.webViewName == null || !this.webViewName.contains(webViewName)) {
            this.webViewName = "WebView@" + webViewName;
        }
    }

    /**
     * Clears entries but keeps the map object, so later set calls still work; progressUrl and
     * webViewName are left as they were.
     */
    public void release() {
        if (pageDataBeforeFinish != null)
            pageDataBeforeFinish.clear();
    }

}
