package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.findView;
import static cn.brilevo.linkpharm.StartTest.logIn;
import static cn.brilevo.linkpharm.StartTest.settled;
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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.LoginSession;
import app.home.classify.ClassifyFragment;
import app.home.classify.HomeFirstFragment;
import app.home.classify.model.AdConfig;
import app.home.classify.nav.JumpHelper;
import app.jump.model.JumpInfo;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import c.a.a.home.dialog.NewerDialog;
import cn.brilevo.linkpharm.base.webview.activity.WebViewActivity;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import cn.brilevo.linkpharm.base.widgets.NumberSelectorView;
import cn.brilevo.linkpharm.component.coupon.activity.CouponCenterActivity;
import cn.brilevo.linkpharm.component.dynamic.activity.DynamicActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.shoppingcart.activity.ShoppingCartActivity;
import cn.brilevo.linkpharm.component.home.widget.FFSaleView;
import cn.brilevo.linkpharm.component.specialpage.activity.NewerPageActivity;
import cn.brilevo.linkpharm.component.specialpage.activity.SpecialPageActivity;
import cn.brilevo.linkpharm.component.store.activity.StoreHomePageActivity;
import specialpage.PageLauncher;
import stubserver.ShopState;

/** Home and categories: the home tab, ad and push jumps, the category tab, the special and newcomer pages, dynamics. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final ShopState STATE = TestLinkPharmApplication.SERVER.state();

    @Before
    public void agreedToThePrivacyPolicy() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
    }

    // ---------------------------------------------------------------- home tab

    @Test
    public void homeTabShowsTheShopFromTheServer() {
        HomeFirstFragment tab = home().homeFragment;
        waitFor(() -> tab.recommendRecyclerView.adapter.getData().size() == 9 && tab.announcementView.adapter.announcements.size() == 3
                && tab.bannerView.quadrupleLineAdapter.getItemCount() == 4 && tab.couponView.adapter.getItemCount() == 3);
        idle(100);
        List<String> shown = scrolledThrough(tab);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全场通用", "¥5", "满49元可用", "已抢光", "999感冒灵颗粒",
                "链药春节配送安排", "精选推荐", "阿莫西林胶囊", "立即登录")));
        assertEquals(View.VISIBLE, tab.adView.getVisibility());
        assertEquals(View.VISIBLE, tab.saleAreaView.secKillView.getVisibility());
        assertEquals(1, tab.bannerView.singleLineAdapter.getItemCount());
        assertEquals(2, tab.bannerView.doubleLineAdapter.getItemCount());
        assertFalse("no error or empty page over the tab", statusPageShown(tab.getView()));
    }

    @Test
    public void pullingTheTabDownRefreshesIt() {
        HomeFirstFragment tab = home().homeFragment;
        waitFor(() -> tab.recommendRecyclerView.adapter.getData().size() == 9);
        pullDown(tab);
    }

    @Test
    public void receivingAHomeCouponStoresItForTheUser() {
        ShopState.User user = logIn();
        HomeFirstFragment tab = home().homeFragment;
        RecyclerView coupons = tab.couponView.findViewById(R.id.first_fragment_coupon_rv);
        waitFor(() -> coupons.getChildCount() == 3);
        View platform = coupons.getChildAt(0);
        waitFor(StartTest::settled); // the modules above it are in
        tab.scrollLayout.scrollToChild(tab.couponView);
        idle(100);
        assertTrue(texts(platform).contains("立即领取"));
        click(platform);
        waitFor(() -> holds(user, 7001));
        waitFor(() -> "已领取".equals(text(platform, R.id.first_fragment_coupon_item_state_tv)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginOnTheHomeTabShowsTheNewcomerPopup() {
        home();
        ShopState.User user = logIn();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewerDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView coupons = popup.findViewById(R.id.home_dialog_newer_recycler_view);
        waitFor(() -> coupons.getChildCount() == 2);
        assertTrue(popup.isShowing());
        assertEquals("新人专享礼包", text(popup.getWindow().getDecorView(), R.id.home_dialog_newer_tv_first_title));
        assertTrue(texts(popup.getWindow().getDecorView()).containsAll(Arrays.asList("新人专享礼包", "新人无门槛券", "满减券", "查看我的优惠券")));
        synchronized (STATE) {
            assertTrue(user.loginPopupShown);
        }
    }

    @Test
    public void theErrorPagesRetryShowsTheTabAgain() throws Exception {
        HomeFirstFragment tab = home().homeFragment;
        waitFor(() -> tab.recommendRecyclerView.adapter.getData().size() == 9);
        java.lang.reflect.Method bindRefresh = HomeFirstFragment.class.getDeclaredMethod("bindRefresh");
        bindRefresh.setAccessible(true);
        bindRefresh.invoke(tab); // what a failed load calls
        assertTrue(statusPageShown(tab.getView()));
        waitFor(() -> texts(tab.getView()).contains("重新加载"));
        click(tab.getView().findViewById(R.id.loading_error_tv_extra_btn));
        assertFalse(statusPageShown(tab.getView()));
        waitFor(() -> tab.couponView.adapter.getItemCount() == 3);
    }

    // ---------------------------------------------------------------- jumps

    @Test
    public void aHomeBannerOpensItsProduct() {
        HomeActivity home = home();
        RecyclerView quadruple = home.homeFragment.bannerView.quadrupleLineRecyclerView;
        waitFor(() -> quadruple.getChildCount() == 4);
        click(quadruple.getChildAt(2));
        Intent next = started(ProductDetailActivity.class);
        assertEquals(20008, next.getIntExtra("EXTRA_PRODUCT_DETAIL_ID", 0));
    }

    @Test
    public void eachJumpTypeOpensItsTarget() {
        HomeActivity home = home();
        jump(home, 1, "9001");
        Intent special = started(SpecialPageActivity.class);
        assertEquals(9001, special.getIntExtra(SpecialPageActivity.EXTRA_PAGE_ID, 0));
        assertEquals(1, special.getIntExtra(SpecialPageActivity.EXTRA_MARKET_TYPE, 0));
        jump(home, 2, "1002");
        assertEquals(1002, started(StoreHomePageActivity.class).getIntExtra("shopId", 0));
        jump(home, 3, "");
        started(CouponCenterActivity.class);
        jump(home, 4, "20002");
        assertEquals(20002, started(ProductDetailActivity.class).getIntExtra("EXTRA_PRODUCT_DETAIL_ID", 0));
        jump(home, 5, "http://127.0.0.1/placeholder/page/notice.html");
        assertEquals("http://127.0.0.1/placeholder/page/notice.html", started(WebViewActivity.class).getStringExtra("url"));
        jump(home, 6, "8003");
        assertEquals(2, started(SpecialPageActivity.class).getIntExtra(SpecialPageActivity.EXTRA_MARKET_TYPE, 0));
        jump(home, 7, "8001");
        assertEquals(8001, started(NewerPageActivity.class).getIntExtra(NewerPageActivity.EXTRA_PAGE_ID, 0));
        jump(home, 0, "");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPushPageCarriesTheSessionTokenAndAGuestsNoNullOne() {
        home(push("http://127.0.0.1/inquiry/chat"));
        assertEquals("http://127.0.0.1/inquiry/chat?token=", started(WebViewActivity.class).getStringExtra("url"));
        logIn();
        home(push("http://127.0.0.1/inquiry/chat?id=7"));
        assertEquals("http://127.0.0.1/inquiry/chat?id=7&token=" + LoginSession.getToken(), started(WebViewActivity.class).getStringExtra("url"));
    }

    // ---------------------------------------------------------------- category tab

    @Test
    public void theCategoryTabListsAClassSortedAndOpensAProduct() {
        HomeActivity home = home();
        home.tabLayout.getTabAt(1).select();
        ClassifyFragment tab = home.categoryFragment;
        waitFor(() -> names(tab).equals(Arrays.asList("999感冒灵颗粒", "板蓝根颗粒", "布洛芬缓释胶囊(芬必得)")));
        assertFalse("no empty page over the list", statusPageShown(tab.getView()));
        RecyclerView classes = tab.getView().findViewById(R.id.classify_first_classify_rv_list);
        click(classes.getChildAt(2));
        waitFor(() -> names(tab).equals(Arrays.asList("阿莫西林胶囊")));
        assertTrue(texts(tab.getView()).containsAll(Arrays.asList("阿莫西林胶囊", "价格")));
        click(tab.getView().findViewById(R.id.classify_sort_ll_price));
        click(classes.getChildAt(0));
        waitFor(() -> names(tab).equals(Arrays.asList("板蓝根颗粒", "999感冒灵颗粒", "布洛芬缓释胶囊(芬必得)")));
        click(tab.views.productList.getRecyclerView().getChildAt(1));
        assertEquals(20001, started(ProductDetailActivity.class).getIntExtra("EXTRA_PRODUCT_DETAIL_ID", 0));
    }

    @Test
    public void aCellsQuantityChangesTheCartAndZeroDeletesAfterConfirming() {
        ShopState.User user = logIn();
        HomeActivity home = home();
        home.tabLayout.getTabAt(1).select();
        ClassifyFragment tab = home.categoryFragment;
        waitFor(() -> names(tab).size() == 3);
        click(quantity(tab).getChildAt(2)); // each change reloads the list: the next waits for that reload
        waitFor(() -> Integer.valueOf(1).equals(cart(user, 20001)) && settled());
        click(quantity(tab).getChildAt(2));
        waitFor(() -> Integer.valueOf(2).equals(cart(user, 20001)) && settled());
        click(quantity(tab).getChildAt(0));
        waitFor(() -> Integer.valueOf(1).equals(cart(user, 20001)) && settled());
        assertEquals(1, quantity(tab).getNumber());
        click(quantity(tab).getChildAt(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        assertEquals("确认删除该商品？", text(confirm.getWindow().getDecorView(), R.id.tv_base_widget_common_dialog_title));
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("确认删除该商品？", "确定")));
        click(((ViewGroup) confirm.findViewById(R.id.ll_base_widget_common_dialog_buttons)).getChildAt(1));
        waitFor(() -> cart(user, 20001) == null && !confirm.isShowing());
        waitFor(() -> quantity(tab).getNumber() == 0);
    }

    // ---------------------------------------------------------------- special pages

    @Test
    public void theSeckillAreaOpensTheSeckillPage() {
        HomeActivity home = home();
        waitFor(() -> home.homeFragment.saleAreaView.secKillView.itemAdapter.getData().size() == 3);
        click(home.homeFragment.saleAreaView.secKillView);
        SpecialPageActivity page = open(started(SpecialPageActivity.class));
        waitFor(() -> page.productAdapter.getData().size() == 3);
        idle(100);
        assertEquals("限时秒杀", page.navBar.titleView.getText().toString());
        assertEquals(View.VISIBLE, ((View) page.countDownView.getParent()).getVisibility());
        String shown = String.join("|", texts(page.recyclerView));
        assertTrue(shown, shown.contains("999感冒灵颗粒") && shown.contains("布洛芬缓释胶囊(芬必得)") && shown.contains("维生素C片"));
        assertTrue(shown, shown.contains("已抢74%")); // 356 sold, 120 left
    }

    @Test
    public void anEndedSeckillSaysSoUntilARefreshBringsTheNextSale() {
        HomeFirstFragment tab = home().homeFragment;
        FFSaleView secKill = tab.saleAreaView.secKillView;
        waitFor(() -> secKill.itemAdapter.getData().size() == 3 && tab.recommendRecyclerView.adapter.getData().size() == 9);
        waitFor(StartTest::settled);
        tab.scrollLayout.scrollToChild(tab.saleAreaView);
        secKill.countDownView.setTime(1); // the sale's last second
        secKill.countDownView.start();
        idle(1100);
        assertTrue(texts(secKill).contains("活动已结束"));
        click(secKill);
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());

        pullDown(tab); // the server's sale still runs
        tab.scrollLayout.scrollToChild(tab.saleAreaView);
        waitFor(() -> texts(secKill).contains("999感冒灵颗粒") && !texts(secKill).contains("活动已结束"));
        click(secKill);
        started(SpecialPageActivity.class);
    }

    @Test
    public void theGoodDrugPageReceivesACouponAndAddsToTheCart() {
        ShopState.User user = logIn();
        HomeActivity home = home();
        waitFor(() -> home.homeFragment.saleAreaView.goodDrugView.itemAdapter.getData().size() == 4);
        click(home.homeFragment.saleAreaView.goodDrugView);
        SpecialPageActivity page = open(started(SpecialPageActivity.class));
        waitFor(() -> page.couponRecyclerView.getChildCount() == 3 && page.recyclerView.getChildCount() > 0);
        assertEquals("好药推荐", page.navBar.titleView.getText().toString());
        View shopCoupon = page.couponRecyclerView.getChildAt(1);
        assertEquals(Arrays.asList("立即领取", "已抢光"), Arrays.asList(text(shopCoupon, R.id.tvbutton),
                text(page.couponRecyclerView.getChildAt(2), R.id.tvbutton)));
        assertTrue(texts(shopCoupon).contains("立即领取"));
        assertEquals("平台", text(page.couponRecyclerView.getChildAt(0), R.id.coupon_type));
        click(shopCoupon);
        waitFor(() -> holds(user, 7002));
        waitFor(() -> "已领取".equals(text(shopCoupon, R.id.tvbutton)));
        click(page.recyclerView.getChildAt(0).findViewById(R.id.special_page_item_shopping_cart_iv));
        waitFor(() -> Integer.valueOf(1).equals(cart(user, 20001)));
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(page.navBar).contains("购物车"));
        click(page.navBar.getRightLayout().getChildAt(0));
        started(ShoppingCartActivity.class);
    }

    @Test
    public void aFailedAddToCartToastsTheReasonNotSuccess() {
        ShopState.User user = logIn();
        synchronized (STATE) {
            user.cart.put(20003, 5); // the per-user limit
        }
        SpecialPageActivity page = open(launched(() -> PageLauncher.launchSpecialPage(home(), 8002, 3)));
        waitFor(() -> page.productAdapter.getData().size() == 4);
        click(page.recyclerView.getChildAt(1).findViewById(R.id.special_page_item_shopping_cart_iv));
        waitFor(() -> ShadowToast.showedToast("每人限购5件"));
        assertFalse(ShadowToast.showedToast("加入购物车成功"));
        assertEquals(Integer.valueOf(5), cart(user, 20003));
    }

    @Test
    public void theNewcomerPageShowsItsProductsRulesAndBannerJump() {
        NewerPageActivity page = open(launched(() -> PageLauncher.launchNewerPage(home(), 8001)));
        RecyclerView list = page.findViewById(R.id.rv_special_page_activity);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        assertEquals(Arrays.asList("板蓝根颗粒", "¥9.90", "¥12.50", "氯雷他定片(开瑞坦)", "¥15.00", "¥18.60", "维生素C片", "¥3.90", "¥6.50"),
                texts(list));
        click(page.findViewById(R.id.iv_special_page_activity_new_rule));
        Dialog rules = ShadowDialog.getLatestDialog();
        String content = text(rules.getWindow().getDecorView(), R.id.tv_base_widget_common_dialog_content);
        assertTrue(content.startsWith("1. 新用户"));
        assertTrue(texts(rules.getWindow().getDecorView()).containsAll(Arrays.asList("活动规则", content)));
        rules.dismiss();
        click(page.findViewById(R.id.iv_special_page_activity_ad));
        started(CouponCenterActivity.class);
    }

    @Test
    public void theNewcomerPageExplainsWhyItCannotBeUsed() {
        NewerPageActivity early = open(launched(() -> PageLauncher.launchNewerPage(home(), 8011)));
        waitFor(() -> "活动暂未开始，敬请期待".equals(text(early.getWindow().getDecorView(), R.id.iv_special_page_adapter_fail_bg)));
        assertTrue(texts(early.getWindow().getDecorView()).contains("活动暂未开始，敬请期待"));
        ShopState.User user = logIn();
        synchronized (STATE) {
            user.newer = false;
        }
        NewerPageActivity old = open(launched(() -> PageLauncher.launchNewerPage(home(), 8001)));
        waitFor(() -> "本活动仅限新用户参与".equals(text(old.getWindow().getDecorView(), R.id.iv_special_page_adapter_fail_bg)));
        assertEquals(View.GONE, old.findViewById(R.id.consecutive_scroll_content_special_page_activity).getVisibility());
    }

    // ---------------------------------------------------------------- dynamics

    @Test
    public void theAnnouncementsMoreOpensTheDynamicsAndARowItsArticle() {
        HomeActivity home = home();
        waitFor(() -> home.homeFragment.announcementView.adapter.announcements.size() == 3);
        waitFor(StartTest::settled); // the modules above it are in
        home.homeFragment.scrollLayout.scrollToChild(home.homeFragment.announcementView);
        idle(100);
        assertTrue(texts(home.homeFragment.announcementView).containsAll(Arrays.asList("链药春节配送安排", "更多")));
        click(home.findViewById(R.id.first_fragment_announcement_more_tv));
        DynamicActivity dynamics = open(started(DynamicActivity.class));
        RecyclerView rows = firstOf(dynamics.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> texts(rows).contains("处方药购买须知"));
        assertTrue(texts(rows).containsAll(Arrays.asList("链药春节配送安排", "2024-01-20", "处方药购买须知")));
        click(rows.getChildAt(0));
        assertEquals(TestLinkPharmApplication.SERVER.baseUrl() + "lyh/web/other/sysConfig.html?key=LYH_DYNAMIC_DELIVERY",
                started(WebViewActivity.class).getStringExtra("url"));
    }

    // ---------------------------------------------------------------- helpers

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void home(Intent intent) {
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** A HomeActivity intent carrying a push message (IM_EXTRA) that opens a web page. */
    private static Intent push(String url) {
        JumpInfo info = new JumpInfo();
        info.jumpType = 1;
        info.jumpUrl = url;
        return new Intent().putExtra("IM_EXTRA", info);
    }


    private static void jump(Activity activity, int type, String ref) {
        AdConfig.AdItem item = new AdConfig.AdItem();
        item.jumpType = type;
        item.jumpRef = ref;
        pastFastClick();
        JumpHelper.dispatchJump(item, activity);
    }

    /** ClickUtils ignores a click within 500 ms of the last one. */
    private static void pastFastClick() {
        idle(600);
    }

    private static void click(View view) {
        pastFastClick();
        assertTrue(view.performClick());
        idle(100);
    }

    private static void pullDown(HomeFirstFragment tab) {
        View pull = tab.pullToRefreshLayout;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        waitFor(() -> texts(pull).contains("刷新成功"));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent started(Class<? extends Activity> target) {
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent launched(Runnable launch) {
        launch.run();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean holds(ShopState.User user, int coupontypeId) {
        synchronized (STATE) {
            for (JsonObject coupon : user.coupons) {
                if (coupon.get("coupontypeId").getAsInt() == coupontypeId) {
                    return true;
                }
            }
            return false;
        }
    }

    private static Integer cart(ShopState.User user, int productId) {
        synchronized (STATE) {
            return user.cart.get(productId);
        }
    }

    private static NumberSelectorView quantity(ClassifyFragment tab) {
        return tab.views.productList.getRecyclerView().getChildAt(0).findViewById(R.id.classify_product_list_cell_ns_number);
    }

    private static List<String> names(ClassifyFragment tab) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tab.products.size(); i++) {
            names.add(tab.products.get(i).drugName);
        }
        return names;
    }

    /** Whether the loading / error / empty page (GlobalLoadingStatusView) covers the content. */
    private static boolean statusPageShown(View root) {
        View status = firstOf(root, cn.brilevo.linkpharm.base.globalloading.GlobalLoadingStatusView.class);
        return status != null && status.getVisibility() == View.VISIBLE;
    }

    private static <T> T firstOf(View view, Class<T> type) {
        return type.cast(findView(view, type::isInstance));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a user sees scrolling the home tab from its top to its end, a screen at a time. */
    private static List<String> scrolledThrough(HomeFirstFragment tab) {
        waitFor(StartTest::settled); // every module is in
        List<String> seen = texts(tab.getView());
        while (tab.scrollLayout.canScrollVertically(1)) {
            tab.scrollLayout.scrollBy(0, tab.scrollLayout.getHeight());
            idle(100);
            seen.addAll(texts(tab.getView()));
        }
        return seen;
    }

    /** The texts of the visible, non-empty TextViews under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>(StartTest.texts(view));
        out.removeIf(String::isEmpty);
        return out;
    }
}
