package cn.brilevo.linkpharm;

import android.content.Context;

import com.framework.http.BaseHttpClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.TrackTaskManager;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import app.account.LoginSession;
import app.analytics.AnalyticsManager;
import app.analytics.ProviderNames;
import app.analytics.model.EventParams;
import app.cart.action.CartManager;
import app.update.AppUpdateManager;
import lib.common.click.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import com.welvilio.agent.android.Welvilio;

import stubserver.CollectorServer;
import stubserver.SensorsReceiver;
import stubserver.ShopServer;

/**
 * Robolectric loads this in place of LinkPharmApplication (its "Test" + name convention): it points the app's own
 * server setting "isDev" at the shop server stand-in on this machine before the application starts. Each test is a new
 * process: the session, the last click time, the update check, the cart (with its edit mode), the event bus (with the
 * subscribers of earlier tests' screens) and the analytics (AnalyticsManager's providers, the Sensors SDK instance and its
 * queue of events) that static fields kept from an earlier test are dropped; the Sensors receiver stand-in gets the
 * analytics events. A test ends once the app's HTTP calls still in flight have answered, so their answers are dropped
 * with the test's main looper instead of running at the next test's start, before its application exists. It starts
 * the monitoring agent with the collector stand-in's config URL; the agent starts once per process (the sandbox keeps it
 * from test to test), so it starts here, before any test's StartActivity, whose own start (after consent) then finds it
 * running and leaves its config alone.
 */
public class TestLinkPharmApplication extends LinkPharmApplication implements TestLifecycleApplication {

    public static final ShopServer SERVER = ShopServer.start(0);
    public static final SensorsReceiver ANALYTICS = SensorsReceiver.start();
    public static final CollectorServer COLLECTOR = CollectorServer.start(0);
    public static final String AGENT_TOKEN = "test-agent-token";

    @Override
    public void onCreate() {
        LoginSession.instance = null;
        AppUpdateManager.instance = null;
        AppUpdateManager.dialogShowing = false;
        CartManager.reset();
        CartManager.editMode = false;
        AnalyticsManager.INSTANCE = new AnalyticsManager();
        try {
            Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field sensors = SensorsDataAPI.class.getSuperclass().getDeclaredField("sInstanceMap");
            sensors.setAccessible(true);
            ((Map<?, ?>) sensors.get(null)).clear();
            Field tasks = TrackTaskManager.class.getDeclaredField("trackTaskManager"); // events held until a consent
            tasks.setAccessible(true);
            tasks.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("isDev", SERVER.baseUrl()).commit();
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // the runtime's own handler, last in the chain the SDKs' and the agent's crash handlers hand crashes on to
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        // the receiver's URL goes in the first init (LinkPharmApplication's then keeps this provider); no consent yet
        AnalyticsManager.getInstance().init(this, new EventParams().put(ProviderNames.SENSORS_PROVIDER_CLASS_NAME, ANALYTICS.url()), false, false);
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
        long end = System.currentTimeMillis() + 10_000;
        while (!httpIdle() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True when none of the app's HTTP calls is in flight (their answers may still wait on the main looper). */
    public static boolean httpIdle() {
        try {
            Field http = BaseHttpClient.class.getDeclaredField("HTTP");
            http.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) http.get(null)).getDispatcher();
            return calls.getRunningCallCount() + calls.getQueuedCallCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
