package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.LoginSession;
import app.cart.CartNavigator;
import app.order.model.PrescriptionOrderModel;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import cn.brilevo.linkpharm.component.shoppingcart.activity.ShoppingCartActivity;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.CartItemCellView;
import stubserver.ShopState;

/** The cart: the home cart tab and ShoppingCartActivity, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private static final ShopState STATE = TestLinkPharmApplication.SERVER.state();

    /** Logs a new phone in through LoginSession, with these productId/amount pairs in its cart. */
    private static ShopState.User login(int... cart) {
        ShopState.User user = StartTest.logIn();
        synchronized (STATE) {
            for (int i = 0; i < cart.length; i += 2) {
                user.cart.put(cart[i], cart[i + 1]);
            }
        }
        return user;
    }

    /** The home screen with its cart tab tapped, once the cart list is shown. */
    private static HomeActivity homeCart() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        tabs.getTabAt(2).view.performClick();
        waitFor(() -> cells(home).size() > 0);
        return home;
    }

    /** Gives the user a coupon of this type, as receiveCoupon would. */
    private static void hold(ShopState.User user, int couponTypeId) {
        synchronized (STATE) {
            JsonObject coupon = STATE.catalogue.couponType(couponTypeId).deepCopy();
            coupon.addProperty("userCouponId", user.userId * 1000 + user.coupons.size() + 1);
            coupon.addProperty("ucpStatus", 0);
            user.coupons.add(coupon);
        }
    }

    /** Reads the stand-in's state under its lock. */
    private static <T> T held(java.util.function.Supplier<T> read) {
        synchronized (STATE) {
            return read.get();
        }
    }

    private static Integer amountInCart(ShopState.User user, int productId) {
        return held(() -> user.cart.get(productId));
    }

    /** Lets time pass beyond ClickUtils' fast-click window. */
    private static void pastFastClickWindow() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Clicks the button with this text in the latest dialog. */
    private static void clickInDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.ll_base_widget_common_dialog_buttons);
        pastFastClickWindow();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(button)) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    private static CartItemCellView cell(Activity activity, String drugName) {
        for (CartItemCellView cell : cells(activity)) {
            if (cell.nameText.getText().toString().equals(drugName)) {
                return cell;
            }
        }
        return null;
    }

    /** The total the cart shows, once it has settled to this value. */
    private static void waitForTotal(Activity activity, String total) {
        View shown = activity.findViewById(R.id.cart_fragment_shopping_cart_total_price);
        try {
            waitFor(() -> seen(shown).equals(total + "\n"));
        } catch (AssertionError e) {
            assertEquals(total + "\n", seen(shown));
        }
    }

    private static List<CartItemCellView> cells(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.cart_fragment_shopping_cart_child_recycler_view);
        List<CartItemCellView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(R.id.shopping_cart_layout_item_product);
            if (cell instanceof CartItemCellView) {
                out.add((CartItemCellView) cell);
            }
        }
        return out;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts a user sees under a view, one a line. */
    private static String seen(View view) {
        StringBuilder out = new StringBuilder();
        StartTest.texts(view).forEach(text -> out.append(text).append('\n'));
        return out.toString();
    }

    /** All texts under a view, on the screen or not (to check what a list does not hold). */
    private static String all(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Scrolls the cart page (as a user drags it) until this view is at its top. */
    private static void scrollTo(Activity activity, View view) {
        waitFor(StartTest::settled); // the rows above it are in
        ConsecutiveScrollerLayout page = activity.findViewById(R.id.cart_fragment_shopping_cart_child_ct_layout);
        int[] at = new int[2];
        int[] pageAt = new int[2];
        view.getLocationInWindow(at);
        page.getLocationInWindow(pageAt);
        page.scrollBy(0, at[1] - pageAt[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartTabAfterLoginShowsTheCartByShopWithFreeDeliveryHintsAndTotal() {
        login(20001, 2, 20008, 1);
        HomeActivity home = homeCart();
        waitForTotal(home, "38.10");
        RecyclerView list = home.findViewById(R.id.cart_fragment_shopping_cart_child_recycler_view);
        String shown = seen(list);
        assertTrue(shown, shown.indexOf("链药大药房(天河店)") < shown.indexOf("999感冒灵颗粒"));
        assertTrue(shown, shown.contains("还差17.40元享包邮"));
        scrollTo(home, StartTest.findView(list, v -> v instanceof TextView && "康民药房(福田店)".contentEquals(((TextView) v).getText())));
        shown = seen(list);
        assertTrue(shown, shown.indexOf("康民药房(福田店)") < shown.indexOf("维生素C片"));
        assertTrue(shown, shown.contains("还差92.50元享包邮"));
        assertEquals("2", cell(home, "999感冒灵颗粒").numberSelector.editText.getText().toString());
        assertEquals("2个商家", text(home, R.id.cart_fragment_shopping_cart_child_tv_buy_store));
    }

    @Test
    public void cartPageFromTheNavigatorReceivesAShopCouponFromItsPopup() {
        ShopState.User user = login(20001, 7);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CartNavigator.openShoppingCart(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class, intent);
        ShoppingCartActivity cart = controller.setup().visible().get();
        waitFor(() -> cell(cart, "999感冒灵颗粒") != null);
        waitForTotal(cart, "110.60");

        RecyclerView list = cart.findViewById(R.id.cart_fragment_shopping_cart_child_recycler_view);
        View getCoupons = list.findViewById(R.id.shopping_cart_layout_item_store_tv_go_to_coupon_center);
        String page = seen(cart.getWindow().getDecorView());
        assertTrue(page, page.contains("购物车\n") && page.contains("999感冒灵颗粒\n"));
        assertEquals("领券\n", seen(getCoupons));
        getCoupons.performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView coupons = popup.getContentView().findViewById(R.id.shopping_cart_dialog_coupon_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        View shopCoupon = null;
        for (int i = 0; i < coupons.getChildCount(); i++) {
            if (seen(coupons.getChildAt(i)).contains("链药大药房满减券")) {
                shopCoupon = coupons.getChildAt(i);
            }
        }
        pastFastClickWindow();
        TextView get = shopCoupon.findViewById(R.id.store_dialog_cell_tv_get);
        assertEquals("领取", get.getText().toString());
        shopCoupon.findViewById(R.id.store_dialog_cell_iv_get_area).performClick();
        waitFor(() -> get.getText().toString().equals("已领取"));
        assertEquals(7002, (int) held(() -> user.coupons.get(0).get("coupontypeId").getAsInt()));
        popup.getContentView().findViewById(R.id.shopping_cart_dialog_coupon_iv_close).performClick();
        waitForTotal(cart, "100.60"); // reloaded: the coupon received (满99减10) now counts
        assertEquals("10.00", text(cart, R.id.cart_fragment_shopping_cart_tv_expect_discount));
    }

    @Test
    public void changingAQuantityUpdatesTheTotalAndIsSavedOnLeavingTheCart() {
        ShopState.User user = login(20001, 2, 20008, 1);
        HomeActivity home = homeCart();
        waitForTotal(home, "38.10");
        cell(home, "999感冒灵颗粒").numberSelector.addBtn.performClick();
        waitForTotal(home, "53.90");
        cell(home, "维生素C片").numberSelector.subBtn.performClick(); // already at the minimum, 1
        assertEquals("1", cell(home, "维生素C片").numberSelector.editText.getText().toString());
        assertEquals(2, (int) amountInCart(user, 20001));

        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        tabs.getTabAt(0).view.performClick();
        waitFor(() -> amountInCart(user, 20001) == 3);
        assertEquals(1, (int) amountInCart(user, 20008));
    }

    @Test
    public void aLongTypedQuantityKeepsToTheFieldsFourDigits() {
        login(20008, 1);
        HomeActivity home = homeCart();
        cell(home, "维生素C片").numberSelector.editText.setText("30000000000"); // more digits than an int holds
        assertEquals("3000", cell(home, "维生素C片").numberSelector.editText.getText().toString());
    }

    @Test
    public void selectingItemsShopsOrAllFollowsInTheTotalAndTheDiscountSummary() {
        ShopState.User user = login(20001, 7, 20008, 1);
        hold(user, 7002);
        hold(user, 7001);
        HomeActivity home = homeCart();
        waitForTotal(home, "102.10");
        View selectAllImage = home.findViewById(R.id.cart_fragment_shopping_cart_child_select_all_image);
        assertTrue(selectAllImage.isSelected());

        cell(home, "维生素C片").selectIcon.performClick();
        waitForTotal(home, "95.60");
        assertFalse(selectAllImage.isSelected());
        assertEquals("优惠后合计：", text(home, R.id.cart_fragment_shopping_cart_total_price_title));
        home.findViewById(R.id.cart_fragment_shopping_cart_tv_expect_discount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = home.findViewById(R.id.cart_fragment_shopping_cart_discount_popup_layout);
        assertEquals(View.VISIBLE, popup.getVisibility());
        String summary = seen(popup);
        assertTrue(summary, summary.contains("商品总额\n") && summary.contains("110.60"));
        assertTrue(summary, summary.contains("店铺优惠\n") && summary.contains("10.00"));
        assertTrue(summary, summary.contains("平台优惠\n") && summary.contains("5.00"));
        assertEquals("15.00", text(home, R.id.shopping_cart_discount_popup_tv_total));

        home.findViewById(R.id.cart_fragment_shopping_cart_child_select_all_layout).performClick(); // select all
        waitForTotal(home, "102.10");
        assertTrue(selectAllImage.isSelected());
        RecyclerView list = home.findViewById(R.id.cart_fragment_shopping_cart_child_recycler_view);
        list.findViewById(R.id.shopping_cart_layout_item_store_iv_selected).performClick(); // the first shop off
        waitForTotal(home, "6.50");

        TabLayout tabs = home.findViewById(R.id.tl_component_home);
        tabs.getTabAt(0).view.performClick();
        waitFor(() -> held(() -> user.cartUnselected.contains(20001)));
        assertFalse(held(() -> user.cartUnselected.contains(20008)));
    }

    @Test
    public void editModeDeletesTheSelectedItemsAfterConfirming() {
        ShopState.User user = login(20001, 2, 20008, 1, 20002, 1);
        HomeActivity home = homeCart();
        waitFor(() -> cells(home).size() == 3);
        View edit = home.findViewById(R.id.cart_fragment_shopping_cart_child_top_bar_tv_edit);
        assertEquals("编辑\n", seen(edit));
        edit.performClick();
        assertEquals("完成", text(home, R.id.cart_fragment_shopping_cart_child_top_bar_tv_edit));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cart_fragment_shopping_cart_child_delete_btn).getVisibility());
        cell(home, "999感冒灵颗粒").selectIcon.performClick();
        cell(home, "维生素C片").selectIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除\n", seen(home.findViewById(R.id.cart_fragment_shopping_cart_child_delete_btn)));
        home.findViewById(R.id.cart_fragment_shopping_cart_child_delete_btn).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_widget_common_dialog_title);
        assertEquals("确认删除这2种商品吗？", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        String dialog = seen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("确认删除这2种商品吗？\n") && dialog.contains("确定\n"));
        clickInDialog("确定");
        waitFor(() -> cells(home).size() == 1);
        assertEquals("板蓝根颗粒", cells(home).get(0).nameText.getText().toString());
        assertEquals(java.util.Set.of(20002), held(() -> java.util.Set.copyOf(user.cart.keySet())));
    }

    @Test
    public void swipeMenuDeletesOneItemAfterConfirming() {
        ShopState.User user = login(20001, 2, 20002, 1);
        HomeActivity home = homeCart();
        waitFor(() -> cells(home).size() == 2);
        assertEquals("删除\n", seen(cell(home, "999感冒灵颗粒").deleteText));
        cell(home, "999感冒灵颗粒").deleteText.performClick();
        clickInDialog("我再想想");
        assertEquals(2, (int) held(user.cart::size));
        cell(home, "999感冒灵颗粒").deleteText.performClick();
        clickInDialog("确定");
        waitFor(() -> cells(home).size() == 1);
        assertNull(amountInCart(user, 20001));
        assertEquals(1, (int) amountInCart(user, 20002));
    }

    @Test
    public void recommendationUnderTheCartIsAddedToIt() {
        ShopState.User user = login(20001, 2);
        HomeActivity home = homeCart();
        RecyclerView guess = home.findViewById(R.id.shopping_cart_fragment_guess_need);
        waitFor(() -> all(guess).contains("板蓝根颗粒"));
        scrollTo(home, guess);
        assertTrue(seen(guess).contains("板蓝根颗粒"));
        assertFalse(all(guess).contains("999感冒灵颗粒")); // in the cart already
        assertFalse(all(guess).contains("氯雷他定片(开瑞坦)")); // out of stock
        View item = null;
        for (int i = 0; i < guess.getChildCount(); i++) {
            if (all(guess.getChildAt(i)).contains("板蓝根颗粒")) {
                item = guess.getChildAt(i);
            }
        }
        item.findViewById(R.id.shopping_cart_layout_item_guess_need_iv_add_to_cart).performClick();
        waitFor(() -> cell(home, "板蓝根颗粒") != null);
        assertEquals(1, (int) amountInCart(user, 20002));
        waitForTotal(home, "44.10");
    }

    @Test
    public void homeBadgeCountsTheCart() {
        login(20001, 2, 20008, 1);
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.tv_home_tab_cart_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3\n", seen(badge));
    }

    @Test
    public void buyingStartsTheOrderConfirmationWithTheSelectedItems() {
        login(20001, 2, 20008, 1);
        HomeActivity home = homeCart();
        waitForTotal(home, "38.10");
        cell(home, "维生素C片").selectIcon.performClick();
        waitForTotal(home, "31.60");
        home.findViewById(R.id.cart_fragment_shopping_cart_child_ll_buy).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        PrescriptionOrderModel order = (PrescriptionOrderModel) next.getSerializableExtra(ConfirmOrderActivity.PARAMS_KEY);
        assertEquals(1, order.productInModelList.size());
        assertEquals(20001, order.productInModelList.get(0).productId);
        assertEquals(2, order.productInModelList.get(0).amount);
    }

    @Test
    public void couponsCountFromTheirThresholdAndPlatformOnesNotOnPrescriptionDrugs() {
        ShopState.User user = login(20001, 6, 20005, 6);
        hold(user, 7002); // shop 1001: 满99减10
        hold(user, 7001); // platform: 满49减5, 处方药除外
        HomeActivity home = homeCart();
        cell(home, "999感冒灵颗粒").selectIcon.performClick(); // only the prescription drug 20005: 58.80
        waitForTotal(home, "58.80");
        assertEquals(View.GONE, home.findViewById(R.id.cart_fragment_shopping_cart_ll_expect_discount).getVisibility());
        assertEquals("不可用平台券", cell(home, "阿莫西林胶囊").couponStatusText.getText().toString());

        cell(home, "999感冒灵颗粒").selectIcon.performClick(); // 94.80 + 58.80 = 153.60: both coupons
        waitForTotal(home, "138.60");
        cell(home, "阿莫西林胶囊").selectIcon.performClick(); // 94.80: under the shop coupon's 99, platform 49 reached
        waitForTotal(home, "89.80");
        cell(home, "999感冒灵颗粒").numberSelector.addBtn.performClick(); // 110.60: the shop coupon too
        waitForTotal(home, "95.60");
        assertEquals("15.00", text(home, R.id.cart_fragment_shopping_cart_tv_expect_discount));
    }

    @Test
    public void selectAllCountsTheAddressRow() {
        ShopState.User user = login(20001, 1);
        synchronized (STATE) {
            JsonObject address = new JsonObject();
            address.addProperty("receiverAddr", "广东省广州市天河区体育西路1号");
            address.addProperty("isDefault", 1);
            user.addresses.add(address);
        }
        HomeActivity home = homeCart();
        String shown = seen(home.findViewById(R.id.cart_fragment_shopping_cart_child_recycler_view));
        assertTrue(shown, shown.contains("收货地址：广东省广州市天河区体育西路1号"));
        View selectAllImage = home.findViewById(R.id.cart_fragment_shopping_cart_child_select_all_image);
        assertTrue(selectAllImage.isSelected());
        waitFor(StartTest::settled); // no reload left to select again
        home.findViewById(R.id.cart_fragment_shopping_cart_child_select_all_layout).performClick(); // all off
        waitForTotal(home, "0.00");
        assertFalse(selectAllImage.isSelected());
    }
}
