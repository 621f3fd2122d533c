/*
 * Defines the base analytics event as public mutable fields plus a fluent EventBuilder that writes
 * into one event instance and hands it back from build. Properties live in a JSON object created
 * on the first putProperty; subclasses override getType to route events, and this base returns
 * "normal".
 */
package app.analytics.model;

import org.json.JSONObject;

public class AnalyticsEvent {
    public String category; //事件类别
    public String eventName; //事件名称
    public String eventId;  //事件id(可选)
    public Number value; //事件数值
    public JSONObject properties; //用户自定义参数

    public String getEventName() {
        return eventName;
    }

    public String getEventId() {
        return eventId;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public Number getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    /**
     * 直接用于发送到数据平台的事件
     */
    public String getType() {
        return "normal";
    }

    public static JSONObject setPropertiesOf(AnalyticsEvent analyticsEvent, JSONObject properties) {
        analyticsEvent.properties = properties;
        return properties;
    }

    public static JSONObject propertiesOf(AnalyticsEvent analyticsEvent) {
        return analyticsEvent.properties;
    }

    public static class EventBuilder {
        /**
         * Public and reassigned by subclass builders, which install their own event type before
         * any setter runs.
         */
        public AnalyticsEvent event;

        public EventBuilder() {
            event = new AnalyticsEvent();
        }

        public EventBuilder setCategory(String category) {
            this.event.category = category;
            return this;
        }

        /**
         * Accepts and discards its argument, returning the builder unchanged.
         */
        public EventBuilder setReserved(String s) {
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            this.event.eventName = eventName;
            return this;
        }

        public EventBuilder setEventId(String eventId) {
            this.event.eventId = eventId;
            return this;
        }

        public EventBuilder setValue(Number value) {
            this.event.value = value;
            return this;
        }

        public EventBuilder putProperty(String key, Object value) {
            try {
                // Lazy creation means an event given no properties keeps a null properties field;
                // put failures are printed and swallowed.
                if (AnalyticsEvent.propertiesOf(event) == null) {
                    setPropertiesOf(event, new JSONObject());
                }
                AnalyticsEvent.propertiesOf(event).put(key, value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public EventBuilder addProperty(String key, Object value) {
            // Forwards to putProperty, so a subclass override of putProperty applies here too.
            return putProperty(key, value);
        }

        public AnalyticsEvent build() {
            return this.event;
        }
    }

}
