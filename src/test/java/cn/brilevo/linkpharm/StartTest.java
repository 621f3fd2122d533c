package cn.brilevo.linkpharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import app.account.LoginSession;
import app.config.AppInfo;
import app.guide.GuideFragment;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;
import stubserver.ShopState;

/** The app's start as Android starts it: the launcher StartActivity, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the condition holds (the shop server answers on OkHttp's threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** No HTTP call of the app in flight and no answer waiting on the main looper: what the screen loads is in. */
    public static boolean settled() {
        return TestLinkPharmApplication.httpIdle() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The first view under root (root included, depth first) that matches, or null. */
    public static View findView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts under root that a user could see, in order: of the TextViews shown, with a size, inside the window and
     * their parents (robolectric.properties sets a phone's screen).
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && root.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static final AtomicInteger PHONES = new AtomicInteger();

    /** Logs a phone the stand-in does not know yet in as LoginActivity does, with the SMS code the stand-in sent; its user there. */
    public static ShopState.User logIn() {
        ShopState state = TestLinkPharmApplication.SERVER.state();
        String phone;
        String code;
        synchronized (state) {
            do {
                phone = String.format("136%08d", PHONES.incrementAndGet());
            } while (state.userByPhone(phone) != null);
            code = state.issueSmsCode(phone);
        }
        boolean[] done = {false};
        LoginSession.login(phone, code, "", (ok, user, message) -> done[0] = ok);
        waitFor(() -> done[0]);
        return state.userByPhone(phone);
    }

    @Test
    public void firstStartAsksForPrivacyConsentThenShowsTheGuideThenHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        TextView title = dialog.findViewById(R.id.dialog_private_policy_title_tv);
        waitFor(() -> title.getText().length() > 0);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(title.getText().toString(), "同意", "不同意")));

        dialog.findViewById(R.id.dialog_private_policy_got_it_btn).performClick();
        assertTrue(SharedPrefsUtil.get(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, Boolean.class));
        waitFor(() -> start.getSupportFragmentManager().findFragmentById(R.id.fl_start_content) instanceof GuideFragment);
        ViewPager pages = start.findViewById(R.id.vp_frg_start_guider);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1); // the user swipes to the last page
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(start.getWindow().getDecorView()).contains("立即体验"));

        start.findViewById(R.id.btn_frg_start_coming).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppInfo.getVersionName(), SharedPrefsUtil.get("lastShowWelcomeGuideImageVersionName", String.class));
    }

    @Test
    public void decliningThePrivacyPolicyClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_policy_reject_btn).performClick();
        assertTrue(start.isFinishing());
        assertTrue(!SharedPrefsUtil.get(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, Boolean.class));
    }

    @Test
    public void laterStartGoesHomeWithARefreshedSession() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        SharedPrefsUtil.put("lastShowWelcomeGuideImageVersionName", AppInfo.getVersionName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void cartTabWithoutSessionOpensLogin() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        assertEquals(4, tabs.getTabCount());
        View cart = tabs.getTabAt(2).getCustomView();
        assertTrue(texts(cart).contains("购物车"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // past ClickUtils' fast-click window
        cart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!LoginSession.isLoggedIn());
    }
}
