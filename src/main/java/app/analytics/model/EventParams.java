/*
 * Wraps a string map created lazily on the first put; get returns an empty string for a missing
 * key, a null value or no map yet.
 */
package app.analytics.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化参数
 */
public class EventParams {

    public Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public EventParams put(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public String get(String key) {
        return params != null && params.get(key) != null ? params.get(key) : "";
    }
}
