package com.welvilio.agent.android.engine.network.socket;

import org.json.JSONObject;

/**
 * One XHR of a WebView page, as reported by the page script (JSON): url, method, status, start / end time
 * (epoch ms) and request / response sizes.
 */
public final class XhrRequestData {
    public final String url;
    public final String method;
    public final int status;
    public final long startTimeMs;
    public final long endTimeMs;
    public final long requestSize;
    public final long responseSize;
    public final String error;

    public XhrRequestData(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json == null ? "{}" : json);
        } catch (Throwable e) {
            o = new JSONObject();
        }
        url = o.optString("url", "");
        method = o.optString("method", "");
        status = o.optInt("status", 0);
        startTimeMs = o.optLong("startTime", 0);
        endTimeMs = o.optLong("endTime", startTimeMs);
        requestSize = o.optLong("requestSize", 0);
        responseSize = o.optLong("responseSize", 0);
        error = o.optString("error", "");
    }
}
