package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.logIn;
import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.coupon.popup.CouponPopup;
import app.largeimage.ImageLauncher;
import app.my.collection.MyCollectionFragment;
import app.order.model.PrescriptionOrderModel;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.product.ProductNavigator;
import app.product.popup.IndicationPopupWindow;
import app.product.popup.UserAddressPopupWindow;
import app.ui.share.SharePopupWindow;
import cn.brilevo.linkpharm.base.widgets.AdvertiseView;
import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.common.largedisplay.DisplayLargeImageActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.my.activity.MyAddressAddActivity;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductEvaluateActivity;
import stubserver.ShopState;

/** The product detail page and what it opens, started from the home screen as the app starts it, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private static final ShopState STATE = TestLinkPharmApplication.SERVER.state();

    private HomeActivity home;

    @Before
    public void startHome() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }


    private ProductDetailActivity openDetail(int productId) {
        ProductNavigator.startProductDetail(home, productId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> page.productDetail != null && page.recommendView.productAdapter != null);
        return page;
    }

    /** Scrolls the detail page until the section is at the top of the screen, as a user would. */
    private static void scrollTo(ProductDetailActivity page, View section) {
        // the sections' own loads answered and laid out first (a late one moves the section)
        waitFor(StartTest::settled);
        page.scrollView.scrollTo(0, section.getTop());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click past the fast-click guard's window. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JsonObject address(int id, String street, int areaCode, int isDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("addressId", id);
        a.addProperty("streetId", id);
        a.addProperty("receiverName", "收货人" + id);
        a.addProperty("receiverPhone", "13800000000");
        a.addProperty("receiverAddr", "幸福路" + id + "号");
        a.addProperty("streetName", street);
        a.addProperty("areaCode", areaCode);
        a.addProperty("isDefault", isDefault);
        return a;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void detailShowsTheCataloguedProductItsShopReviewsAndRecommendations() {
        ProductDetailActivity page = openDetail(20001);
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("999感冒灵颗粒", "15.80", "加入购物车", "立即购买")));

        assertEquals("/3", page.displayBanner.totalCountText.getText().toString());
        assertEquals("15.80", page.priceView.normalPriceText.getText().toString());
        assertEquals("999感冒灵颗粒", page.mainInfoView.nameText.getText().toString());
        assertEquals("已售356件", page.mainInfoView.saleText.getText().toString());
        assertEquals(3, page.mainInfoView.tagsLayout.getChildCount());
        assertEquals(4, page.moreInfoView.instructionAdapter.getData().size());
        assertEquals("颗粒剂", page.moreInfoView.formText.getText().toString());
        assertEquals(2, page.moreInfoView.imagesLayout.getChildCount());
        assertEquals("满49元可用", ((TextView) page.promotionsView.platformCouponLayout.getChildAt(0)).getText().toString());
        assertEquals("满99元可用", ((TextView) page.promotionsView.shopCouponLayout.getChildAt(0)).getText().toString());
        assertEquals("配送至：去增加地址", page.deliveryView.addressView.getText().toString());
        assertEquals("广东省广州市天河区 | 运费¥6", page.deliveryView.costView.getText().toString());
        assertEquals("链药大药房(天河店)", page.shopInfoView.nameText.getText().toString());
        assertEquals("板蓝根颗粒", page.shopInfoView.product1Name.getText().toString());
        assertEquals("冲一包喝下去，第二天就不头疼了，物流也快。", page.evaluateView.wordText.getText().toString());
        waitFor(() -> page.evaluateView.amountText.getText().toString().equals("11"));
        assertEquals(View.VISIBLE, page.recommendView.containerLayout.getVisibility());
        assertEquals(Arrays.asList(20002, 20009, 20005, 20007),
                page.recommendView.productAdapter.getData().stream().map(p -> p.productId).collect(java.util.stream.Collectors.toList()));

        assertEquals(Arrays.asList("解热镇痛。用于感冒引起的头痛，发热，鼻塞，流涕，咽痛。"), texts((View) page.mainInfoView.functionText.getParent()));
        click((View) page.mainInfoView.functionText.getParent());
        IndicationPopupWindow indication = (IndicationPopupWindow) latestPopup();
        assertTrue(indication.isShowing());
        assertTrue(texts(indication.getContentView()).contains("关闭"));
        assertEquals("解热镇痛。用于感冒引起的头痛，发热，鼻塞，流涕，咽痛。", indication.contentTextView.getText().toString());
    }

    @Test
    public void thePicturesTurnOnlyOnceThePageIsOnScreen() {
        ProductNavigator.startProductDetail(home, 20001);
        ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(home).getNextStartedActivity()).create();
        AdvertiseView banner = page.get().displayBanner.getBanner();
        waitFor(() -> banner.getItemCount() == 3); // the product arrives before the page is on screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, banner.getCurrentItem());
        page.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void couponPopupListsTheShopsCouponsAndReceivesOne() {
        ShopState.User user = logIn();
        ProductDetailActivity page = openDetail(20001);
        scrollTo(page, page.promotionsView);
        assertEquals(Arrays.asList("满49元可用", "满99元可用"), texts(page.promotionsView.promotionsContainer));
        click(page.promotionsView.promotionsContainer);
        CouponPopup popup = (CouponPopup) latestPopup();
        waitFor(() -> popup.adapter.getData().size() == 2);
        assertEquals(7002, popup.adapter.getData().get(1).coupontypeId);

        RecyclerView.ViewHolder row = popup.recyclerView.findViewHolderForAdapterPosition(1);
        click(row.itemView.findViewById(R.id.store_dialog_cell_iv_get_area));
        waitFor(() -> popup.adapter.getData().get(1).availableCouponStatus == 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        synchronized (STATE) {
            assertEquals(7002, user.coupons.get(0).get("coupontypeId").getAsInt());
        }
        assertTrue(popup.isCouponRefreshed());
    }

    @Test
    public void favouriteTogglesOnTheServerAndUnfavouringSetsThePageResult() {
        ShopState.User user = logIn();
        ProductDetailActivity page = openDetail(20002);
        assertEquals(Arrays.asList("收藏"), texts((View) page.mainInfoView.collectionIcon.getParent()));

        click((View) page.mainInfoView.collectionIcon.getParent());
        waitFor(() -> page.mainInfoView.collectionText.getText().toString().equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        synchronized (STATE) {
            assertTrue(user.favourProducts.contains(20002));
        }

        click((View) page.mainInfoView.collectionIcon.getParent());
        waitFor(() -> page.mainInfoView.collectionText.getText().toString().equals("收藏"));
        synchronized (STATE) {
            assertFalse(user.favourProducts.contains(20002));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(20002, shadowOf(page).getResultIntent().getIntExtra(MyCollectionFragment.productIdKey, 0));
    }

    @Test
    public void sharingToWeChatFriendOrMomentsSaysWeChatIsNotInstalled() {
        ProductDetailActivity page = openDetail(20001);
        for (int button : new int[] {R.id.iv_common_share_popup_friend, R.id.iv_common_share_popup_circle}) {
            ShadowToast.reset();
            click(page.navigationBar.shareButton);
            SharePopupWindow share = (SharePopupWindow) latestPopup();
            assertTrue(share.isShowing());
            assertEquals(Arrays.asList("微信好友", "朋友圈"), texts(share.getContentView()));
            click(share.getContentView().findViewById(button));
            assertFalse(share.isShowing());
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("2008 没有安装应用", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pickingAnotherAddressRebindsTheDeliveryLine() {
        ShopState.User user = logIn();
        synchronized (STATE) {
            user.addresses.add(address(501, "广东省广州市天河区", 440106, 1));
            user.addresses.add(address(502, "北京市朝阳区", 110105, 0));
        }
        ProductDetailActivity page = openDetail(20001);
        assertEquals("配送至：广东省广州市天河区", page.deliveryView.addressView.getText().toString());
        assertEquals(View.GONE, page.shoppingGuideView.saleOutText.getVisibility());

        scrollTo(page, page.deliveryView);
        assertTrue(texts(page.deliveryView.container).contains("配送至：广东省广州市天河区"));
        click(page.deliveryView.container);
        UserAddressPopupWindow popup = (UserAddressPopupWindow) latestPopup();
        waitFor(() -> popup.addressAdapter.getData().size() == 2);
        assertTrue(texts(popup.getContentView()).containsAll(Arrays.asList("新增收货地址", "配送至", "收货人502")));
        click(popup.addressListView.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> page.deliveryView.addressView.getText().toString().equals("配送至：北京市朝阳区"));
        assertEquals(502, page.productDetail.deliverGroup.addressId);
        assertEquals("广东省广州市天河区 | 不在配送范围", page.deliveryView.costView.getText().toString());
        assertEquals("此商品暂不支持配送至当前收货地址", page.shoppingGuideView.saleOutText.getText().toString());
    }

    @Test
    public void withoutAnAddressTheDeliveryLineOpensAddressAddAndANewAddressReloadsThePage() {
        ShopState.User user = logIn();
        ProductDetailActivity page = openDetail(20001);
        scrollTo(page, page.deliveryView);
        assertTrue(texts(page.deliveryView.container).contains("配送至：去增加地址"));
        click(page.deliveryView.container);
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(MyAddressAddActivity.class.getName(), add.getComponent().getClassName());

        synchronized (STATE) {
            user.addresses.add(address(601, "广东省深圳市南山区", 440305, 1));
        }
        shadowOf(page).receiveResult(add, MyAddressAddActivity.RESULT_CODE_ADDRESS_CHANGED, null);
        waitFor(() -> page.deliveryView.addressView.getText().toString().equals("配送至：广东省深圳市南山区"));
    }

    @Test
    public void addToCartSendsTheChosenAmountAndTheCartNumberMoves() {
        ShopState.User user = logIn();
        ProductDetailActivity page = openDetail(20001);
        assertEquals(View.INVISIBLE, page.shoppingGuideView.cartIcon.numBadge.getVisibility());

        assertEquals(Arrays.asList("加入购物车"), texts(page.shoppingGuideView.addCartText));
        click(page.shoppingGuideView.addCartText);
        waitFor(() -> page.buyDialog != null && page.buyDialog.isShowing() && page.buyDialog.product != null);
        assertTrue(texts(page.buyDialog.getContentView()).containsAll(Arrays.asList("999感冒灵颗粒", "确定")));
        assertEquals("999感冒灵颗粒", page.buyDialog.productNameView.getText().toString());
        assertEquals("库存120件", page.buyDialog.stockView.getText().toString());
        click(page.buyDialog.numberSelector.addButton);
        click(page.buyDialog.numberSelector.addButton);
        click(page.buyDialog.confirmButton);
        waitFor(() -> "3".contentEquals(page.shoppingGuideView.cartIcon.numBadge.getText()));
        synchronized (STATE) {
            assertEquals(Integer.valueOf(3), user.cart.get(20001));
        }
    }

    @Test
    public void aLongTypedAmountKeepsToTheFieldsThreeDigits() {
        logIn();
        ProductDetailActivity page = openDetail(20001);
        click(page.shoppingGuideView.addCartText);
        waitFor(() -> page.buyDialog != null && page.buyDialog.isShowing() && page.buyDialog.product != null);
        page.buyDialog.numberSelector.editText.setText("30000000000"); // more digits than an int holds
        assertEquals("300", page.buyDialog.numberSelector.editText.getText().toString());
    }

    @Test
    public void buyNowOpensOrderConfirmationWithTheChosenAmount() {
        logIn();
        ProductDetailActivity page = openDetail(20001);
        assertEquals(Arrays.asList("立即购买"), texts(page.shoppingGuideView.confirmText));
        click(page.shoppingGuideView.confirmText);
        waitFor(() -> page.buyDialog != null && page.buyDialog.isShowing() && page.buyDialog.product != null);
        click(page.buyDialog.numberSelector.addButton);
        click(page.buyDialog.confirmButton);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        PrescriptionOrderModel order = (PrescriptionOrderModel) next.getSerializableExtra(ConfirmOrderActivity.PARAMS_KEY);
        assertEquals(20001, order.productInModelList.get(0).productId);
        assertEquals(2, order.productInModelList.get(0).amount);
    }

    @Test
    public void reviewsShowTheTabCountsAndPageByFilter() {
        ProductDetailActivity page = openDetail(20001);
        scrollTo(page, page.evaluateView);
        assertTrue(texts(page.evaluateView.tagContainer).containsAll(Arrays.asList("有图(2)", "张**")));
        click(page.evaluateView.tagContainer);
        Intent intent = shadowOf(page).getNextStartedActivity();
        ProductEvaluateActivity reviews = Robolectric.buildActivity(ProductEvaluateActivity.class, intent).setup().get();
        waitFor(() -> reviews.allTab.getText().toString().equals("全部(11)"));
        assertEquals("有图(2)", reviews.hasPicsTab.getText().toString());
        assertEquals("服务态度好(4)", reviews.serviceTab.getText().toString());
        assertEquals("物流给力(5)", reviews.deliveryTab.getText().toString());
        assertEquals("描述属实(7)", reviews.realTab.getText().toString());
        waitFor(() -> reviews.adapter.getData().size() == 10);
        assertTrue(texts(reviews.getWindow().getDecorView()).containsAll(Arrays.asList("全部(11)", "张**", "冲一包喝下去，第二天就不头疼了，物流也快。")));
        reviews.evaluateList.scrollToPosition(10);
        waitFor(() -> {
            reviews.evaluateList.scrollToPosition(reviews.adapter.getItemCount() - 1);
            return reviews.adapter.getData().size() == 11;
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past ClickUtils' fast-click window
        click(reviews.hasPicsTab);
        waitFor(() -> reviews.adapter.getData().size() == 2);
        assertEquals(303, reviews.adapter.getData().get(1).id);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            View row = reviews.evaluateList.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("a reused row shows its pictures", View.VISIBLE,
                    row.findViewById(R.id.ll_product_evaluate_item_line_all).getVisibility());
        }
    }

    @Test
    public void aDetailPictureOpensLargeAndASwipeMovesToTheNextImage() {
        ProductDetailActivity page = openDetail(20001);
        click(page.moreInfoView.imagesLayout.getChildAt(0));
        Intent intent = shadowOf(page).getNextStartedActivity();
        DisplayLargeImageActivity large = Robolectric.buildActivity(DisplayLargeImageActivity.class, intent).setup().get();
        assertEquals(1, large.viewPager.getAdapter().getCount());
        assertEquals("http://127.0.0.1/placeholder/product/20001-detail-1.png", large.imageUrls.get(0));

        ImageLauncher.showImages(page, new ArrayList<>(Arrays.asList("http://127.0.0.1/placeholder/a.png", "http://127.0.0.1/placeholder/b.png")));
        DisplayLargeImageActivity two = Robolectric.buildActivity(DisplayLargeImageActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        two.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, two.currentIndex);
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void aReloadAfterLoginDoesNotRepeatPriceNotesOrRecommendationSpacing() {
        ProductDetailActivity page = openDetail(20001);
        assertEquals(2, page.moreInfoView.priceNoteLayout.getChildCount());
        click(page.deliveryView.container);
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        logIn();
        Object before = page.productDetail;
        Object adapter = page.recommendView.productAdapter;
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> page.productDetail != before && page.recommendView.productAdapter != adapter);
        assertEquals(2, page.moreInfoView.priceNoteLayout.getChildCount());
        assertEquals(1, page.recommendView.productRecycler.getItemDecorationCount());
    }

    @Test
    public void laterAddressPagesAreInsertedIntoThePopupList() {
        ShopState.User user = logIn();
        synchronized (STATE) {
            for (int i = 1; i <= 12; i++) {
                user.addresses.add(address(700 + i, "广东省广州市越秀区", 440104, i == 1 ? 1 : 0));
            }
        }
        ProductDetailActivity page = openDetail(20001);
        click(page.deliveryView.container);
        UserAddressPopupWindow popup = (UserAddressPopupWindow) latestPopup();
        waitFor(() -> popup.addressAdapter.getData().size() == 10);
        List<String> inserted = new ArrayList<>();
        popup.addressAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        popup.addressListView.scrollToPosition(10);
        waitFor(() -> popup.addressAdapter.getData().size() == 12);
        assertEquals(Arrays.asList("10+2"), inserted);
        popup.addressListView.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = popup.addressListView.findViewHolderForAdapterPosition(11).itemView
                .findViewById(R.id.product_detail_layout_user_address_item_tv_name);
        assertEquals("收货人712", name.getText().toString());
    }

    @Test
    public void anEmptyImageListClosesTheLargeImagePage() {
        ProductDetailActivity page = openDetail(20002);
        ImageLauncher.showImages(page, new ArrayList<>());
        DisplayLargeImageActivity large = Robolectric.buildActivity(DisplayLargeImageActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(large.isFinishing());
        assertNull(large.adapter);
    }

    @Test
    public void aGuestsFavouriteOpensLoginWithRequest32() {
        ProductDetailActivity page = openDetail(20002);
        click((View) page.mainInfoView.collectionIcon.getParent());
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(32, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }
}
