package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.OrderTest.buyNow;
import static cn.brilevo.linkpharm.OrderTest.find;
import static cn.brilevo.linkpharm.OrderTest.order;
import static cn.brilevo.linkpharm.OrderTest.place;
import static cn.brilevo.linkpharm.OrderTest.submit;
import static cn.brilevo.linkpharm.OrderTest.tap;
import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import app.account.LoginSession;
import app.order.OrderOperations;
import app.order.model.OrderSubmitModel;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import cn.brilevo.linkpharm.base.info.SecurityInfo;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import cn.brilevo.linkpharm.component.order.activity.MyOrderActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDetailActivity;
import cn.brilevo.linkpharm.component.payment.activity.PaySuccessActivity;
import cn.brilevo.linkpharm.component.payment.activity.PrevPayActivity;
import cn.brilevo.linkpharm.component.payment.activity.SelectPaymentActivity;
import cn.brilevo.linkpharm.component.payment.wdiget.PaymentSuccessRecommendView;
import cn.brilevo.linkpharm.wxapi.WXPayEntryActivity;
import com.framework.http.BaseHttpClient;
import pay.common.BusinessType;
import pay.common.PayAction;
import payment.nav.PaymentNavigator;
import stubserver.ShopState;

/** Payment: choosing a channel and paying, zero-amount orders, the pay-success page and WeChat's answer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static final ShopState STATE = TestLinkPharmApplication.SERVER.state();

    // ---------------------------------------------------------------- helpers

    /** Logs a new phone in through LoginSession, with a default address and these productId/amount pairs in its cart. */
    private static ShopState.User login(int... cart) {
        ShopState.User user = StartTest.logIn();
        synchronized (STATE) {
            user.addresses.add(JsonParser.parseString("{addressId: 1, streetId: 12, receiverName: 张三, receiverPhone: '13800000000',"
                    + " receiverAddr: 广东省广州市天河区石牌街道天河路1号, isDefault: 1}").getAsJsonObject());
            for (int i = 0; i < cart.length; i += 2) {
                user.cart.put(cart[i], cart[i + 1]);
            }
        }
        return user;
    }

    /** Starts a screen from a plain host activity as the app does (start), and builds it. */
    private static <T extends Activity> T open(Consumer<Activity> start, Class<T> screen) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return opened(host, screen);
    }

    /** Builds the screen that the host's last startActivity asked for. */
    private static <T extends Activity> T opened(Activity host, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(host, screen)).setup().get();
    }

    /** The next screen the host starts (waiting for the stand-in's answers), which must be this one. */
    private static Intent started(Activity host, Class<? extends Activity> screen) {
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The payment page for an unpaid order, as the order list's and detail's pay buttons open it, once its channels are shown. */
    private static SelectPaymentActivity payPage(int orderUid) {
        SelectPaymentActivity pay = open(host -> PaymentNavigator.openSelectPayment(host, orderUid), SelectPaymentActivity.class);
        waitFor(() -> channels(pay).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a countdown tick
        return pay;
    }

    private static RecyclerView channels(Activity pay) {
        return pay.findViewById(R.id.payment_select_payment_rv_payment_type_list);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Puts WeChat on the device (only what the WeChat SDK looks at: the package and its pay entry). */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Confirms the chosen channel (WeChat, the first) on the payment page; WeChat, installed, is asked to pay: its request. */
    private static PayReq payWithWeChat(SelectPaymentActivity pay) {
        installWeChat();
        tap(pay.findViewById(R.id.payment_select_payment_tv_make_sure_pay));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq request = new PayReq();
        request.fromBundle(toWeChat.getExtras());
        return request;
    }

    /** WeChat, done, answers the payment as its SDK does: it opens the app's WXPayEntryActivity with a PayResp. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + SecurityInfo.getInfo(1);
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, version)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    /** The back arrow of the payment page's navigation bar. */
    private static View back(SelectPaymentActivity pay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return ((YSBNavigationBar) pay.findViewById(R.id.payment_select_payment_navigation_bar)).backView;
    }

    private static void clickInDialog(Dialog dialog, String button) {
        tap(find(dialog.findViewById(R.id.ll_base_widget_common_dialog_buttons), button));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void payingFromTheOrderDetailWithWeChatOpensPaySuccessOnceThePaymentIsRecorded() {
        ShopState.User user = login();
        int uid = place(submit(1, 20002, 3));
        OrderDetailActivity detail = open(host -> OrderOperations.openOrderDetailByUid(host, uid), OrderDetailActivity.class);
        waitFor(() -> detail.orderInfo != null);
        tap(find(detail.buttonContainer, "立即付款"));
        SelectPaymentActivity pay = opened(detail, SelectPaymentActivity.class);
        waitFor(() -> channels(pay).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("43.50", text(pay, R.id.payment_select_payment_tv_cost)); // 3 x 12.50 + delivery 6
        assertTrue(text(pay, R.id.payment_select_payment_tv_left_time).matches("30:00|29:[0-5]\\d"));
        List<String> shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("收银台", "43.50", "微信支付", "支付宝", "确认支付")));

        PayReq request = payWithWeChat(pay);
        assertEquals("wx0000000000000000", request.appId);
        assertEquals("1900000001", request.partnerId);
        assertTrue(request.prepayId.endsWith(String.valueOf(uid)));
        assertEquals(1, order(user, uid).payId);
        assertEquals(ShopState.Order.UN_PAY, order(user, uid).status);

        assertTrue(STATE.recordPayment(uid)); // WeChat Pay's notice to the shop
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        Intent success = started(pay, PaySuccessActivity.class);
        assertEquals(uid, success.getIntExtra(PaySuccessActivity.EXTRA_ORDER_UID, 0));
        assertEquals("43.50", success.getStringExtra(PaySuccessActivity.EXTRA_COST));
        assertEquals(ShopState.Order.UN_DELIVERY, order(user, uid).status);
        assertEquals("微信支付", order(user, uid).paymentMethod);
    }

    @Test
    public void payingFromTheConfirmPagePlacesTheOrderThenWithoutWeChatEndsUnpaidInMyOrders() {
        ShopState.User user = login(20002, 3, 20001, 1);
        ConfirmOrderActivity confirm = buyNow(20002, 3);
        waitFor(() -> "43.50".contentEquals(confirm.moneyTextView.getText()));
        tap(confirm.submitTextView);
        SelectPaymentActivity pay = opened(confirm, SelectPaymentActivity.class);
        waitFor(() -> channels(pay).getAdapter() != null);
        assertEquals("43.50", text(pay, R.id.payment_select_payment_tv_cost));
        assertTrue(user.orders.isEmpty()); // placed only when paying

        tap(pay.findViewById(R.id.payment_select_payment_tv_make_sure_pay)); // WeChat is not installed here
        started(pay, MyOrderActivity.class);
        assertTrue(ShadowToast.showedToast("微信支付失败")); // WechatPayment's receiver heard sendError
        assertTrue(confirm.isFinishing());
        ShopState.Order placed = user.orders.get(0);
        assertEquals(ShopState.Order.UN_PAY, placed.status);
        assertEquals(1, placed.payId);
        assertNull(user.cart.get(20002));
        assertEquals(Integer.valueOf(1), user.cart.get(20001));
    }

    @Test
    public void anOrderThatCostsNothingIsPaidAtOnceAndOpensPaySuccess() {
        ShopState.User user = login();
        JsonObject coupon = STATE.catalogue.couponType(7001).deepCopy(); // a platform coupon worth the whole order
        coupon.addProperty("price", 50);
        coupon.addProperty("userCouponId", 880001);
        coupon.addProperty("ucpStatus", 0);
        synchronized (STATE) {
            user.coupons.add(coupon);
        }
        ConfirmOrderActivity confirm = buyNow(20002, 4); // 50.00, delivered free from 49
        waitFor(() -> "0.00".contentEquals(confirm.moneyTextView.getText()));
        tap(confirm.submitTextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("本次已为你抵扣全部商品，实付款为0，是否支付", "确定")));
        clickInDialog(dialog, "确定");

        PrevPayActivity prevPay = opened(confirm, PrevPayActivity.class);
        Intent success = started(prevPay, PaySuccessActivity.class);
        int uid = success.getIntExtra(PaySuccessActivity.EXTRA_ORDER_UID, 0);
        assertEquals("0.00", success.getStringExtra(PaySuccessActivity.EXTRA_COST));
        ShopState.Order paid = order(user, uid);
        assertEquals(ShopState.Order.UN_DELIVERY, paid.status);
        assertEquals("优惠抵扣", paid.paymentMethod);
        assertEquals(1, coupon.get("ucpStatus").getAsInt());
    }

    @Test
    public void paySuccessShowsTheAmountTheInquiryChatAndRecommendationsAndLeadsToTheOrderAndHome() {
        ShopState.User user = login();
        OrderSubmitModel submit = submit(1, 20005, 1); // a prescription drug: 9.80 + delivery 6
        submit.prescriptionInModel = new OrderSubmitModel.PrescriptionInModel();
        int uid = place(submit);
        STATE.recordPayment(uid);
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        tabs.getTabAt(1).select();
        PaymentNavigator.openPaySuccess(home, uid, "15.80");
        PaySuccessActivity success = opened(home, PaySuccessActivity.class);

        assertEquals("15.80", text(success, R.id.payment_pay_success_tv_cost));
        PaymentSuccessRecommendView recommend = success.findViewById(R.id.payment_pay_success_rv_recommend);
        waitFor(() -> recommend.productAdapter.getData().size() == 8); // the recommended products in stock
        View chat = success.findViewById(R.id.payment_pay_success_cl_inquiry_chat);
        View chatButton = success.findViewById(R.id.payment_pay_success_tv_inquiry_chat);
        waitFor(chatButton::hasOnClickListeners); // the layout shows the row until showInquiryChat answers
        assertEquals(View.VISIBLE, chat.getVisibility());
        List<String> shown = texts(success.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("支付成功", "15.80", "查看订单", "返回首页", "精选推荐", "999感冒灵颗粒", "问诊")));
        tap(chatButton);
        String url = shadowOf(success).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith(STATE.configValue("LYH_INQUIRY_CHAT_URL") + "&orderUid=" + uid + "&token="));

        tap(success.findViewById(R.id.payment_pay_success_tv_order_detail));
        assertEquals(uid, started(success, OrderDetailActivity.class).getIntExtra(OrderDetailActivity.EXTRA_ORDER_UID, 0));
        tap(success.findViewById(R.id.payment_pay_success_tv_back_to_home));
        assertTrue(success.isFinishing());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void weChatsAnswerIsBroadcastToTheAppAndAPaymentTheShopHasNotHadEndsUnpaidInMyOrders() {
        ShopState.User user = login();
        int uid = place(submit(1, 20002, 3));
        SelectPaymentActivity pay = payPage(uid);
        payWithWeChat(pay);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> PayAction.WECHAT_PAY_ACTION.equals(i.getAction())).findFirst().get();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), broadcast.getPackage());
        started(pay, MyOrderActivity.class);
        assertTrue(ShadowToast.showedToast("支付未完成"));
        assertEquals(ShopState.Order.UN_PAY, order(user, uid).status);
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void leavingThePaymentPageAsksFirstWithTheTimeLeft() {
        login();
        SelectPaymentActivity pay = payPage(place(submit(1, 20002, 3)));
        back(pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("确定要离开收银台吗？", "继续支付", "确认离开")));
        String content = ((TextView) dialog.findViewById(R.id.tv_base_widget_common_dialog_content)).getText().toString();
        assertTrue(content, content.matches("订单将在(30:00|29:[0-5]\\d)后关闭，请尽快完成支付"));
        clickInDialog(dialog, "继续支付");
        assertFalse(dialog.isShowing());
        assertFalse(pay.isFinishing());

        back(pay).performClick();
        clickInDialog(ShadowDialog.getLatestDialog(), "确认离开");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withNeitherAnOrderNorOrderDataThePageClosesWithoutAskingForChannels() throws ReflectiveOperationException {
        login();
        SelectPaymentActivity pay = open(host -> PaymentNavigator.openSelectPayment(host, 0), SelectPaymentActivity.class);
        assertTrue(pay.isFinishing());
        assertTrue(ShadowToast.showedToast("订单信息有误"));
        Field http = BaseHttpClient.class.getDeclaredField("HTTP");
        http.setAccessible(true);
        OkHttpClient client = (OkHttpClient) http.get(null);
        waitFor(() -> client.getDispatcher().getRunningCallCount() == 0); // any paySwitchConfig asked would be answered by now
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(channels(pay).getAdapter());
    }

    @Test
    public void aZeroCostOrderTheShopChargesForGoesOnToChoosingAChannel() {
        ShopState.User user = login();
        PrevPayActivity prevPay = open(host -> PaymentNavigator.openPrevPay(host, submit(1, 20002, 3), "0", BusinessType.NORMAL.value),
                PrevPayActivity.class);
        Intent pay = started(prevPay, SelectPaymentActivity.class);
        int uid = pay.getIntExtra(SelectPaymentActivity.EXTRA_ORDER_UID, 0);
        assertEquals(ShopState.Order.UN_PAY, order(user, uid).status);
        assertEquals(0, new java.math.BigDecimal("43.50").compareTo(order(user, uid).realPay));
    }
}
