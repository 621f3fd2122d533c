/*
 * Records custom events as beans holding an id, a name, a JSON string of attributes and a start
 * time. The beans are buffered in a synchronized list that drops its oldest entry once 200 are
 * held. addEvent ignores calls while disabled or with a null or empty id, and toJson flattens the
 * attribute map. takeEvents returns a copy and empties the list.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.SessionBean;
import org.json.JSONException;
import org.json.JSONObject;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CustomEventManager {
    public AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * addEvent writes its cap as the literal 200 rather than this constant, so changing only the
     * constant does not change the cap.
     */
    public static final int MAX_EVENT_COUNT = 200;

    public final List<SessionBean> events = Collections.synchronizedList(new ArrayList<SessionBean>());


    private boolean isEnabled(){
        return enabled.get();
    }

    public final void setEnabled (boolean enable) {

        if (enable) {

            LogManager.getLogger().info("UserCustom - CustomEvent is start.");
        } else {

            LogManager.getLogger().info("UserCustom - CustomEvent is stop.");
        }

        enabled.getAndSet(enable);
    }

    public final void addEvent(String eventId, String eventName, Map<String, Object> map) {
        if (enabled.get() && eventId != null && eventId.length() > 0) {
            SessionBean sessionBean = new SessionBean();
            sessionBean.mEventId = eventId;
            sessionBean.mEventName = eventName;
            if (map != null) {
                // A null map is stored as an empty string, not as "{}".
                sessionBean.mKeyValue = toJson(map);
            } else {
                sessionBean.mKeyValue = "";
            }
            sessionBean.mEventStartTimeUs = ConfigManager.currentTimeUs();
            // Drop the oldest event once the buffer is full
            if (events.size() >= 200) {
                events.remove(0);
            }
            events.add(sessionBean);
        }
    }

    /**
     * Strings and numbers are stored as their text, so {count=3} yields {"count":"3"}; other
     * values are put as they are, and an entry whose put throws JSONException is skipped while the
     * rest still go in.
     */
    public static String toJson(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                if ((value instanceof String) || (value instanceof Number)) {
                    value = value.toString();
                }

                jsonObject.put(key, value);
            } catch (JSONException ignored) {
            }
        }
        return jsonObject.toString();
    }

    public final void clearEvents() {
        if (events != null && events.size() > 0) {
            events.clear();
        }
    }


    public final List<SessionBean> takeEvents() {
        // Copy and clear run under the list's monitor so no event added in between is lost.
        synchronized (events) {
            ArrayList arrayList = new ArrayList(events);
            events.clear();
            return arrayList;
        }
    }

}
