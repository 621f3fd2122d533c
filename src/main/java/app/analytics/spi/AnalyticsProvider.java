package app.analytics.spi;

import android.app.Activity;
import android.content.Context;

import app.analytics.model.AnalyticsEvent;
import app.analytics.model.EventParams;

import androidx.annotation.Nullable;

/**
 * Contract every analytics backend implements. AnalyticsManager implements it too and forwards
 * each call to its providers.
 */
public interface AnalyticsProvider {
    void init(@Nullable Context context, @Nullable EventParams eventParams, boolean isDebug, boolean dataCollection);

    void enableCollection(AnalyticsEvent event);

    void login(int biUserId);

    void logout();

    void track2(AnalyticsEvent event);

    void trackPage(@Nullable Activity activity, @Nullable Object page, @Nullable String referrer);
}
