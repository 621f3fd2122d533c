package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.findView;
import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.account.LoginSession;
import app.cart.holder.ObjectRef;
import app.cart.holder.StringHolder;
import app.config.AppInfo;
import app.im.ImManager;
import app.my.navigation.MyNavigator;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.user.session.AuthEvent;
import app.util.ByteCodec;
import app.util.DigestUtil;
import app.util.FileUtils;
import app.util2.EncryptUtils;
import cn.brilevo.linkpharm.component.auth.activity.ForgetPwActivity;
import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.auth.widget.VerificationCodeButton;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.my.activity.AcountManagementActivity;
import cn.brilevo.linkpharm.component.my.activity.FeedBackActivity;
import cn.brilevo.linkpharm.component.my.activity.SettingActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;
import stubserver.ShopState;

/** The account's jobs from the screens that start them: login, session, password reset, settings, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 50_000_000));
    private final ShopState server = TestLinkPharmApplication.SERVER.state();
    private final Events events = new Events();

    /** What the app posts on EventBus. */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public synchronized void on(AuthEvent e) {
            seen.add(e.getAction());
        }

        @Subscribe
        public synchronized void on(StringHolder e) {
            seen.add(e.getValue());
        }

        @Subscribe
        public synchronized void on(ObjectRef e) {
            seen.add(ObjectRef.class);
        }
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void smsCodeButtonCountsDownAndRefusesShortNumbers() {
        LoginActivity login = openLogin(5);
        String phone = freshPhone();
        VerificationCodeButton send = login.findViewById(R.id.btn_auth_login_send_verification_code);
        assertTrue(texts(root(login)).contains("获取验证码"));
        type(login, R.id.edt_auth_login_account, phone.substring(0, 10));
        send.performClick();
        assertEquals("手机号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isCounting());

        type(login, R.id.edt_auth_login_account, phone);
        send.performClick();
        assertTrue(send.isCounting());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", send.getText().toString());
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(TestLinkPharmApplication.SERVER.lastSmsCode(phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void smsLoginWritesTheSessionAndAnswersOk() {
        ImManager.Companion.getInstance().init(RuntimeEnvironment.getApplication(), true, null); // as StartActivity does
        LoginActivity login = openLogin(5);
        String phone = freshPhone();
        type(login, R.id.edt_auth_login_account, phone);
        login.findViewById(R.id.btn_auth_login_send_verification_code).performClick();
        waitFor(() -> TestLinkPharmApplication.SERVER.lastSmsCode(phone) != null);
        type(login, R.id.edt_auth_login_verification_code, TestLinkPharmApplication.SERVER.lastSmsCode(phone));
        assertTrue(texts(root(login)).containsAll(List.of("验证码登录", "我已阅读并同意", "《用户协议》", "《隐私政策》", "登录")));
        login.findViewById(R.id.cb_auth_login_protocol).performClick();
        login.findViewById(R.id.tv_auth_login).performClick();
        waitFor(login::isFinishing);

        ShopState.User user = server.userByPhone(phone);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user.userId, LoginSession.getUserId());
        assertTrue(sessionFile().contains(LoginSession.getToken()));
        assertEquals(user, server.userByToken(LoginSession.getToken()));
        assertEquals(phone, SharedPrefsUtil.get("flag_phone", String.class));
        assertTrue(events.seen.containsAll(List.of("refresh", ObjectRef.class, AuthEvent.AuthEventType.LOGIN)));
        assertTrue(ShadowLog.getLogsForTag("MPS").stream()
                .anyMatch(l -> l.msg.equals("bindAccount " + DigestUtil.md5(String.valueOf(user.userId)))));
    }

    @Test
    public void smsLoginNeedsTheProtocolAndTheRightCodeAndCanBeRetried() {
        LoginActivity login = openLogin(5);
        String phone = freshPhone();
        String code = server.issueSmsCode(phone);
        type(login, R.id.edt_auth_login_account, phone);
        type(login, R.id.edt_auth_login_verification_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_auth_login).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.cb_auth_login_protocol).performClick();
        login.findViewById(R.id.tv_auth_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing() || LoginSession.isLoggedIn());
        assertTrue(sessionFile().isEmpty() && !events.seen.contains(AuthEvent.AuthEventType.LOGIN));

        type(login, R.id.edt_auth_login_verification_code, code);
        login.findViewById(R.id.tv_auth_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(LoginSession.isLoggedIn());
    }

    @Test
    public void loginRequiredAnswerOpensLoginWithRequest17() {
        String phone = freshPhone();
        login(phone);
        server.expireToken(LoginSession.getToken());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tl_component_home)).getTabAt(3).select();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertOpensLogin(home, 17);
    }

    @Test
    public void laterStartRestoresTheSessionAndKeepsTheRefreshedToken() {
        String phone = freshPhone();
        login(phone);
        String oldToken = LoginSession.getToken();
        startAgain();
        String token = LoginSession.getToken();
        assertNotEquals(oldToken, token);
        assertEquals(server.userByPhone(phone), server.userByToken(token));
        assertTrue(sessionFile().contains(token));
    }

    @Test
    public void laterStartWithASessionTheServerNoLongerKnowsDropsIt() {
        login(freshPhone());
        server.expireToken(LoginSession.getToken());
        startAgain();
        assertFalse(LoginSession.isLoggedIn());
        assertEquals("", sessionFile());
    }

    @Test
    public void forgottenPasswordIsResetFromLoginThenLogsIn() {
        String phone = freshPhone();
        server.createUser(phone);
        LoginActivity login = openLogin(5);
        assertTrue(texts(root(login)).containsAll(List.of("密码登录", "忘记密码")));
        login.findViewById(R.id.btn_auth_login_forget_pw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class, next).setup().get();
        resetPassword(forget, phone, "abc12345");
        assertTrue(forget.isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptUtils.md5("abc12345"), server.userByPhone(phone).passwordMd5);

        login.findViewById(R.id.rg_auth_login_way_password).performClick();
        type(login, R.id.edt_auth_login_account, phone);
        type(login, R.id.edt_auth_login_pw, "abc12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root(login)).containsAll(List.of("abc12345", "《用户协议》", "《隐私政策》", "登录")));
        login.findViewById(R.id.tv_auth_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.userByPhone(phone), server.userByToken(LoginSession.getToken()));
    }

    @Test
    public void passwordResetFromTheAccountPageLogsOutAndOpensLogin() {
        String phone = freshPhone();
        login(phone);
        SettingActivity setting = openSetting();
        click(setting, "账号管理");
        AcountManagementActivity account = Robolectric.buildActivity(AcountManagementActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals(List.of("返回", "账号管理", masked, "重置密码"), texts(root(account)));
        account.findViewById(R.id.resetPassword).performClick();
        ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        EditText phoneEdit = forget.findViewById(R.id.edt_auth_forget_account);
        assertEquals(masked, phoneEdit.getText().toString());
        assertFalse(phoneEdit.isEnabled());

        resetPassword(forget, phone, "newpass66");
        assertEquals(EncryptUtils.md5("newpass66"), server.userByPhone(phone).passwordMd5);
        assertFalse(LoginSession.isLoggedIn());
        assertEquals("", sessionFile());
        assertTrue(setting.isFinishing() && account.isFinishing());
        assertOpensLogin(forget, 21);
    }

    @Test
    public void settingsListsAccountRowsOnlyWhenLoggedIn() {
        SettingActivity guest = openSetting();
        assertTrue(texts(root(guest)).containsAll(List.of("设置", "意见反馈", "当前版本", AppInfo.getVersionName())));
        assertFalse(shows(guest, "账号管理") || shows(guest, "退出登录"));

        login(freshPhone());
        SettingActivity setting = openSetting();
        assertTrue(texts(root(setting)).containsAll(List.of("账号管理", "意见反馈", "退出登录")));
        click(setting, "意见反馈");
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsASessionThenIsSentAndCloses() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.feedbackEditText, "配送太慢了");
        type(feedback, R.id.contactInfo, "微信 lp2024");
        assertTrue(texts(root(feedback)).containsAll(List.of("意见反馈", "配送太慢了", "微信 lp2024", "提交")));
        feedback.findViewById(R.id.tv_submit).performClick();
        assertOpensLogin(feedback, 0);

        String phone = freshPhone();
        login(phone);
        feedback.findViewById(R.id.tv_submit).performClick();
        waitFor(feedback::isFinishing);
        List<com.google.gson.JsonObject> sent = server.userByPhone(phone).suggestions;
        assertEquals(1, sent.size());
        assertEquals("配送太慢了", sent.get(0).get("content").getAsString());
        assertEquals("微信 lp2024", sent.get(0).get("contract").getAsString());
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheFirstHomeTab() {
        login(freshPhone());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        tabs.getTabAt(1).select();
        MyNavigator.openSetting(home);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        events.seen.clear();
        click(setting, "退出登录");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginSession.isLoggedIn());
        assertEquals("", sessionFile());
        assertTrue(setting.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(events.seen.containsAll(List.of("refresh", ObjectRef.class, AuthEvent.AuthEventType.LOGOUT)));
    }

    // ---------------------------------------------------------------- helpers

    private static String freshPhone() {
        return String.format("137%08d", PHONES.incrementAndGet());
    }

    /** Logs the phone in with an SMS code from the stand-in, as LoginActivity does. */
    private void login(String phone) {
        String code = server.issueSmsCode(phone);
        boolean[] done = new boolean[1];
        LoginSession.login(phone, code, "", (ok, user, message) -> done[0] = ok);
        waitFor(() -> done[0]);
        SharedPrefsUtil.put("flag_phone", phone);
    }

    private static LoginActivity openLogin(int requestCode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSession.startLoginForResult(host, requestCode);
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
    }

    /** A later start of the app (privacy agreed, guide seen) up to the home screen. */
    private static void startAgain() {
        LoginSession.instance = null;
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        SharedPrefsUtil.put("lastShowWelcomeGuideImageVersionName", AppInfo.getVersionName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertOpensLogin(Activity from, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    private static SettingActivity openSetting() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openSetting(host);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Asks for a code, types it and the new password, commits and waits for the answer. */
    private void resetPassword(ForgetPwActivity forget, String phone, String password) {
        server.pendingSmsCodes.remove(phone);
        EditText phoneEdit = forget.findViewById(R.id.edt_auth_forget_account);
        if (phoneEdit.isEnabled()) {
            type(forget, R.id.edt_auth_forget_account, phone);
        }
        assertTrue(texts(root(forget)).containsAll(List.of("获取验证码", "确定")));
        forget.findViewById(R.id.btn_auth_forget_send_verification_code).performClick();
        waitFor(() -> server.pendingSmsCodes.containsKey(phone));
        type(forget, R.id.edt_auth_forget_verification_code, server.pendingSmsCodes.get(phone));
        type(forget, R.id.edt_auth_forget_new_pw, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past ClickUtils' fast-click window
        forget.findViewById(R.id.btn_auth_forget_commit).performClick();
        waitFor(forget::isFinishing);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String sessionFile() {
        String stored = FileUtils.readInternalFile(RuntimeEnvironment.getApplication(), LoginSession.LOGIN_RESULT_KEY);
        return stored == null || stored.isEmpty() ? "" : ByteCodec.decompressFromBase64(stored);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the row (or view) that shows the text. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        return findView(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().startsWith(text));
    }
}
