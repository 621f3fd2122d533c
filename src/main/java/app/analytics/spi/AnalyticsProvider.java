package app.analytics.spi;

import android.app.Activity;
import android.content.Context;

import app.analytics.model.AnalyticsEvent;
import app.analytics.model.EventParams;

import b.b.i0;

public interface AnalyticsProvider {
    void init(@i0 Context context, @i0 EventParams eventParams, boolean isDebug, boolean dataCollection);

    void enableCollection(AnalyticsEvent event);

    void login2(int biUserId);

    void logout();

    void track2(AnalyticsEvent event);

    void trackPage(@i0 Activity activity, @i0 Object page, @i0 String referrer);
}
