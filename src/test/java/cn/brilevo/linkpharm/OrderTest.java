package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.findView;
import static cn.brilevo.linkpharm.StartTest.logIn;
import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.location.selector.LocationSelectorFragment;
import app.order.OrderOperations;
import app.order.dialog.CouponDialog;
import app.order.dialog.SicknessSearchDialog;
import app.order.model.DrugBuyerModel;
import app.order.model.DrugReceiverInfoModel;
import app.order.model.DrugUserModel;
import app.order.model.OrderSubmitModel;
import app.order.model.PicUploadModel;
import app.order.model.PrescriptionOrderModel;
import cn.brilevo.linkpharm.component.my.activity.MyAddressAddActivity;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import cn.brilevo.linkpharm.component.order.activity.MyOrderActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDeliverInfoActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDetailActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDrugOverseasRegisterActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDrugRegisterActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderEvaluatedActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderUseMedicineManInfoActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderUseMedicineManInfoAddActivity;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderStoreLayout;
import cn.brilevo.linkpharm.component.order.widgets.ProductEvaluatedView;
import cn.brilevo.linkpharm.component.payment.activity.SelectPaymentActivity;
import pay.base.ThirdPartyOrder;
import pay.common.BusinessType;
import qiniustub.QiniuUploadServer;
import stubserver.ShopServer;
import stubserver.ShopState;

/** Orders: the confirm page, my orders, order detail, delivery, reviews, drug users and drug registrations. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private static final ShopServer SERVER = TestLinkPharmApplication.SERVER;
    private static final QiniuUploadServer QINIU = QiniuUploadServer.start();

    static {
        SERVER.state().uploadDomain = QINIU.baseUrl();
    }

    // ---------------------------------------------------------------- helpers


    private static JsonObject json(String lenient) {
        return JsonParser.parseString(lenient).getAsJsonObject();
    }

    /** Gives the user a default address in the stand-in (as the address pages would); its id. */
    private static int address(ShopState.User user) {
        synchronized (SERVER.state()) {
            user.addresses.add(json("{addressId: 1, streetId: 12, streetName: 石牌街道, areaCode: 440106, receiverName: 张三,"
                    + " receiverPhone: '13800000000', receiverAddr: 广东省广州市天河区石牌街道天河路1号, isDefault: 1}"));
        }
        return 1;
    }

    /** What the confirm page submits for one product. */
    static OrderSubmitModel submit(int addressId, int productId, int amount) {
        OrderSubmitModel submit = new OrderSubmitModel();
        submit.addressId = addressId;
        submit.businessType = BusinessType.NORMAL.value;
        OrderSubmitModel.OrderShopInModel shop = new OrderSubmitModel.OrderShopInModel();
        shop.shopId = SERVER.state().catalogue.product(productId).get("shopId").getAsInt();
        OrderSubmitModel.OrderProductInModel product = new OrderSubmitModel.OrderProductInModel();
        product.productId = productId;
        product.amount = amount;
        shop.productInModelList.add(product);
        submit.shopInModelList.add(shop);
        return submit;
    }

    /** Places an order as the payment screens do (app.payment.api.OrderApi.placeOrder); its orderUid. */
    static int place(OrderSubmitModel submit) {
        AtomicReference<ThirdPartyOrder> placed = new AtomicReference<>();
        new app.payment.api.OrderApi().placeOrder(submit, (code, model, list, message, hint) -> placed.set(model));
        waitFor(() -> placed.get() != null);
        return placed.get().orderUid;
    }

    private static int place(int addressId, int productId, int amount) {
        return place(submit(addressId, productId, amount));
    }

    static ShopState.Order order(ShopState.User user, int orderUid) {
        synchronized (SERVER.state()) {
            return user.orders.stream().filter(o -> o.orderUid == orderUid).findFirst().get();
        }
    }

    /** The shop ships the order (paid an hour ago) with a carrier. */
    private static ShopState.Order ship(ShopState.Order o) {
        long now = System.currentTimeMillis() / 1000;
        synchronized (SERVER.state()) {
            o.payTime = now - 3600;
            o.paymentMethod = "微信支付";
            o.deliveryTime = now - 1800;
            o.logisticsName = "顺丰速运";
            o.logisticsNo = "SF1234567890";
            o.status = ShopState.Order.UN_RECEIVE;
        }
        return o;
    }

    /** Starts a screen from a plain host activity as the app does (start), and builds it. */
    private static <T extends Activity> T open(java.util.function.Consumer<Activity> start, Class<T> screen) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return opened(host, screen);
    }

    /** Builds the screen that the host's last startActivity(ForResult) asked for. */
    private static <T extends Activity> T opened(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The first TextView under root showing exactly text, or null. */
    static TextView find(View root, String text) {
        return (TextView) findView(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Clicks past ClickUtils' fast-click window (500 ms after the last guarded click). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
    }

    private static Dialog dialogTitled(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    /** An upload manager posting to the Qiniu stand-in. */
    private static UploadManager qiniu() {
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{QINIU.host()})).useHttps(false).build());
    }

    /** Chooses "from the album" in the picture popup the screen shows, and the gallery answers with a PNG file. */
    private static void pickPhoto(Activity screen) throws IOException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(popup.getContentView()).containsAll(List.of("拍照", "从相册选择", "取消")));
        popup.getContentView().findViewById(R.id.btn_popupWindow_choose_picture_choose).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(screen.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static String key(String url) {
        assertTrue(url, url.startsWith(QINIU.baseUrl()));
        return url.substring(QINIU.baseUrl().length());
    }

    // ---------------------------------------------------------------- jobs

    /** The confirm page as "buy now" on a product page starts it. */
    static ConfirmOrderActivity buyNow(int productId, int amount) {
        PrescriptionOrderModel order = new PrescriptionOrderModel();
        order.businessType = BusinessType.NORMAL.value;
        PrescriptionOrderModel.PrescriptionProductModel product = new PrescriptionOrderModel.PrescriptionProductModel();
        product.productId = productId;
        product.amount = amount;
        order.productInModelList.add(product);
        ConfirmOrderActivity confirm = open(host -> ConfirmOrderActivity.startOrderConfirm(host, order), ConfirmOrderActivity.class);
        waitFor(() -> confirm.moneyTextView.getText().length() > 0); // after calculateDiscount
        return confirm;
    }

    @Test
    public void confirmOrderFromBuyNowShowsShopAddressAndAmountThenSubmitsToPayment() {
        ShopState.User user = logIn();
        int addressId = address(user);
        ConfirmOrderActivity confirm = buyNow(20002, 3);
        assertEquals("43.50", confirm.moneyTextView.getText().toString()); // 3 x 12.50 + delivery 6 (under the shop's 49)
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(List.of("张三", "链药大药房(天河店)", "板蓝根颗粒", "提交订单")));
        assertEquals("张三", confirm.addressLayout.nameView.getText().toString());
        assertNotNull(find(confirm.storeContainer, "链药大药房(天河店)"));
        assertNotNull(find(confirm.storeContainer, "板蓝根颗粒"));
        assertEquals("提交订单", confirm.submitTextView.getText().toString());

        tap(confirm.submitTextView);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("43.50", pay.getStringExtra("cost"));
        OrderSubmitModel submit = (OrderSubmitModel) pay.getSerializableExtra("paymentIdGeneralModel");
        assertEquals(addressId, submit.addressId);
        assertEquals(1001, submit.shopInModelList.get(0).shopId);
        assertEquals(20002, submit.shopInModelList.get(0).productInModelList.get(0).productId);
        assertEquals(3, submit.shopInModelList.get(0).productInModelList.get(0).amount);
    }

    @Test
    public void theShopCouponDialogIsShownAgainWhenTheConfirmPageIsRecreated() {
        ShopState.User user = logIn();
        address(user);
        synchronized (SERVER.state()) {
            user.coupons.add(json("{userCouponId: 990001, coupontypeId: 7002, shopId: 1001, price: 10, minPay: 99, ucpStatus: 0}"));
        }
        ActivityController<ConfirmOrderActivity> page = Robolectric.buildActivity(ConfirmOrderActivity.class, buyNow(20001, 8).getIntent()).setup();
        waitFor(() -> page.get().storeContainer.getChildCount() > 0);
        tap(((ConfirmOrderStoreLayout) page.get().storeContainer.getChildAt(0)).storeDiscountContainer);
        shadowOf(Looper.getMainLooper()).idle();
        CouponDialog recreated = (CouponDialog) page.recreate().get().getSupportFragmentManager().findFragmentByTag("CouponDialog_type=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("店铺优惠", recreated.titleView.getText().toString());
        assertTrue(recreated.getDialog().isShowing());
    }

    @Test
    public void myOrdersListThePlacedOrderWithItsButtonsAndPayOpensPayment() {
        ShopState.User user = logIn();
        int uid = place(address(user), 20002, 3);
        MyOrderActivity orders = open(OrderOperations::openOrderList, MyOrderActivity.class);

        waitFor(() -> orders.fragments.get(0).adapter.getCount() == 1);
        ListView rows = orders.fragments.get(0).pageLayout.getListView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(rows, "待支付"));
        assertNotNull(find(rows, "链药大药房(天河店)"));
        assertNotNull(find(rows, "板蓝根颗粒"));
        assertNotNull(find(rows, "¥43.50"));
        assertNotNull(find(rows, "取消订单"));
        assertTrue(texts(rows).containsAll(List.of("板蓝根颗粒", "共3件", "¥43.50", "取消订单", "立即付款")));

        tap(find(rows, "立即付款"));
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(uid, pay.getIntExtra("orderUid", 0));
    }

    @Test
    public void orderDetailCountsDownTheTimeToPayAndCopiesTheOrderNumber() {
        ShopState.User user = logIn();
        int uid = place(address(user), 20002, 3);
        OrderDetailActivity detail = open(host -> OrderOperations.openOrderDetailByUid(host, uid), OrderDetailActivity.class);

        waitFor(() -> detail.orderInfo != null);
        assertEquals("待支付", detail.orderStatusText.getText().toString());
        assertTrue(detail.statusTimeText.getText().toString(),
                detail.statusTimeText.getText().toString().matches("剩余支付时间：(30:00|29:[0-5]\\d)"));
        assertEquals("张三", detail.addressNameText.getText().toString());
        assertNotNull(find(detail.productListView, "板蓝根颗粒"));
        assertNotNull(find(detail.buttonContainer, "取消订单"));
        assertNotNull(find(detail.buttonContainer, "立即付款"));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("张三", "板蓝根颗粒", "已优惠：¥0.00", "复制")));

        tap(detail.orderNoCopyText);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order(user, uid).sn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deliveryInfoShowsTheCarrierTheWaybillAndTheTraces() {
        ShopState.User user = logIn();
        ShopState.Order shipped = ship(order(user, place(address(user), 20002, 3)));
        OrderDeliverInfoActivity delivery = open(host -> OrderOperations.openDelivery(host, shipped.orderId), OrderDeliverInfoActivity.class);

        waitFor(() -> delivery.detail != null);
        assertEquals("顺丰速运", delivery.nameView.getText().toString());
        assertEquals("SF1234567890", delivery.snView.getText().toString());
        assertEquals("广东省广州市天河区石牌街道天河路1号", delivery.addressView.getText().toString());
        assertEquals(1, delivery.deliveryAdapter.getCount());
        assertEquals("链药大药房(天河店)已发货，顺丰速运已揽件", delivery.deliveryAdapter.getItem(0).status);
        assertTrue(texts(delivery.getWindow().getDecorView()).containsAll(List.of("顺丰速运", "SF1234567890", "复制", "链药大药房(天河店)已发货，顺丰速运已揽件")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reviewingAReceivedOrderWithStarsTextAndAPhotoEarnsPoints() throws IOException {
        ShopState.User user = logIn();
        ShopState.Order received = ship(order(user, place(address(user), 20002, 1)));
        synchronized (SERVER.state()) {
            received.status = ShopState.Order.UN_EVALUATE;
            received.getTime = received.deliveryTime + 600;
        }
        OrderEvaluatedActivity review = open(host -> OrderOperations.openAssess(host, received.orderId), OrderEvaluatedActivity.class);
        review.imageUploader.uploader = qiniu();

        waitFor(() -> review.productContainer.getChildCount() == 1);
        assertEquals("链药大药房(天河店)", review.storeNameView.getText().toString());
        ProductEvaluatedView product = (ProductEvaluatedView) review.productContainer.getChildAt(0);
        assertEquals("板蓝根颗粒", product.productName.getText().toString());
        assertTrue(texts(review.getWindow().getDecorView()).containsAll(List.of("板蓝根颗粒", "链药大药房(天河店)", "提交")));
        product.starContainer.getChildAt(4).performClick();
        product.messageInput.setText("效果很好，送货快");
        review.deliveryStarLayout.getChildAt(4).performClick();
        review.serviceStarLayout.getChildAt(3).performClick();
        assertEquals("好", review.serviceTipsView.getText().toString());
        product.takePhoneButtonOne.performClick();
        pickPhoto(review);
        waitFor(() -> product.assessParams.picList.size() == 1);

        review.submitButton.performClick();
        waitFor(() -> received.status == ShopState.Order.EVALUATED);
        waitFor(review::isFinishing);
        assertEquals("评价成功，获得10积分", ShadowToast.getTextOfLatestToast());
        assertEquals(10, user.point);
        JsonObject assessed = received.assessment.getAsJsonArray("assessProducts").get(0).getAsJsonObject();
        assertEquals(5, assessed.get("goodsAssess").getAsInt());
        assertEquals("效果很好，送货快", assessed.get("otherSuggestion").getAsString());
        assertEquals(4, received.assessment.get("servicesAssess").getAsInt());
        assertNotNull(QINIU.file(key(assessed.getAsJsonArray("picList").get(0).getAsString())));
    }

    @Test
    public void addingADrugUserSavesItAndListsItOnThePrescriptionPage() {
        ShopState.User user = logIn();
        OrderUseMedicineManInfoActivity info = open(host -> OrderUseMedicineManInfoActivity.launch(host, null, new ArrayList<>(List.of(20005))),
                OrderUseMedicineManInfoActivity.class);
        waitFor(() -> info.topTipsView.getText().length() > 0 && info.sicknessAdapter.getData().size() == 3);
        assertEquals(SERVER.state().configValue("LYH_TOP_TIPS"), info.topTipsView.getText().toString());
        assertEquals("急性上呼吸道感染", info.sicknessAdapter.getData().get(0).icdName);
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(List.of("急性上呼吸道感染", "添加用药人")));

        info.addUserView.performClick();
        Intent adding = shadowOf(info).peekNextStartedActivity();
        OrderUseMedicineManInfoAddActivity add = opened(info, OrderUseMedicineManInfoAddActivity.class);
        assertEquals("添加用药人信息", add.navigationBar.titleView.getText().toString());
        assertTrue(texts(add.getWindow().getDecorView()).containsAll(List.of("肝功能正常", "肾功能正常", "无过敏史", "无其他病史", "无家族病史", "提交")));
        add.nameEdit.setText("李四");
        add.idNumberEdit.setText("440106199001011234");
        add.liverNormalView.performClick();
        add.renalNormalView.performClick();
        add.allergyNoView.performClick();
        add.medicalHistoryAbnormalView.performClick();
        add.familyHistoryAbnormalView.performClick();
        add.submitView.performClick();
        waitFor(add::isFinishing);
        assertEquals(1, user.drugUsers.size());
        assertEquals("李四", user.drugUsers.get(0).get("drugUserName").getAsString());
        assertEquals(0, user.drugUsers.get(0).get("liverType").getAsInt());

        shadowOf(info).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> info.userAdapter.getData().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(info.recyclerView, "李四"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void prescriptionInfoTakesTheDrugUserASearchedIllnessAndAnUploadedPhoto() throws IOException {
        ShopState.User user = logIn();
        synchronized (SERVER.state()) {
            user.drugUsers.add(json("{drugUserId: " + SERVER.state().newDrugUserId()
                    + ", drugUserName: 王五, drugUserIdcard: '440106198001011235', bdefault: 1}"));
        }
        OrderUseMedicineManInfoActivity info = open(host -> OrderUseMedicineManInfoActivity.launch(host, null, new ArrayList<>(List.of(20007))),
                OrderUseMedicineManInfoActivity.class);
        info.imageUploadHelper.uploader = qiniu();
        waitFor(() -> info.userAdapter.getData().size() == 1 && info.sicknessAdapter.getData().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        info.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(texts(info.getWindow().getDecorView()).containsAll(List.of("王五", "添加确诊疾病", "提交")));
        info.addIllnessView.performClick();
        SicknessSearchDialog search = (SicknessSearchDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        search.searchEdit.setText("糖尿病");
        waitFor(() -> search.searchAdapter.getData().size() == 1);
        assertTrue(texts(search.getContentView()).contains("2型糖尿病"));
        shadowOf(Looper.getMainLooper()).idle();
        search.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2型糖尿病", info.sicknessAdapter.getData().get(2).icdName);
        assertTrue(info.sicknessAdapter.getData().get(2).isSelected());

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder slot = info.certificateRecyclerView.findViewHolderForAdapterPosition(0);
        slot.itemView.performClick();
        pickPhoto(info);
        PicUploadModel uploaded = info.certificateAdapter.getData().get(0);
        waitFor(() -> uploaded.state == 3);
        assertEquals(2, info.certificateAdapter.getData().size()); // another empty slot
        assertNotNull(QINIU.file(key(uploaded.dbUrl)));

        info.agreeImageView.performClick();
        info.submitView.performClick();
        assertTrue(info.isFinishing());
        assertEquals(OrderUseMedicineManInfoActivity.RESULT_CODE_USER_SELECTED, shadowOf(info).getResultCode());
        DrugUserModel chosen = (DrugUserModel) shadowOf(info).getResultIntent().getSerializableExtra(OrderUseMedicineManInfoActivity.EXTRA_RESULT_DATA);
        assertEquals("王五", chosen.drugUserName);
        assertEquals(uploaded.dbUrl + ";", chosen.medicalRecordUrl);
        assertEquals("E11.900", chosen.illnessList.get(0).code);
    }

    @Test
    public void fluRegistrationPrefillsTheLatestPicksAStreetAndSendsTheTravelAnswer() {
        ShopState.User user = logIn();
        synchronized (SERVER.state()) {
            user.fluRegistrations.add(json("{drugBuyerName: 赵六, drugBuyerIdcard: '440106198501011236', drugBuyerPhone: '13900000001',"
                    + " drugUserName: 赵小六, drugUserIdcard: '440106201501011237', drugUserPhone: '13900000002', drugUserStreetid: 13,"
                    + " drugUserAddr: 五山路1号, temperature: 36.5, bdangerHis: 1}"));
        }
        OrderDrugRegisterActivity register = open(host -> OrderDrugRegisterActivity.Companion.newInstance(host, null),
                OrderDrugRegisterActivity.class);
        TextView street = register.findViewById(R.id.order_activity_drug_register_tv_user_address);
        waitFor(() -> street.getText().toString().equals("广东省广州市天河区五山街道"));
        assertEquals("赵六", ((TextView) register.findViewById(R.id.order_activity_drug_register_et_buyer_name)).getText().toString());
        assertEquals("五山路1号", ((TextView) register.findViewById(R.id.order_activity_drug_register_et_user_detail_address)).getText().toString());
        assertTrue(texts(register.getWindow().getDecorView()).containsAll(List.of("赵六", "14天内无中高风险地区或境外旅居史", "提交")));

        street.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationSelectorFragment picker = (LocationSelectorFragment) register.getSupportFragmentManager().findFragmentByTag("add_address_dialog");
        waitFor(() -> picker.adapter.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(picker.getDialog().getWindow().getDecorView()).contains("广东省"));
        for (String name : new String[]{"广东省", "广州市", "天河区", "石牌街道"}) {
            waitFor(() -> picker.adapter.getCount() > 0 && picker.adapter.getItem(0).name.equals(name));
            picker.provinceList.performItemClick(null, 0, 0);
        }
        assertEquals("广东省广州市天河区石牌街道", street.getText().toString());
        ((TextView) register.findViewById(R.id.order_activity_drug_register_et_user_temperature)).setText("36.8");
        register.findViewById(R.id.order_activity_drug_register_tv_user_travel_check_no).performClick();
        register.findViewById(R.id.order_activity_drug_register_tv_submit).performClick();

        waitFor(register::isFinishing);
        JsonObject sent = user.fluRegistrations.get(1);
        assertEquals(12, sent.get("drugUserStreetid").getAsInt());
        assertEquals(0, sent.get("bdangerHis").getAsInt());
        assertEquals(36.8, sent.get("temperature").getAsDouble(), 0.001);
        assertEquals("赵小六", sent.get("drugUserName").getAsString());
        assertEquals(OrderDrugRegisterActivity.RESULT_CODE, shadowOf(register).getResultCode());
        DrugBuyerModel result = (DrugBuyerModel) shadowOf(register).getResultIntent().getSerializableExtra(OrderDrugRegisterActivity.RESULT_DATA);
        assertEquals("广东省广州市天河区石牌街道", result.drugUserStreetName);
    }

    @Test
    public void overseasRegistrationPrefillsTheLatestAndKeepsTheNewReceiver() {
        ShopState.User user = logIn();
        synchronized (SERVER.state()) {
            user.overseaRegistrations.add(json("{drugReceiverName: 孙七, drugReceiverIdcard: '440106199201011238'}"));
        }
        OrderDrugOverseasRegisterActivity register = open(host -> OrderDrugOverseasRegisterActivity.Companion.newInstance(host, null),
                OrderDrugOverseasRegisterActivity.class);
        TextView name = register.findViewById(R.id.order_activity_drug_overseas_register_et_buyer_name);
        waitFor(() -> name.getText().toString().equals("孙七"));
        assertTrue(texts(register.getWindow().getDecorView()).containsAll(List.of("孙七", "提交")));

        name.setText("周八");
        ((TextView) register.findViewById(R.id.order_activity_drug_overseas_register_et_buyer_id_number)).setText("44010619930101123X");
        register.findViewById(R.id.order_activity_drug_overseas_register_tv_submit).performClick();
        waitFor(register::isFinishing);
        assertEquals("周八", user.overseaRegistrations.get(1).get("drugReceiverName").getAsString());
        DrugReceiverInfoModel result = (DrugReceiverInfoModel) shadowOf(register).getResultIntent()
                .getSerializableExtra(OrderDrugOverseasRegisterActivity.RESULT_DATA);
        assertEquals("44010619930101123X", result.drugReceiverIdcard);
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void submittingWithoutAnAddressAsksToAddOne() {
        logIn();
        ConfirmOrderActivity confirm = buyNow(20002, 1);
        assertEquals(View.VISIBLE, confirm.addressLayout.emptyView.getVisibility());
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(List.of("未选择收货地址", "板蓝根颗粒", "提交订单")));

        tap(confirm.submitTextView);
        assertNull(shadowOf(confirm).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(find(ask.getWindow().getDecorView(), "未选择收货地址"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("去填写"));
        tap(find(ask.getWindow().getDecorView(), "去填写"));
        assertEquals(MyAddressAddActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsTheCountOfItsOwnStatus() {
        ShopState.User user = logIn();
        int addressId = address(user);
        place(addressId, 20002, 1);
        ship(order(user, place(addressId, 20002, 1)));
        ship(order(user, place(addressId, 20008, 1)));
        ShopState.Order paid = order(user, place(addressId, 20004, 1));
        synchronized (SERVER.state()) {
            paid.payTime = System.currentTimeMillis() / 1000;
            paid.status = ShopState.Order.UN_DELIVERY;
        }
        MyOrderActivity orders = open(OrderOperations::openOrderList, MyOrderActivity.class);

        TextView unpaid = (TextView) ((ViewGroup) orders.tabStrip.getTabView(1)).getChildAt(1);
        waitFor(() -> unpaid.getVisibility() == View.VISIBLE);
        assertTrue(texts(orders.tabStrip).containsAll(List.of("待支付", "1", "待发货", "待收货", "2")));
        String[] expected = {"1", null, "1", "2", null}; // 待支付, 待审核, 待发货, 待收货, 待评价
        for (int tab = 1; tab <= 5; tab++) {
            TextView badge = (TextView) ((ViewGroup) orders.tabStrip.getTabView(tab)).getChildAt(1);
            assertEquals(orders.titles[tab], expected[tab - 1] != null, badge.getVisibility() == View.VISIBLE);
            if (expected[tab - 1] != null) {
                assertEquals(orders.titles[tab], expected[tab - 1], badge.getText().toString());
            }
        }
    }

    @Test
    public void cancellingFromTheListAsksFirstThenTheOrderIsNoLongerUnpaid() {
        ShopState.User user = logIn();
        ShopState.Order placed = order(user, place(address(user), 20002, 3));
        MyOrderActivity orders = open(OrderOperations::openOrderList, MyOrderActivity.class);
        waitFor(() -> orders.fragments.get(0).adapter.getCount() == 1);
        ListView rows = orders.fragments.get(0).pageLayout.getListView();
        shadowOf(Looper.getMainLooper()).idle();

        tap(find(rows, "取消订单"));
        assertTrue(texts(dialogTitled("确定取消订单吗？").getWindow().getDecorView()).containsAll(List.of("我再想想", "确定")));
        tap(find(dialogTitled("确定取消订单吗？").getWindow().getDecorView(), "我再想想"));
        assertEquals(ShopState.Order.UN_PAY, placed.status);

        tap(find(rows, "取消订单"));
        tap(find(dialogTitled("确定取消订单吗？").getWindow().getDecorView(), "确定"));
        waitFor(() -> placed.status == ShopState.Order.CANCELLED);
        waitFor(() -> orders.fragments.get(0).adapter.getCount() == 1
                && "已取消".equals(orders.fragments.get(0).adapter.getItem(0).statusMsg));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(rows, "取消订单"));
        assertNull(find(rows, "立即付款"));
        assertEquals("用户取消", placed.cancelReason);
        TextView unpaid = (TextView) ((ViewGroup) orders.tabStrip.getTabView(1)).getChildAt(1);
        waitFor(() -> unpaid.getVisibility() == View.GONE);
    }

    @Test
    public void receivingAShippedOrderFromItsDetailAsksThenWaitsForAReview() {
        ShopState.User user = logIn();
        ShopState.Order shipped = ship(order(user, place(address(user), 20002, 3)));
        OrderDetailActivity detail = open(host -> OrderOperations.openOrderDetail(host, shipped.orderId), OrderDetailActivity.class);
        waitFor(() -> detail.orderInfo != null);
        assertEquals("待收货", detail.orderStatusText.getText().toString());
        assertEquals("运输中", detail.deliveryStatusText.getText().toString());
        assertNull(find(detail.buttonContainer, "取消订单"));
        waitFor(StartTest::settled);
        detail.scrollerLayout.scrollToChild(detail.buttonContainer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("查看物流", "确认收货")));

        tap(find(detail.buttonContainer, "查看物流"));
        Intent delivery = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDeliverInfoActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals(shipped.orderId, delivery.getIntExtra(OrderDeliverInfoActivity.EXTRA_ORDER_ID, 0));

        tap(find(detail.buttonContainer, "确认收货"));
        assertTrue(texts(dialogTitled("已经收到商品吗？").getWindow().getDecorView()).contains("确定"));
        tap(find(dialogTitled("已经收到商品吗？").getWindow().getDecorView(), "确定"));
        waitFor(() -> shipped.status == ShopState.Order.UN_EVALUATE);
        waitFor(() -> "待评价".contentEquals(detail.orderStatusText.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(detail.buttonContainer).contains("评价"));
        tap(find(detail.buttonContainer, "评价"));
        assertEquals(OrderEvaluatedActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderTheServerNoLongerFindsSaysSoAndItsCopyDoesNothing() {
        logIn();
        OrderDetailActivity detail = open(host -> OrderOperations.openOrderDetail(host, 999999), OrderDetailActivity.class);
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("复制"));
        tap(detail.orderNoCopyText);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrescriptionOrderNeedsItsDrugUserAndItsDetailShowsThemWithThePictures() {
        ShopState.User user = logIn();
        int drugUserId = SERVER.state().newDrugUserId();
        synchronized (SERVER.state()) {
            user.drugUsers.add(json("{drugUserId: " + drugUserId + ", drugUserName: 王五, drugUserIdcard: '440106198001011235'}"));
        }
        OrderSubmitModel submit = submit(address(user), 20005, 1);
        AtomicReference<String> refused = new AtomicReference<>();
        new app.payment.api.OrderApi().placeOrder(submit, new app.net.ApiCallback<ThirdPartyOrder>() {
            @Override
            public void onSuccess(String code, ThirdPartyOrder model, List<ThirdPartyOrder> list, String message, String hint) {
            }

            @Override
            public void onFailure(String code, String message, String hint) {
                refused.set(message);
            }
        });
        waitFor(() -> refused.get() != null);
        assertEquals("订单内含有处方药，请填写问诊信息", refused.get());

        submit.prescriptionInModel = new OrderSubmitModel.PrescriptionInModel();
        submit.prescriptionInModel.drugUserId = drugUserId;
        submit.prescriptionInModel.medicalRecordUrl = QINIU.baseUrl() + "linkpharm/self_prescription/rx.jpg;";
        int uid = place(submit);
        OrderDetailActivity detail = open(host -> OrderOperations.openOrderDetailByUid(host, uid), OrderDetailActivity.class);
        waitFor(() -> detail.orderInfo != null);
        shadowOf(Looper.getMainLooper()).idle();
        View shop = detail.productListView.getChildAt(0);
        assertEquals("共1张处方", ((TextView) shop.findViewById(R.id.tv_order_detail_inquiry_check)).getText().toString());
        assertTrue(((TextView) shop.findViewById(R.id.tv_order_detail_inquiry_user)).getText().toString().startsWith("王五 | 男 | "));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("处方药", "阿莫西林胶囊", "共1张处方")));
    }

    @Test
    public void anOrderLeftUnpaidPastItsTimeShowsCancelled() {
        ShopState.User user = logIn();
        ShopState.Order late = order(user, place(address(user), 20002, 3));
        synchronized (SERVER.state()) {
            late.addTime -= ShopState.PAY_SECONDS;
        }
        OrderDetailActivity detail = open(host -> OrderOperations.openOrderDetailByUid(host, late.orderUid), OrderDetailActivity.class);
        waitFor(() -> detail.orderInfo != null);
        assertEquals("已取消", detail.orderStatusText.getText().toString());
        assertEquals("超时未支付，订单已自动取消", detail.cancelReasonText.getText().toString());
        assertEquals(View.GONE, detail.unpayHeadContainer.getVisibility());
        assertEquals(View.GONE, detail.buttonContainer.getVisibility());
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("已取消", "超时未支付，订单已自动取消")));
    }

    @Test
    public void placingTakesTheProductsOutOfTheCartUsesTheShopCouponAndChargesDeliveryUnderTheFreeMinimum() {
        ShopState.User user = logIn();
        int addressId = address(user);
        JsonObject coupon = json("{userCouponId: 990001, coupontypeId: 7002, shopId: 1001, price: 10, minPay: 99, ucpStatus: 0}");
        synchronized (SERVER.state()) {
            user.coupons.add(coupon);
            user.cart.put(20001, 8);
            user.cart.put(20008, 1);
        }
        OrderSubmitModel submit = submit(addressId, 20001, 8);
        submit.shopInModelList.get(0).shopCouponId = 990001L;
        ShopState.Order o = order(user, place(submit));
        assertEquals(ShopState.Order.UN_PAY, o.status);
        assertEquals(0, new java.math.BigDecimal("126.40").compareTo(o.productTotalCost));
        assertEquals(0, new java.math.BigDecimal("10").compareTo(o.shopDiscount));
        assertEquals(0, java.math.BigDecimal.ZERO.compareTo(o.deliverFee)); // 116.40 is over the shop's 49
        assertEquals(0, new java.math.BigDecimal("116.40").compareTo(o.realPay));
        assertEquals(1, coupon.get("ucpStatus").getAsInt());
        assertEquals(null, user.cart.get(20001));
        assertEquals(Integer.valueOf(1), user.cart.get(20008));

        // a second order of the same goods has no coupon left and under 49 pays the delivery
        ShopState.Order small = order(user, place(addressId, 20002, 2));
        assertEquals(0, new java.math.BigDecimal("31.00").compareTo(small.realPay));
    }
}
