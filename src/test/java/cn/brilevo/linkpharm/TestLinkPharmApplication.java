package cn.brilevo.linkpharm;

import android.content.Context;

import app.analytics.AnalyticsManager;
import app.analytics.ProviderNames;
import app.analytics.model.EventParams;
import stubserver.SensorsReceiver;
import stubserver.ShopServer;

/**
 * Robolectric loads this in place of LinkPharmApplication (its "Test" + name convention): it points the app's own
 * server setting "isDev" at the shop server stand-in on this machine before the application starts.
 */
public class TestLinkPharmApplication extends LinkPharmApplication {

    public static final ShopServer SERVER = ShopServer.start(0);
    public static final SensorsReceiver ANALYTICS = SensorsReceiver.start();

    @Override
    public void onCreate() {
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("isDev", SERVER.baseUrl()).commit();
        // the Sensors receiver stand-in's URL goes in the first init (a later one keeps the provider); no consent yet
        AnalyticsManager.getInstance().init(this, new EventParams().put(ProviderNames.SENSORS_PROVIDER_CLASS_NAME, ANALYTICS.url()), false, false);
        super.onCreate();
    }
}
