package app.analytics;

import android.app.Activity;
import android.content.Context;

import app.analytics.model.AnalyticsEvent;
import app.analytics.model.EventParams;
import app.analytics.spi.AnalyticsProvider;
import app.util.log.LogUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards every call to each provider that init built. It is a provider itself, so callers can
 * use it wherever a provider is expected. HashMap order is unspecified, so providers are called in
 * no fixed order.
 */
public class AnalyticsManager implements AnalyticsProvider {

    public static AnalyticsManager INSTANCE = new AnalyticsManager();
    public HashMap<String, AnalyticsProvider> providers;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void enableCollection(AnalyticsEvent event) {
        // Before init no map exists, so calls are silently dropped rather than failing.
        if (providers == null) {
            return;
        }
        for (Map.Entry<String, AnalyticsProvider> entry : providers.entrySet()) {
            entry.getValue().enableCollection(event);
        }
    }

    @Override
    public void login(int value) {
        if (providers == null) {
            return;
        }
        for (Map.Entry<String, AnalyticsProvider> entry : providers.entrySet()) {
            entry.getValue().login(value);
        }
    }

    @Override
    public void logout() {
        if (providers == null) {
            return;
        }
        for (Map.Entry<String, AnalyticsProvider> entry : providers.entrySet()) {
            entry.getValue().logout();
        }
    }

    @Override
    public void init(Context context, @Nullable EventParams eventParams, boolean isDebug, boolean dataCollection) {
        // The map is created even when eventParams is null, so later calls find it empty and do
        // nothing.
        if (providers == null) {
            providers = new HashMap<>();
        }
        if (eventParams == null) {
            LogUtils.logError(AnalyticsManager.class, "invalid initializing: option cannot be null");
            return;
        }
        // each key is the class name of a provider to instantiate
        for (Map.Entry entry : eventParams.getParams().entrySet()) {
            try {
                // A key that already holds a provider is skipped, so calling init again only adds
                // new providers and never re-initializes existing ones.
                if (!providers.containsKey(entry.getKey()) || providers.get(entry.getKey()) == null) {
                    // Each class needs a public no-argument constructor. The provider receives the
                    // whole eventParams, not just its own entry.
                    AnalyticsProvider provider = (AnalyticsProvider) Class.forName((String) entry.getKey()).getConstructor().newInstance();
                    provider.init(context, eventParams, isDebug, dataCollection);
                    // The provider is stored only after its init returns. Any exception skips that
                    // key, and the loop goes on with the rest.
                    providers.put((String) entry.getKey(), provider);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void trackPage(@Nullable Activity activity, @Nullable Object page, @Nullable String referrer) {
        if (providers == null) {
            return;
        }
        for (Map.Entry<String, AnalyticsProvider> entry : providers.entrySet()) {
            entry.getValue().trackPage(activity, page, referrer);
        }
    }

    public void track(AnalyticsEvent event) {
        track2(event);
    }

    @Override
    public void track2(AnalyticsEvent event) {
        if (providers == null) {
            return;
        }
        for (Map.Entry<String, AnalyticsProvider> entry : providers.entrySet()) {
            entry.getValue().track2(event);
        }
    }

}
