package com.welvilio.agent.android.engine.network.websocket;

import org.json.JSONObject;

/**
 * The load timing of a WebView page, as reported by the page script (JSON with the navigation timing fields
 * url, fetchStart and loadEventEnd, epoch ms), with the name of the WebView it ran in.
 */
public final class WebSocketPageData {
    public final String webViewName;
    public final String url;
    public final long fetchStartMs;
    public final long loadEventEndMs;

    public WebSocketPageData(String json, String webViewName) {
        this.webViewName = webViewName;
        JSONObject o;
        try {
            o = new JSONObject(json == null ? "{}" : json);
        } catch (Throwable e) {
            o = new JSONObject();
        }
        url = o.optString("url", "");
        fetchStartMs = o.optLong("fetchStart", 0);
        loadEventEndMs = o.optLong("loadEventEnd", fetchStartMs);
    }
}
