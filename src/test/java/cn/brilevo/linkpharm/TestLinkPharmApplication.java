package cn.brilevo.linkpharm;

import android.content.Context;

import java.lang.reflect.Field;

import app.account.LoginSession;
import app.cart.action.CartManager;
import app.update.AppUpdateManager;
import lib.common.click.ClickUtils;

import org.greenrobot.eventbus.EventBus;

import stubserver.ShopServer;

/**
 * Robolectric loads this in place of LinkPharmApplication (its "Test" + name convention): it points the app's own
 * server setting "isDev" at the shop server stand-in on this machine before the application starts. Each test is a new
 * process: the session, the last click time, the update check, the cart (with its edit mode) and the event bus (with the
 * subscribers of earlier tests' screens) that static fields kept from an earlier test are dropped.
 */
public class TestLinkPharmApplication extends LinkPharmApplication {

    public static final ShopServer SERVER = ShopServer.start(0);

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
        super.onCreate();
    }
}
