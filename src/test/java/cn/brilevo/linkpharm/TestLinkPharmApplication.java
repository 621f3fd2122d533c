package cn.brilevo.linkpharm;

import android.content.Context;

import com.framework.http.BaseHttpClient;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.account.LoginSession;
import app.cart.action.CartManager;
import app.update.AppUpdateManager;
import lib.common.click.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import com.welvilio.agent.android.Welvilio;

import stubserver.CollectorServer;
import stubserver.ShopServer;

/**
 * Robolectric loads this in place of LinkPharmApplication (its "Test" + name convention): it points the app's own
 * server setting "isDev" at the shop server stand-in on this machine before the application starts. Each test is a new
 * process: the session, the last click time, the update check, the cart (with its edit mode) and the event bus (with the
 * subscribers of earlier tests' screens) that static fields kept from an earlier test are dropped. A test ends once the
 * app's HTTP calls still in flight have answered, so their answers are dropped with the test's main looper instead of
 * running at the next test's start, before its application exists. It starts the monitoring agent with the collector
 * stand-in's config URL; the agent starts once per process (the sandbox keeps it from test to test), so it starts here,
 * before any test's StartActivity, whose own start (after consent) then finds it running and leaves its config alone.
 */
public class TestLinkPharmApplication extends LinkPharmApplication implements TestLifecycleApplication {

    public static final ShopServer SERVER = ShopServer.start(0);
    public static final CollectorServer COLLECTOR = CollectorServer.start(0);
    public static final String AGENT_TOKEN = "test-agent-token";

    @Override
    public void onCreate() {
        LoginSession.instance = null;
        AppUpdateManager.instance = null;
        AppUpdateManager.dialogShowing = false;
        CartManager.reset();
        CartManager.editMode = false;
        try {
            Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("isDev", SERVER.baseUrl()).commit();
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // the runtime's own handler, last in the chain the SDKs' and the agent's crash handlers hand crashes on to
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.onCreate();
        Welvilio.withApplicationToken(AGENT_TOKEN).withConfigUrl(COLLECTOR.configUrl()).start(this);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field http = BaseHttpClient.class.getDeclaredField("HTTP");
            http.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) http.get(null)).getDispatcher();
            long end = System.currentTimeMillis() + 10_000;
            while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
