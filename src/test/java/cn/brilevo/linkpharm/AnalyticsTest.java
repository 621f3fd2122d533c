package cn.brilevo.linkpharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.account.LoginSession;
import app.config.AppInfo;
import app.home.classify.ClassifyFragment;
import app.home.classify.model.ProductItem;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.payment.activity.PaySuccessActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;
import payment.nav.PaymentNavigator;

/** Sensors events from the app's start to the receiver stand-in (TestLinkPharmApplication.ANALYTICS). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private long since;

    @Before
    public void grantNetworkState() {
        since = System.currentTimeMillis();
        // without it the SDK sees no network and sends nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Waits until the SDK has sent the event, tracked in this test, to the receiver, flushing as it goes. */
    private JsonObject sent(String event) {
        JsonObject[] found = new JsonObject[1];
        StartTest.waitFor(() -> {
            SensorsDataAPI.sharedInstance().flush();
            for (JsonObject e : TestLinkPharmApplication.ANALYTICS.events()) {
                if (event.equals(e.get("event").getAsString()) && e.get("time").getAsLong() >= since) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A later start (consent given before): StartActivity turns collection on, refreshes the session, opens home. */
    private static HomeActivity laterStart() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        SharedPrefsUtil.put("lastShowWelcomeGuideImageVersionName", AppInfo.getVersionName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartTest.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static void selectTab(HomeActivity home, int index) {
        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        tabs.getTabAt(index).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nothingIsSentBeforeConsentThenAppStartIs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SensorsDataAPI.sharedInstance().flush();
        Dialog dialog = ShadowDialog.getLatestDialog();
        long consented = System.currentTimeMillis();
        dialog.findViewById(R.id.dialog_private_policy_got_it_btn).performClick();

        JsonObject appStart = sent("$AppStart");
        assertTrue("held until consent", appStart.get("_flush_time").getAsLong() >= consented);
        assertEquals(StartActivity.class.getName(), appStart.getAsJsonObject("properties").get("$screen_name").getAsString());
    }

    @Test
    public void laterStartRegistersSuperPropertiesForTheNextEvents() {
        laterStart();
        JsonObject properties = sent("HomeTab").getAsJsonObject("properties");
        assertEquals("Android", properties.get("platform").getAsString());
        assertEquals(AppInfo.getVersionName(), properties.get("appVersion").getAsString());
        assertEquals(LoginSession.getUserId(), properties.get("userId").getAsInt());
    }

    @Test
    public void anEventWithAnIdIsSentUnderItsId() {
        selectTab(laterStart(), 1);
        sent("CategoryTab"); // under its label, "分类tab", it would never come
    }

    @Test
    public void categoryProductClickIsSentWithItsProperties() {
        HomeActivity home = laterStart();
        selectTab(home, 1);
        ClassifyFragment classify = (ClassifyFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClassifyFragment).findFirst().get();
        StartTest.waitFor(() -> classify.products != null && !classify.products.isEmpty());
        RecyclerView list = classify.views.productList.getRecyclerView();
        StartTest.waitFor(() -> list.getChildCount() > 0);
        ProductItem product = classify.products.get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past ClickUtils' fast-click window
        list.getChildAt(0).performClick();

        JsonObject properties = sent("CategoryTabProduct").getAsJsonObject("properties");
        assertEquals(product.productId, properties.get("productId").getAsInt());
        assertEquals(product.drugName, properties.get("productName").getAsString());
        assertEquals(1, properties.get("index").getAsInt());
        assertEquals(classify.views.firstClassifyView.getCurrentSelected().classifyId, properties.get("categoryId").getAsInt());
    }

    @Test
    public void loginSetsTheUserAndLogoutClearsIt() {
        HomeActivity home = laterStart();
        StartTest.logIn();
        assertEquals(String.valueOf(LoginSession.getUserId()), sent("$SignUp").get("login_id").getAsString());

        LoginSession.logoutAndRestart();
        selectTab(home, 1);
        JsonObject next = sent("CategoryTab");
        assertFalse(next.has("login_id"));
        assertEquals(0, next.getAsJsonObject("properties").get("userId").getAsInt());
    }

    @Test
    public void anEventWithItsOwnValuesIsSentAndTheyDoNotStick() {
        HomeActivity home = laterStart();
        PaymentNavigator.openPaySuccess(home, 8801, "12.50");
        Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        JsonObject properties = sent("OrderPaySuccess").getAsJsonObject("properties");
        assertEquals(8801, properties.get("orderId").getAsInt());
        assertEquals(12.5, properties.get("orderAmount").getAsDouble(), 0);

        selectTab(home, 1);
        assertFalse(sent("CategoryTab").getAsJsonObject("properties").has("orderId"));
    }
}
