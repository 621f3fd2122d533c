package cn.brilevo.linkpharm;

import android.content.Context;

import stubserver.ShopServer;

/**
 * Robolectric loads this in place of LinkPharmApplication (its "Test" + name convention): it points the app's own
 * server setting "isDev" at the shop server stand-in on this machine before the application starts.
 */
public class TestLinkPharmApplication extends LinkPharmApplication {

    public static final ShopServer SERVER = ShopServer.start(0);

    @Override
    public void onCreate() {
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("isDev", SERVER.baseUrl()).commit();
        super.onCreate();
    }
}
