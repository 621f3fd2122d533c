package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.findView;
import static cn.brilevo.linkpharm.StartTest.logIn;
import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.coupon.CouponRouter;
import app.coupon.fragment.CouponListFragment;
import app.coupon.request.CouponApi;
import app.home.classify.model.ProductSearchParams;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.store.nav.StoreNavigator;
import cn.brilevo.linkpharm.base.globalloading.GlobalLoadingStatusView;
import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.coupon.activity.CouponCenterActivity;
import cn.brilevo.linkpharm.component.coupon.activity.MyCouponActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.scan.activity.ScanActivity;
import cn.brilevo.linkpharm.component.search.activity.SearchProductActivity;
import cn.brilevo.linkpharm.component.shoppingcart.activity.ShoppingCartActivity;
import cn.brilevo.linkpharm.component.store.activity.StoreHomePageActivity;
import stubserver.ShopState;

/** Coupons and stores from where the app opens them: the coupon center, my coupons, a store's home page. */
@RunWith(RobolectricTestRunner.class)
public class CouponAndStoreTest {

    private final ShopState server = TestLinkPharmApplication.SERVER.state();

    // ---------------------------------------------------------------- coupon center

    @Test
    public void couponCenterShowsPlatformAndShopCouponsAndReceivesThem() {
        ShopState.User user = logIn();
        CouponCenterActivity center = openCouponCenter();
        assertTrue(texts(center.getWindow().getDecorView()).containsAll(List.of("领券中心", "我的优惠券", "平台专享券", "¥", "5", "立即领取", "店铺专享券")));
        assertEquals("立即领取", text(platformRow(center, 0), R.id.tvbutton));
        View shopRow = shopRow(center, 0);
        assertEquals("链药大药房(天河店)", text(shopRow, R.id.coupon_center_shop_coupon_item_tv_shop_name));
        assertEquals("立即领取", text(shopRow, R.id.coupon_center_shop_coupon_item_tv_btn));
        assertEquals("已抢光", text(shopRow(center, 1), R.id.coupon_center_shop_coupon_item_tv_btn));
        View page = center.getWindow().getDecorView();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor(() -> ((ViewPager) findAll(center.adCard, ViewPager.class).get(0)).getAdapter().getCount() == 1);

        click(platformRow(center, 0));
        waitFor(() -> "去使用".equals(text(platformRow(center, 0), R.id.tvbutton)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        click(shopRow(center, 0).findViewById(R.id.coupon_center_shop_coupon_item_tv_btn));
        waitFor(() -> "去使用".equals(text(shopRow(center, 0), R.id.coupon_center_shop_coupon_item_tv_btn)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(7001, 7002), couponTypes(user, 0));
    }

    @Test
    public void receivedCouponsLeadHomeOrToTheirShopAndShopCouponsShowTheShopsProducts() {
        ShopState.User user = logIn();
        receive(7001);
        receive(7002);
        HomeActivity home = home();
        CouponCenterActivity center = openCouponCenter(home);
        View shopRow = shopRow(center, 0);
        click(shopRow.findViewById(R.id.coupon_center_shop_coupon_item_tv_btn));
        assertEquals(1001, assertStarted(center, StoreHomePageActivity.class).getIntExtra("shopId", 0));
        click(shopRow.findViewById(R.id.coupon_center_shop_coupon_item_tv_shop_name));
        assertEquals(1001, assertStarted(center, StoreHomePageActivity.class).getIntExtra("shopId", 0));
        assertEquals("15.80", text(shopRow, R.id.coupon_center_shop_coupon_item_iv_product_first_price));
        click(shopRow.findViewById(R.id.coupon_center_shop_coupon_item_ll_product_first));
        assertEquals(20001, assertStarted(center, null).getIntExtra("EXTRA_PRODUCT_DETAIL_ID", 0));

        click(platformRow(center, 0));
        assertTrue(center.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(2, couponTypes(user, 0).size());
    }

    @Test
    public void aGuestReceivingLogsInFirstThenTheCouponIsReceived() {
        CouponCenterActivity center = openCouponCenter();
        click(platformRow(center, 0));
        ShadowActivity.IntentForResult leftLogin = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(leftLogin.intent, Activity.RESULT_CANCELED, null);
        click(shopRow(center, 0).findViewById(R.id.coupon_center_shop_coupon_item_tv_btn));
        ShadowActivity.IntentForResult toLogin = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(20, toLogin.requestCode);

        ShopState.User user = logIn();
        shadowOf(center).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        waitFor(() -> couponTypes(user, 0).contains(7002));
        waitFor(() -> "去使用".equals(text(shopRow(center, 0), R.id.coupon_center_shop_coupon_item_tv_btn)));
        assertEquals(List.of(7002), couponTypes(user, 0));
    }

    @Test
    public void aCouponAlreadyReceivedUpToItsLimitIsNotReceivedAgain() {
        ShopState.User user = logIn();
        CouponCenterActivity center = openCouponCenter();
        receive(7001); // meanwhile, from the home page's coupons
        click(platformRow(center, 0));
        waitFor(() -> "去使用".equals(text(platformRow(center, 0), R.id.tvbutton)));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(7001), couponTypes(user, 0));
    }

    @Test
    public void aCouponTakenUpMeanwhileShowsNoneLeft() {
        ShopState.User user = logIn();
        CouponCenterActivity center = openCouponCenter();
        JsonObject type = server.catalogue.couponType(7001);
        int remain = type.get("remainAmount").getAsInt();
        synchronized (server) {
            type.addProperty("remainAmount", 0);
        }
        try {
            click(platformRow(center, 0));
            waitFor(() -> "已抢光".equals(text(platformRow(center, 0), R.id.tvbutton)));
            assertEquals("优惠券已领完", ShadowToast.getTextOfLatestToast());
            assertTrue(couponTypes(user, 0).isEmpty());
        } finally {
            synchronized (server) {
                type.addProperty("remainAmount", remain);
            }
        }
    }

    // ---------------------------------------------------------------- my coupons

    @Test
    public void myCouponsListTheUnusedOnesAndLeadHomeOrToTheShop() {
        logIn();
        receive(7001);
        receive(7002);
        HomeActivity home = home();
        CouponRouter.openMyCoupons(home);
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, assertStarted(home, MyCouponActivity.class)).setup().get();
        CouponListFragment unused = tab(mine, 0);
        List<String> shown = rowTexts(unused.pageList.getListView());
        assertTrue(shown.toString(), shown.containsAll(List.of("平台专享", "5", "满49元可用", "有效期至 2030-12-31", "去使用",
                "店铺专享", "10", "满99元可用", "链药大药房(天河店)")));

        click(unused.pageList.getListView(), 3);
        assertEquals(1001, assertStarted(mine, StoreHomePageActivity.class).getIntExtra("shopId", 0));
        click(unused.pageList.getListView(), 1);
        assertTrue(mine.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void eachTabListsTheCouponsOfItsStatusAndAnEmptyTabSaysSo() {
        ShopState.User user = logIn();
        receive(7001);
        receive(7002);
        synchronized (server) {
            user.coupons.get(1).addProperty("ucpStatus", 1); // paid an order with it
        }
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        CouponListFragment unused = tab(mine, 0);
        List<String> shown = rowTexts(unused.pageList.getListView());
        assertTrue(shown.containsAll(List.of("满49元可用", "您还没有店铺专享券，快去领券中心看看吧！")));
        assertFalse(shown.contains("满99元可用") || shown.contains("您还没有平台专享券，快去领券中心看看吧！"));
        CouponListFragment expired = tab(mine, 1);
        assertEquals(2, count(rowTexts(expired.pageList.getListView()), "这里空空如也！"));
        CouponListFragment used = tab(mine, 2);
        assertTrue(rowTexts(used.pageList.getListView()).containsAll(List.of("满99元可用", "已使用")));
        for (CouponListFragment f : List.of(unused, expired, used)) {
            for (View status : findAll(f.getView(), GlobalLoadingStatusView.class)) {
                assertEquals(View.GONE, status.getVisibility());
            }
        }
    }

    @Test
    public void eachTabKeepsItsCouponsWhenTheScreenIsRecreated() {
        ShopState.User user = logIn();
        receive(7001);
        receive(7002);
        synchronized (server) {
            user.coupons.get(1).addProperty("ucpStatus", 1);
        }
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().recreate().get();
        // the pager takes back the fragments the system restored, by their tags
        CouponListFragment used = (CouponListFragment) mine.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mine.viewPager.getId() + ":2");
        mine.viewPager.setCurrentItem(2, false);
        waitFor(() -> used.adapter != null && used.adapter.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rowTexts(used.pageList.getListView()).containsAll(List.of("满99元可用", "已使用")));
    }

    // ---------------------------------------------------------------- store home

    @Test
    public void storeHomeShowsTheShopItsCategoriesAndProductsAndAddsAndRemovesOne() {
        ShopState.User user = logIn();
        HomeActivity home = home();
        StoreHomePageActivity store = openStore(home);
        assertTrue(texts(store.views.headerCard).containsAll(List.of("链药大药房(天河店)", "营业资质", "广东省广州市天河区", "每日16点前下单当日发货", "满49元包邮", "满99减10", "1个优惠")));
        assertEquals("感冒发热", store.views.firstClassifyView.getCurrentSelected().classifyName);
        assertTrue(texts(store.views.firstClassifyView).contains("抗菌消炎"));
        assertEquals(List.of("999感冒灵颗粒", "板蓝根颗粒"), productNames(store));

        View plus = ((ViewGroup) store.views.recyclerView.getRecyclerView().getChildAt(0)
                .findViewById(R.id.store_product_list_cell_ns_number)).getChildAt(2);
        click(plus);
        waitFor(() -> Integer.valueOf(1).equals(user.cart.get(20001)));
        waitFor(() -> store.views.navigationBar.cartNumberView.getVisibility() == View.VISIBLE);
        assertEquals("1", store.views.navigationBar.cartNumberView.getText().toString());

        View minus = ((ViewGroup) plus.getParent()).getChildAt(0);
        click(minus);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除该商品？"));
        click(findText(confirm.getWindow().getDecorView(), "确定"));
        waitFor(() -> user.cart.isEmpty());

        View category = findText(store.views.firstClassifyView, "抗菌消炎");
        while (!(category.getParent() instanceof RecyclerView)) {
            category = (View) category.getParent();
        }
        click(category);
        waitFor(() -> productNames(store).equals(List.of("阿莫西林胶囊")));
    }

    @Test
    public void storeCouponsShowTheDeliveryPolicyAndOneIsReceived() {
        ShopState.User user = logIn();
        StoreHomePageActivity store = openStore(host());
        assertTrue(texts(store.views.headerCard).contains("1个优惠"));
        click(store.findViewById(R.id.store_home_page_header_tv_preferential));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).containsAll(List.of("包邮", "满49元包邮", "链药大药房满减券", "领取")));
        click(dialog.findViewById(R.id.store_dialog_cell_iv_get_area));
        waitFor(() -> texts(dialog).contains("已领取"));
        assertEquals(List.of(7002), couponTypes(user, 0));
    }

    @Test
    public void followingAndUnfollowingTheStore() {
        ShopState.User user = logIn();
        StoreHomePageActivity store = openStore(host());
        click(store.views.navigationBar.favourIcon);
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        assertTrue(user.favourShops.contains(1001));

        StoreHomePageActivity again = openStore(store);
        assertTrue(again.shopInfo.favourStatus);
        click(again.views.navigationBar.favourIcon);
        waitFor(() -> ShadowToast.showedToast("已取消收藏"));
        assertFalse(user.favourShops.contains(1001));
    }

    @Test
    public void searchScanAndCartStartTheirScreensForTheStore() {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StoreHomePageActivity store = openStore(host());
        click(store.views.navigationBar.searchView);
        Intent search = assertStarted(store, SearchProductActivity.class);
        assertEquals(1001, ((ProductSearchParams) search.getSerializableExtra("param_model")).shopId);
        click(store.views.navigationBar.scanIcon);
        assertEquals(1001, assertStarted(store, ScanActivity.class).getIntExtra("EXTRA_SCAN_WITH_SHOP_ID", 0));
        click(store.views.navigationBar.cartIcon);
        assertStarted(store, ShoppingCartActivity.class);
    }

    // ---------------------------------------------------------------- helpers


    private static HomeActivity home() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static CouponCenterActivity openCouponCenter() {
        return openCouponCenter(host());
    }

    /** Any screen of the app that opens another. */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CouponCenterActivity openCouponCenter(Activity from) {
        CouponRouter.openCouponCenter(from);
        CouponCenterActivity center = Robolectric.buildActivity(CouponCenterActivity.class, assertStarted(from, CouponCenterActivity.class)).setup().get();
        waitFor(() -> center.shopAdapter.getData().size() == 2 && center.platformAdapter.getData().size() == 1);
        return center;
    }

    private static StoreHomePageActivity openStore(Activity from) {
        StoreNavigator.openShopHome(from, 1001);
        StoreHomePageActivity store = Robolectric.buildActivity(StoreHomePageActivity.class, assertStarted(from, StoreHomePageActivity.class)).setup().get();
        waitFor(() -> store.shopInfo != null && !productNames(store).isEmpty());
        return store;
    }

    /** The app's own receiving, as the home page's coupons do it. */
    private static void receive(int couponTypeId) {
        boolean[] done = new boolean[1];
        CouponApi.receiveCoupon(couponTypeId, result -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static CouponListFragment tab(MyCouponActivity mine, int index) {
        mine.viewPager.setCurrentItem(index, false); // no frames are drawn here to run the pager's smooth scroll
        CouponListFragment fragment = (CouponListFragment) mine.fragments.get(index);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    private List<Integer> couponTypes(ShopState.User user, int ucpStatus) {
        List<Integer> out = new ArrayList<>();
        synchronized (server) {
            for (JsonObject c : user.coupons) {
                if (c.get("ucpStatus").getAsInt() == ucpStatus) {
                    out.add(c.get("coupontypeId").getAsInt());
                }
            }
        }
        return out;
    }

    private static View platformRow(CouponCenterActivity center, int position) {
        return row(center.platformList, position);
    }

    private static View shopRow(CouponCenterActivity center, int position) {
        return row(center.shopList, position);
    }

    /** The row on show at this position, scrolled to. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts the list's rows show on the screen. */
    private static List<String> rowTexts(android.widget.ListView list) {
        return texts(list);
    }

    private static List<String> productNames(StoreHomePageActivity store) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < store.productList.size(); i++) {
            names.add(store.productList.get(i).drugName);
        }
        return names;
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past ClickUtils' fast-click window
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(android.widget.ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View findText(View root, String text) {
        View found = findView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        return found;
    }

    private static List<View> findAll(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }
}
