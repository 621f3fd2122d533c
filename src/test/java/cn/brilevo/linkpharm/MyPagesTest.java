package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.findView;
import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.home.classify.MyFragment;
import app.location.selector.LocationSelectorFragment;
import app.account.LoginSession;
import app.my.collection.CollectStoreFragment;
import app.my.collection.MyCollectionFragment;
import app.my.navigation.MyNavigator;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.store.model.AddressDetail;
import app.ui.page.LoadingFragment;
import cn.brilevo.linkpharm.base.globalloading.GlobalLoadingStatusView;
import cn.brilevo.linkpharm.base.widgets.AdvertiseView;
import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.coupon.activity.MyCouponActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.my.activity.IntegralActivity;
import cn.brilevo.linkpharm.component.my.activity.MyAddressAddActivity;
import cn.brilevo.linkpharm.component.my.activity.MyAddressInfoActivity;
import cn.brilevo.linkpharm.component.my.activity.MyCollectionActivity;
import cn.brilevo.linkpharm.component.my.activity.SettingActivity;
import cn.brilevo.linkpharm.component.order.activity.MyOrderActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.store.activity.StoreHomePageActivity;
import cn.brilevo.linkpharm.base.webview.activity.WebViewActivity;
import stubserver.ShopState;

/** The user's own pages from where the app opens them: the my tab, addresses, points, collections. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    private final ShopState server = TestLinkPharmApplication.SERVER.state();

    // ---------------------------------------------------------------- my tab

    @Test
    public void myTabShowsTheUserAdAndRecommendationsAndOpensItsEntries() {
        ShopState.User user = login();
        synchronized (server) {
            user.favourProducts.add(20001);
            server.addPoints(user, 120, 1, "购物返积分", "LP0001");
            server.newOrder(user, server.newOrderUid(), 1001);
            server.pay(server.newOrder(user, server.newOrderUid(), 1001), "微信支付");
            server.pay(server.newOrder(user, server.newOrderUid(), 1002), "支付宝");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tl_component_home)).getTabAt(3).view.performClick();
        MyFragment my = home.mineFragment;
        waitFor(() -> user.nickName.equals(my.nameText.getText().toString()));
        assertEquals("1", my.collectNumText.getText().toString());
        assertEquals("0", my.couponsNumText.getText().toString());
        assertEquals("120", my.integrationNumText.getText().toString());
        assertEquals("0", my.addressNumText.getText().toString());
        waitFor(() -> ((AdvertiseView) my.bannerCard.getChildAt(0)).getItemCount() == 1);
        waitFor(() -> my.recommendRecyclerView.adapter.getData().size() == 9);
        assertEquals("999感冒灵颗粒", my.recommendRecyclerView.adapter.getData().get(0).drugName);
        waitFor(() -> my.orderTabLayout.unPayNumber.getVisibility() == View.VISIBLE);
        assertEquals("1", my.orderTabLayout.unPayNumber.getText().toString());
        assertEquals("2", my.orderTabLayout.unDeliveryNumber.getText().toString());
        assertEquals(View.GONE, my.orderTabLayout.unReceiveNumber.getVisibility());
        assertNull(statusView(my)); // no error page over the tab
        assertTrue(texts(my.getView()).containsAll(List.of("设置", "收藏", "优惠券", "积分", "收货地址",
                "待支付", "待审核", "待发货", "待收货", "待评价")));
        waitFor(StartTest::settled); // the modules above them are in
        my.scrollLayout.scrollTo(0, my.recommendRecyclerView.getTop()); // down to the recommendations
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(my.getView()).contains("999感冒灵颗粒"));

        for (int tab = 0; tab < 5; tab++) {
            my.orderTabLayout.llTabRoot.getChildAt(tab).performClick();
            Intent orders = shadowOf(home).getNextStartedActivity();
            assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals(tab + 1, orders.getIntExtra(MyOrderActivity.EXTRA_INDEX, 0));
        }
        home.findViewById(R.id.ll_my_setting).performClick();
        assertStarted(home, SettingActivity.class);
        home.findViewById(R.id.ll_my_collect).performClick();
        assertStarted(home, MyCollectionActivity.class);
        home.findViewById(R.id.ll_my_coupons).performClick();
        assertStarted(home, MyCouponActivity.class);
        home.findViewById(R.id.ll_my_integration).performClick();
        assertStarted(home, IntegralActivity.class);
        home.findViewById(R.id.ll_my_address).performClick();
        ShadowActivity.IntentForResult address = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MyAddressInfoActivity.class.getName(), address.intent.getComponent().getClassName());
        assertEquals(1, address.requestCode);
    }

    @Test
    public void myTabWithoutSessionOpensLoginWithRequest19() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View my = ((TabLayout) home.findViewById(R.id.tl_component_home)).getTabAt(3).getCustomView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past ClickUtils' fast-click window
        my.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(19, login.requestCode);
    }

    // ---------------------------------------------------------------- addresses

    @Test
    public void addressAddedWithTheAreaPickerShowsInTheListFromTheMyTab() {
        ShopState.User user = login();
        MyAddressInfoActivity list = openAddressList(Robolectric.buildActivity(HomeActivity.class).setup().get(), 1);
        click(list, "新增收货地址");
        MyAddressAddActivity add = opened(list, MyAddressAddActivity.class);
        assertTrue(add.defaultSwitch.isSelected()); // the first address is the default
        assertTrue(texts(add.getWindow().getDecorView()).contains("保存"));

        add.areaContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationSelectorFragment picker = (LocationSelectorFragment) add.getSupportFragmentManager().findFragmentByTag("add_address_dialog");
        for (String area : new String[] {"广东省", "深圳市", "福田区", "华富街道"}) {
            pick(picker.provinceList, area);
        }
        assertEquals("广东省深圳市福田区华富街道", add.areaText.getText().toString());
        type(add.detailAddressEdit, "华富路1号");
        type(add.contactEdit, "张三");
        type(add.phoneEdit, "13800138000");
        add.saveButton.performClick();
        waitFor(add::isFinishing);

        JsonObject stored = user.addresses.get(0);
        assertEquals(15, stored.get("streetId").getAsInt());
        assertEquals("张三", stored.get("receiverName").getAsString());
        assertEquals(1, stored.get("isDefault").getAsInt());
        returnResult(list, add);
        waitFor(() -> shows(list, "广东省深圳市福田区华富街道华富路1号"));
        assertTrue(shows(list, "13800138000"));
    }

    @Test
    public void addressEditedAndDeletedFromTheMyTabList() {
        ShopState.User user = login();
        int addressId = storeAddress(user, "李四");
        MyAddressInfoActivity list = openAddressList(Robolectric.buildActivity(HomeActivity.class).setup().get(), 1);
        waitFor(() -> shows(list, "李四"));
        click(list, "李四");
        MyAddressAddActivity edit = opened(list, MyAddressAddActivity.class);
        assertEquals("编辑收货地址", edit.navigationBar.titleView.getText().toString());
        assertEquals("广东省广州市天河区石牌街道", edit.areaText.getText().toString());
        type(edit.contactEdit, "李四光");
        edit.saveButton.performClick();
        waitFor(edit::isFinishing);
        assertEquals("李四光", user.addresses.get(0).get("receiverName").getAsString());
        returnResult(list, edit);
        waitFor(() -> shows(list, "李四光"));

        click(list, "李四光");
        MyAddressAddActivity again = opened(list, MyAddressAddActivity.class);
        again.navigationBar.rightLayout.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitFor(again::isFinishing);
        assertTrue(user.addresses.isEmpty());
        assertEquals(addressId, shadowOf(again).getResultIntent().getIntExtra("addressId", 0));
    }

    @Test
    public void addressListFromConfirmOrderReturnsTheTappedAddress() {
        ShopState.User user = login();
        int addressId = storeAddress(user, "王五");
        MyAddressInfoActivity list = openAddressList(Robolectric.buildActivity(Activity.class).setup().get(), 2);
        waitFor(() -> shows(list, "王五"));
        click(list, "王五");
        assertTrue(list.isFinishing());
        assertEquals(MyAddressInfoActivity.RESULT_CODE_ADDRESS_SELECTED, shadowOf(list).getResultCode());
        AddressDetail picked = (AddressDetail) shadowOf(list).getResultIntent().getSerializableExtra("key_result_address_info");
        assertEquals(addressId, picked.addressId);
        assertEquals("王五", picked.receiverName);
    }

    @Test
    public void currentLocationFillsTheAreaThatAssumeUserAreaFinds() {
        ShopState.User user = login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.548); // Shenzhen, Futian (WGS84)
        here.setLongitude(114.080);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openAddressAdd(host, true);
        MyAddressAddActivity add = opened(host, MyAddressAddActivity.class);
        waitFor(() -> add.locatedStreet != null);
        assertEquals("深圳市 福田区 华富街道 ", add.locationText.getText().toString());
        assertEquals("使用当前位置", add.currentLocationButton.getText().toString());
        add.currentLocationButton.performClick();
        assertEquals("广东省深圳市福田区华富街道", add.areaText.getText().toString());
        type(add.detailAddressEdit, "华富路2号");
        type(add.contactEdit, "赵六");
        type(add.phoneEdit, "13900139000");
        add.saveButton.performClick();
        waitFor(add::isFinishing);
        assertEquals(15, user.addresses.get(0).get("streetId").getAsInt());
    }

    @Test
    public void addressScreenRefusesAMissingNameOrABadPhoneAndUseLocationBeforeTheAreaIsKnown() {
        ShopState.User user = login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openAddressAdd(host, false);
        MyAddressAddActivity add = opened(host, MyAddressAddActivity.class);
        add.currentLocationButton.performClick(); // no location yet: assumeUserArea has not answered
        assertEquals(-1, add.selectedStreetId);

        add.selectedStreetId = 15; // as the area picker leaves it
        type(add.detailAddressEdit, "华富路3号");
        type(add.phoneEdit, "13800138000");
        add.saveButton.performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(add.contactEdit, "钱七");
        type(add.phoneEdit, "1380013800");
        add.saveButton.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(add.isFinishing());
        assertTrue(user.addresses.isEmpty());
    }

    // ---------------------------------------------------------------- points

    @Test
    public void pointsShowTheBalanceTheHistoryTheAdAndTheHelpPage() {
        ShopState.User user = login();
        synchronized (server) {
            server.addPoints(user, 200, 1, "购物返积分", "LP0002");
            server.addPoints(user, -50, 2, "积分抵现", null);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openIntegral(host);
        IntegralActivity points = opened(host, IntegralActivity.class);
        waitFor(() -> "150".equals(points.scoreView.getText().toString()));
        assertTrue(texts(points.getWindow().getDecorView()).containsAll(List.of("我的积分", "150", "积分说明")));
        waitFor(() -> points.adapter.getData().size() == 2);
        assertEquals("积分抵现", points.adapter.getData().get(0).opTypeName);
        View spent = row(points.getRecyclerView(), 0);
        View earned = row(points.getRecyclerView(), 1);
        assertEquals("-50", text(spent, R.id.integral_score));
        assertEquals(View.INVISIBLE, spent.findViewById(R.id.integral_ordersn).getVisibility());
        assertEquals("+200", text(earned, R.id.integral_score));
        assertEquals("订单号：LP0002", text(earned, R.id.integral_ordersn));
        assertEquals(View.GONE, points.emptyView.getVisibility());
        waitFor(() -> points.adCard.getVisibility() == View.VISIBLE);

        points.integrationHintView.performClick();
        waitFor(() -> shadowOf(points).peekNextStartedActivity() != null);
        Intent help = shadowOf(points).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").contains("key=LYH_INTEGRAL_HINT"));
    }

    // ---------------------------------------------------------------- collections

    @Test
    public void favouriteProductsGoIntoAndOutOfTheCart() {
        ShopState.User user = login();
        synchronized (server) {
            user.favourProducts.add(20001);
        }
        MyCollectionFragment products = (MyCollectionFragment) tab(openCollection(), 0);
        waitFor(() -> products.adapter.getData().size() == 1);
        View row = row(products.getRecyclerView(), 0);
        row.findViewById(R.id.iv_search_adapter_product_add_cart).performClick();
        waitFor(() -> Integer.valueOf(1).equals(user.cart.get(20001)));
        waitFor(() -> "1".equals(text(row(products.getRecyclerView(), 0), R.id.tv_search_adapter_product_cart_num)));

        row(products.getRecyclerView(), 0).findViewById(R.id.iv_search_adapter_product_sub_cart).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> !user.cart.containsKey(20001));
        waitFor(() -> products.adapter.getData().get(0).joinCarMap.joinedCartAmount == 0);
    }

    @Test
    public void productUnfavouredOnItsPageLeavesTheList() {
        ShopState.User user = login();
        synchronized (server) {
            user.favourProducts.add(20001);
            user.favourProducts.add(20008);
        }
        MyCollectionActivity collection = openCollection();
        MyCollectionFragment products = (MyCollectionFragment) tab(collection, 0);
        waitFor(() -> products.adapter.getData().size() == 2);
        row(products.getRecyclerView(), 1).performClick();
        ShadowActivity.IntentForResult page = shadowOf(collection).getNextStartedActivityForResult();
        assertEquals(ProductDetailActivity.class.getName(), page.intent.getComponent().getClassName());
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, page.intent).setup().get();
        waitFor(() -> "已收藏".equals(detail.mainInfoView.collectionText.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past ClickUtils' fast-click window
        ((View) detail.mainInfoView.collectionIcon.getParent()).performClick();
        waitFor(() -> "收藏".equals(detail.mainInfoView.collectionText.getText().toString()));
        assertFalse(user.favourProducts.contains(20008));
        detail.finish();
        shadowOf(collection).receiveResult(page.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, products.adapter.getData().size());
        assertEquals(20001, products.adapter.getData().get(0).productId);
    }

    @Test
    public void favouriteShopsListAndATapOpensTheShop() {
        ShopState.User user = login();
        synchronized (server) {
            user.favourShops.add(1002);
        }
        MyCollectionActivity collection = openCollection();
        assertTrue(shows(collection, "店铺"));
        ((TabLayout) collection.findViewById(R.id.tl_my_collection)).getTabAt(1).select();
        ViewPager pager = collection.findViewById(R.id.vp_my_collection);
        waitFor(() -> { // the pager slides to the tab, a step each frame the display draws (computeScroll)
            pager.computeScroll();
            return pager.getScrollX() == pager.getWidth();
        });
        CollectStoreFragment shops = (CollectStoreFragment) tab(collection, 1);
        waitFor(() -> shops.adapter.getData().size() == 1);
        waitFor(() -> shows(collection, "康民药房(福田店)") && shows(collection, "满99元包邮"));
        row(shops.getRecyclerView(), 0).performClick();
        Intent shop = shadowOf(collection).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1002, shop.getIntExtra("shopId", 0));
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyPageAndAFullOneDoesNot() {
        login();
        MyCollectionActivity empty = openCollection();
        MyCollectionFragment products = (MyCollectionFragment) tab(empty, 0);
        CollectStoreFragment shops = (CollectStoreFragment) tab(empty, 1);
        waitFor(() -> showsEmpty(products) && showsEmpty(shops));
        assertTrue(shows(empty, "暂无相关数据"));

        ShopState.User user = login();
        synchronized (server) {
            user.favourProducts.add(20002);
            user.favourShops.add(1001);
        }
        MyCollectionActivity full = openCollection();
        MyCollectionFragment someProducts = (MyCollectionFragment) tab(full, 0);
        CollectStoreFragment someShops = (CollectStoreFragment) tab(full, 1);
        waitFor(() -> someProducts.adapter.getData().size() == 1 && someShops.adapter.getData().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showsEmpty(someProducts));
        assertFalse(showsEmpty(someShops));
        assertTrue(shows(full, "板蓝根颗粒"));
    }

    @Test
    public void aFailedFirstPageTellsWhyOnBothTabs() {
        login();
        server.expireToken(LoginSession.getToken());
        int toasts = ShadowToast.shownToastCount();
        openCollection();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs a new phone in with an SMS code from the stand-in, as LoginActivity does. */
    private ShopState.User login() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        return StartTest.logIn();
    }

    /** An address as newAddress stores it, in 广东省广州市天河区石牌街道. */
    private int storeAddress(ShopState.User user, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("addressId", 90000 + user.userId % 1000);
        a.addProperty("streetId", 12);
        a.addProperty("receiverAddr", "天河路100号");
        a.addProperty("receiverName", name);
        a.addProperty("receiverPhone", "13700137000");
        a.addProperty("isDefault", 1);
        a.addProperty("areaCode", 440106);
        a.addProperty("streetName", "广东省广州市天河区石牌街道");
        synchronized (server) {
            user.addresses.add(a);
        }
        return a.get("addressId").getAsInt();
    }

    /** The address list as MyNavigator opens it from the host (the calling activity, as Android records it). */
    private static MyAddressInfoActivity openAddressList(Activity host, int requestCode) {
        MyNavigator.openAddressInfo(host, requestCode, -1);
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        ActivityController<MyAddressInfoActivity> list = Robolectric.buildActivity(MyAddressInfoActivity.class, next.intent);
        shadowOf(list.get()).setCallingActivity(host.getComponentName());
        return list.setup().get();
    }

    private static MyCollectionActivity openCollection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openMyCollection(host);
        return opened(host, MyCollectionActivity.class);
    }

    private static Fragment tab(FragmentActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (position == 0 ? f instanceof MyCollectionFragment : f instanceof CollectStoreFragment) {
                return f;
            }
        }
        throw new AssertionError("no fragment for tab " + position);
    }

    /** Builds the screen that the host's last startActivity(ForResult) asked for. */
    private static <T extends Activity> T opened(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity starter, Activity finished) {
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Waits for the picker to list the area, then taps its row. */
    private static void pick(ListView list, String name) {
        waitFor(() -> index(list, name) >= 0);
        int i = index(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int index(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((app.location.selector.AreaItem) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The loading, error or empty page shown over the fragment, or null. */
    private static GlobalLoadingStatusView statusView(LoadingFragment fragment) {
        ViewGroup wrapper = fragment.loadingHelper.getWrapper();
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View v = wrapper.getChildAt(i);
            if (v instanceof GlobalLoadingStatusView && v.getVisibility() == View.VISIBLE) {
                return (GlobalLoadingStatusView) v;
            }
        }
        return null;
    }

    private static boolean showsEmpty(LoadingFragment fragment) {
        GlobalLoadingStatusView status = statusView(fragment);
        return status != null && status.emptyLayout.getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(EditText edit, String text) {
        edit.setText(text);
    }

    private static boolean shows(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Clicks the view (or the list row holding the view) that shows the text. */
    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing shows " + text, texts(root).contains(text));
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        return findView(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }
}
