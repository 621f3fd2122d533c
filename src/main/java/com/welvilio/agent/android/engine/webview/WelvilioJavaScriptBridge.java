/*
 * Receives monitoring data that scripts in an Android WebView push to native code, and routes each
 * kind to the right native module. Error, XHR and page payloads are logged and handed to the
 * DataDispatcher singleton. Event and page-lifecycle calls go to Statistics, and user ids go to
 * UserCustomModule. The one shared instance comes from a nested holder class. Its webViewName, set
 * through setWebViewName, is attached to every page payload, so it should be set before pages
 * start sending pageData.
 */
package com.welvilio.agent.android.engine.webview;

import android.webkit.JavascriptInterface;

import com.welvilio.agent.android.Statistics;
import com.welvilio.agent.android.engine.network.socket.XhrRequestData;
import com.welvilio.agent.android.engine.network.websocket.WebSocketPageData;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.usercustom.UserCustomModule;
import com.welvilio.util.CommonUtils;

public class WelvilioJavaScriptBridge {

    public Logger logger;

    /**
     * Null until setWebViewName runs; it is stored with a "WebView@" prefix and copied into each
     * WebSocketPageData built by pageData.
     */
    public String webViewName;

    public static WelvilioJavaScriptBridge getInstance() {
        return WelvilioJavaScriptBridgeHolder.getInstance();
    }

    /**
     * INSTANCE is built during class initialization of this holder, which the JVM runs once, so
     * every getInstance call returns the same object.
     */
    public static final class WelvilioJavaScriptBridgeHolder {
        public static final WelvilioJavaScriptBridge INSTANCE = new WelvilioJavaScriptBridge();

        public static WelvilioJavaScriptBridge getInstance() {
            return INSTANCE;
        }
    }

    public WelvilioJavaScriptBridge(){
        logger = LogManager.getLogger();
    }

    /**
     * This and the next three bridge methods return the constant 1 to the calling script and read
     * no state.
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
    public void errorData(String result) {
        logger.info("js get error data:\n%s", result);
        // The raw string is forwarded as-is; unlike pageData, no empty check is made first.
        DataDispatcher.DataDispatcherHolder.getInstance().dispatchErrorData(result);
    }

    @JavascriptInterface
    public void xhrData(String result) {
        logger.info("js get xhr data:\n%s", result);
        DataDispatcher.DataDispatcherHolder.getInstance().dispatchXhrData(new XhrRequestData(result));
    }

    @JavascriptInterface
    public void pageData(String result) {
        logger.info("js get page data:\n%s", result);
        // An empty payload stops here, so the dispatcher never receives empty page data.
        if (CommonUtils.isEmpty((CharSequence) result)) {
            return;
        }
        // If setWebViewName has not been called yet, the payload is built with a null name.
        WebSocketPageData webSocketPageData = new WebSocketPageData(result, webViewName);
        DataDispatcher.DataDispatcherHolder.getInstance().dispatchPageData(webSocketPageData);

    }

    @JavascriptInterface
    public void onEvent(String agentId, String eventId) {
        logger.info("js onEvent:\n id: %s name: %s", agentId, eventId);
        Statistics.onEvent(agentId, eventId);
    }

    @JavascriptInterface
    public void log(String s) {
        logger.debug("[log]%s", s);
    }

    @JavascriptInterface
    public void onPageStart(String agentId, String pageId) {
        logger.info("js onPageStart:\n id: %s name: %s", agentId, pageId);
        Statistics.onPageStart(agentId, pageId);
    }

    @JavascriptInterface
    public void onPageEnd(String agentId, String pageId) {
        logger.info("js onPageEnd:\n id: %s name: %s", agentId, pageId);
        Statistics.onPageEnd(agentId, pageId);
    }

    @JavascriptInterface
    public void onMemberId(String memberId) {
        logger.info("js onMemberId:\n%s", memberId);
        Statistics.setMemberId(memberId);
    }

    /**
     * Reserved bridge method; intentionally empty.
     */
    @JavascriptInterface
    public void javascriptError(String errorMessage, String url, String line, String column,
                                String errorStack, String loginUser, long errorTimestamp, String componentInfo) {

    }

    @JavascriptInterface
    public void addCrashTrace(String[] st) {
    }

    @JavascriptInterface
    public void javascriptStream(String crashTraceInfo) {
    }

    @JavascriptInterface
    public void angularError(String[] uploadData) {

    }

    @JavascriptInterface
    public void setUserInfo(String userId) {
        logger.info("js setUserInfo:\n%s", userId);
        // Both flags must be on for the id to reach UserCustomModule; otherwise the call is only
        // logged.
        if (ConfigManager.getInstance().isEnabled() && ConfigManager.getInstance().isUserInfoEnabled()) {
            UserCustomModule.setCustomAttributes(userId);
        }
    }

    public void setWebViewName(String webViewName) {
        // The match is a substring test on the prefixed value. Stored "WebView@main" plus argument
        // "main" stays unchanged, and argument "ai" also stays unchanged because "ai" occurs
        // inside it. Argument "tab" replaces it with "WebView@tab".
        if (this.webViewName == null || !this.webViewName.contains(webViewName)) {
            this.webViewName = "WebView@" + webViewName;
        }
    }

    @JavascriptInterface
    public void logView(long requestSendTime, long responseTime, String url, String method, String title, String protocol, String host, String path,
                        String query, String sessionId, String network, String resolution, String cookie, long performanceTiming, long timing, long resource,
                        String sdkVersion, String appkey, long timestamp, long performanceTimeStamp, long dnsStart, long dnsEnd, long fetchStart, long connectStart,
                        long domainLookUpStart, long domainLookUpEnd, long connectEnd, long secureConnectionStart, long requestStart, long responseStart,
                        long responseEnd, long domInteractive, long domComplete, long loadEventEnd) {
    }
}
