/*
 * Extends the analytics event with a second JSON map of super properties plus label and tag
 * strings, and reports the sensors provider class name as its type. Its builder reuses
 * EventBuilder's event field, replacing it in the constructor with a SuperPropertiesEvent, and
 * casts that field back wherever it touches subclass fields.
 */
package app.analytics.event;

import app.analytics.ProviderNames;
import app.analytics.model.AnalyticsEvent;

import org.json.JSONObject;

public class SuperPropertiesEvent extends AnalyticsEvent {
    public JSONObject superProperties;
    public String label;
    public String tag;

    public JSONObject getSuperProperties() {
        return superProperties;
    }

    public static JSONObject setPropertiesOf(SuperPropertiesEvent superPropertiesEvent, JSONObject properties) {
        superPropertiesEvent.superProperties = properties;
        return properties;
    }

    public static JSONObject propertiesOf(SuperPropertiesEvent superPropertiesEvent) {
        return superPropertiesEvent.superProperties;
    }

    @Override
    public String getType() {
        return ProviderNames.SENSORS_PROVIDER_CLASS_NAME;
    }

    public static class SuperPropertiesEventBuilder extends EventBuilder {
        public SuperPropertiesEventBuilder() {
            // Overwrites the plain AnalyticsEvent the super constructor created, so every cast of
            // event in this builder holds.
            event = new SuperPropertiesEvent();
        }

        public SuperPropertiesEventBuilder putSuperProperty(String key, Object value) {
            try {
                // Creates the super-property map lazily on the first put; a put that throws, such
                // as one given a non-finite number, is only printed and the builder carries on.
                if (SuperPropertiesEvent.propertiesOf((SuperPropertiesEvent) event) == null) {
                    setPropertiesOf((SuperPropertiesEvent) event, new JSONObject());
                }
                SuperPropertiesEvent.propertiesOf((SuperPropertiesEvent) event).put(key, value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return this;
        }

        // the chained setters keep the builder type, so putSuperProperty can follow them
        @Override
        public SuperPropertiesEventBuilder setCategory(String category) {
            super.setCategory(category);
            return this;
        }

        @Override
        public SuperPropertiesEventBuilder setEventName(String eventName) {
            super.setEventName(eventName);
            return this;
        }

        @Override
        public SuperPropertiesEventBuilder setEventId(String eventId) {
            super.setEventId(eventId);
            return this;
        }

        @Override
        public SuperPropertiesEventBuilder putProperty(String key, Object value) {
            super.putProperty(key, value);
            return this;
        }

        public SuperPropertiesEventBuilder setLabel(String label) {
            ((SuperPropertiesEvent) event).label = label;
            return this;
        }

        @Override
        public SuperPropertiesEvent build() {
            // Returns the same instance the builder keeps mutating, so later builder calls still
            // change an event already built.
            return (SuperPropertiesEvent) this.event;
        }
    }
}
