package cn.brilevo.linkpharm;

import android.content.Context;

import com.welvilio.agent.android.Welvilio;

import stubserver.CollectorServer;
import stubserver.ShopServer;

/**
 * Robolectric loads this in place of LinkPharmApplication (its "Test" + name convention): it points the app's own
 * server setting "isDev" at the shop server stand-in on this machine before the application starts, and starts the
 * monitoring agent with the collector stand-in's config URL. The agent starts once per process (the sandbox keeps it
 * from test to test), so it starts here, before any test's StartActivity, whose own start (after consent) then finds it
 * running and leaves its config alone.
 */
public class TestLinkPharmApplication extends LinkPharmApplication {

    public static final ShopServer SERVER = ShopServer.start(0);
    public static final CollectorServer COLLECTOR = CollectorServer.start(0);
    public static final String AGENT_TOKEN = "test-agent-token";

    @Override
    public void onCreate() {
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("isDev", SERVER.baseUrl()).commit();
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // the runtime's own handler, last in the chain the SDKs' and the agent's crash handlers hand crashes on to
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.onCreate();
        Welvilio.withApplicationToken(AGENT_TOKEN).withConfigUrl(COLLECTOR.configUrl()).start(this);
    }
}
