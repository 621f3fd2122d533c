package app.analytics.sensors;

import android.app.Activity;
import android.content.Context;

import app.analytics.event.SuperPropertiesEvent;
import app.analytics.ProviderNames;
import app.analytics.model.AnalyticsEvent;
import app.analytics.model.EventParams;
import app.analytics.spi.AnalyticsProvider;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Its value in eventParams, under its own class name, is used as the server URL.
 */
public class SensorsAnalyticsProvider implements AnalyticsProvider {

    public String serverUrl;

    @Override
    public void init(@Nullable Context context, @Nullable EventParams eventParams, boolean isDebug, boolean dataCollection) {
        try {
            // re-initialize only when the configured server URL changes
            if (serverUrl == null || !serverUrl.equals(eventParams.get(getClass().getName()))) {
                serverUrl = eventParams.get(getClass().getName());
                SAConfigOptions saConfigOptions = new SAConfigOptions(serverUrl);
                saConfigOptions.setAutoTrackEventType(3);
                // Collection switched off here can be turned on later through enableCollection
                // with a SuperPropertiesEvent.
                if (!dataCollection) {
                    saConfigOptions.disableDataCollect();
                }
                SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
                SensorsDataAPI.sharedInstance().enableLog(isDebug);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void enableCollection(AnalyticsEvent event) {
        // Any other event type leaves collection unchanged.
        if (event instanceof SuperPropertiesEvent) {
            SensorsDataAPI.sharedInstance().enableDataCollect();
        }
    }

    @Override
    public void login(int biUserId) {

        // Ids of zero or below are not logged in. A valid id is sent as its decimal string, e.g.
        // 42 becomes "42".
        if (biUserId > 0) {
            SensorsDataAPI.sharedInstance().login(String.valueOf(biUserId));
        }
    }

    @Override
    public void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    @Override
    public void trackPage(@Nullable Activity activity, @Nullable Object page, @Nullable String referrer) {

    }

    @Override
    public void track2(AnalyticsEvent event) {
        try {
            // only an event without a name sets super properties; a named one is sent with them as its own values
            if ((event instanceof SuperPropertiesEvent) && ((SuperPropertiesEvent) event).getSuperProperties() != null && event.getEventName() == null) {
                SensorsDataAPI.sharedInstance().registerSuperProperties(((SuperPropertiesEvent) event).getSuperProperties());
            } else {
                // Only events typed with this provider's class name or "normal" are sent. Any
                // other type is ignored here.
                if (event.getType().equals(ProviderNames.SENSORS_PROVIDER_CLASS_NAME) || event.getType().equals("normal")) {
                    // the id, when set, is the event's name on the platform (the name is then a label)
                    SensorsDataAPI.sharedInstance().track(event.getEventId() != null ? event.getEventId() : event.getEventName(),
                            event.getProperties() == null && event instanceof SuperPropertiesEvent ? ((SuperPropertiesEvent) event).getSuperProperties() : event.getProperties());
                }
            }
        } catch (Exception ex) {
            // Exceptions are printed, not rethrown, so a failing event does not reach the caller.
            ex.printStackTrace();
        }
    }
}
