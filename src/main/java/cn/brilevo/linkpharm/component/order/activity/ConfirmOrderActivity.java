package cn.brilevo.linkpharm.component.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseActivity;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.event.EventBusHelper;
import app.ui.keyboard.KeyboardState;
import app.ui.keyboard.OnKeyboardListener;
import app.ui.loadingstatus.LoadingKeys;
import app.util.CollectionUtils;
import app.common.util.ToastUtils;
import app.my.navigation.MyNavigator;
import app.store.model.AddressDetail;
import cn.brilevo.linkpharm.component.my.activity.MyAddressAddActivity;
import cn.brilevo.linkpharm.component.my.activity.MyAddressInfoActivity;
import order.api.OrderApi;
import app.order.util.TypedEvent;
import app.order.model.DrugBuyerModel;
import app.order.model.DrugReceiverInfoModel;
import app.order.model.DrugUserModel;
import app.order.model.OrderConfirmModel;
import app.order.model.OrderDiscountModel;
import app.order.model.OrderSubmitModel;
import app.order.model.PrescriptionOrderModel;
import payment.nav.PaymentNavigator;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderAddressLayout;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderCustomKeyboardLayout;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderDrugOverseaInfoLayout;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderDrugRegisterInfoLayout;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderOTCInfoLayout;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderOtherInfoLayout;
import cn.brilevo.linkpharm.component.order.widgets.ConfirmOrderStoreLayout;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import lib.common.click.ClickUtils;
import app.stack.model.BaseModel;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import pay.common.BusinessType;
import com.billy.android.loading.Gloading;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {

    public PrescriptionOrderModel orderParams;
    public ConfirmOrderInfoModel confirmOrderInfo;

    public ConfirmOrderCustomKeyboardLayout keyboardLayout;
    public ConsecutiveScrollerLayout contentLayout;
    public ConfirmOrderAddressLayout addressLayout;
    public ConfirmOrderDrugRegisterInfoLayout drugRegisterLayout;
    public ConfirmOrderOTCInfoLayout otcInfoLayout;
    public ConfirmOrderDrugOverseaInfoLayout drugOverseaLayout;
    public ConsecutiveScrollerLayout storeContainer;
    public ViewGroup bottomLayout;
    public TextView submitTextView;
    public TextView moneyTextView;
    public TextView discountTextView;
    public ConfirmOrderOtherInfoLayout otherInfoLayout;
    public Gloading.Holder loadingHelper;

    public String requestId;

    public static final String PARAMS_KEY = "key_params";

    /**
     * 初始化视图
     */
    private void initViews() {
        setContentView(R.layout.order_activity_confirm_order_info);

        keyboardLayout = findViewById(R.id.order_activity_confirm_order_layout_root);
        contentLayout = findViewById(R.id.order_activity_confirm_order_layout_content);
        addressLayout = findViewById(R.id.order_activity_confirm_order_layout_address);
        drugRegisterLayout = findViewById(R.id.order_activity_confirm_order_layout_drug_register_info);
        otcInfoLayout = findViewById(R.id.order_activity_confirm_order_layout_otc_info);
        drugOverseaLayout = findViewById(R.id.order_activity_confirm_order_layout_overseas_register_info);
        storeContainer = findViewById(R.id.order_activity_confirm_order_layout_store_content);
        bottomLayout = findViewById(R.id.order_activity_confirm_order_layout_bottom);
        submitTextView = findViewById(R.id.order_activity_confirm_order_layout_bottom_tv_submit);
        moneyTextView = findViewById(R.id.order_activity_confirm_order_layout_bottom_tv_money);
        discountTextView = findViewById(R.id.order_activity_confirm_order_layout_bottom_tv_discount);
        otherInfoLayout = findViewById(R.id.order_activity_confirm_order_layout_other);


        // The retry action reloads the full order info. This failed state is also what
        // DiscountCallback shows when a discount request fails, so retrying there reloads
        // everything.
        loadingHelper = Gloading.getDefault().wrap(this)
                .withRetry(new Runnable() {
                    @Override
                    public void run() {
                        loadOrderInfo();
                    }
                });

        Bundle bundle = new Bundle();
        // Offsets the loading and failed views by the navigation bar height.
        bundle.putInt(LoadingKeys.topMarginKey, getResources().getDimensionPixelOffset(R.dimen.navigationBar_height));
        loadingHelper.withData(bundle);
    }

    private void updateSubmitButton() {
        if (confirmOrderInfo != null) {
            // Orders containing prescription drugs are submitted as a reservation, hence the
            // different label.
            if (confirmOrderInfo.hasPrescription) {
                submitTextView.setText("提交预定");
            } else {
                submitTextView.setText("提交订单");
            }

            // The button is enabled first, so a reload that removes a restriction turns it back
            // on. It is then disabled in two cases: the address carries an out-of-area tip, or an
            // address is set and some shop has no delivery group. With no address it stays
            // enabled, so submitOrder can prompt the user to add one.
            setSubmitEnabled(true);

            if (addressLayout != null && addressLayout.getInfoBean() != null && !TextUtils.isEmpty(addressLayout.getInfoBean().limitAreaTips)) {
                setSubmitEnabled(false);
            } else if (addressLayout != null && addressLayout.getInfoBean() != null && confirmOrderInfo.anyStoreDeliverTemplateNoExists) {
                setSubmitEnabled(false);
            }
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ConfirmOrderActivity.class);
                submitOrder();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        keyboardLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(final KeyboardState state) {
                // The bottom bar is hidden while the keyboard is shown. On hide, a focused
                // EditText loses focus and the bar reappears after 100 ms.
                if (state == KeyboardState.HIDE) {
                    View focusView = getCurrentFocus();
                    if (focusView instanceof EditText) {
                        focusView.clearFocus();
                    }

                    contentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (state == KeyboardState.HIDE)
                                bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else if (state == KeyboardState.SHOW) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are dispatched on resultCode alone; requestCode is not checked. An address
        // result reloads the whole order, because the address feeds the area check, delivery fees
        // and coupons. The other results only update their own layout.
        if (resultCode == MyAddressInfoActivity.RESULT_CODE_ADDRESS_SELECTED ||
                resultCode == MyAddressAddActivity.RESULT_CODE_ADDRESS_CHANGED) {
            if (data != null) {
                boolean result_to_update = data.getBooleanExtra("key_result_to_update", false);
                // This reload keeps the current addressId in orderParams.
                if (result_to_update) {
                    loadOrderInfo();

                    return;
                }

                AddressDetail detail = (AddressDetail) data.getSerializableExtra("key_result_address_info");
                if (addressLayout != null && detail != null) {
                    // Writing the new id into orderParams makes this reload use it. Later retries
                    // use it as well.
                    orderParams.addressId = detail.addressId;

                    loadOrderInfo();
                }
            }
        } else if (resultCode == OrderInvoiceActivity.INVOICE_RESULT_CODE) {
            if (data != null && data.getSerializableExtra("result_data") != null) {
                OrderSubmitModel.InvoiceModel model = (OrderSubmitModel.InvoiceModel) data.getSerializableExtra("result_data");

                if (otherInfoLayout != null) {
                    otherInfoLayout.setOrderInvoiceInfo(model);
                }
            }
        } else if (resultCode == OrderUseMedicineManInfoActivity.RESULT_CODE_USER_SELECTED) {
            if (data != null && data.getSerializableExtra("result_data") != null) {
                DrugUserModel model = (DrugUserModel) data.getSerializableExtra("result_data");

                if (otcInfoLayout != null) {
                    otcInfoLayout.setData(model);
                }
            }
        } else if (resultCode == OrderDrugRegisterActivity.RESULT_CODE) {
            if (data != null && data.getSerializableExtra("OrderDrugRegisterActivity_Data") != null) {
                DrugBuyerModel model = (DrugBuyerModel) data.getSerializableExtra("OrderDrugRegisterActivity_Data");

                if (drugRegisterLayout != null) {
                    drugRegisterLayout.setData(model);
                }
            }
        } else if (resultCode == OrderDrugOverseasRegisterActivity.RESULT_CODE) {
            if (data != null && data.getSerializableExtra("OrderDrugOverseasRegisterActivity_Data") != null) {
                DrugReceiverInfoModel model = (DrugReceiverInfoModel) data.getSerializableExtra("OrderDrugOverseasRegisterActivity_Data");

                if (drugOverseaLayout != null) {
                    drugOverseaLayout.setData(model);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ConfirmOrderActivity.class.getName());
        super.onCreate(savedInstanceState);
        EventBusHelper.registerIfAbsent(this);

        if (getIntent() != null) {
            orderParams = (PrescriptionOrderModel) getIntent().getSerializableExtra(PARAMS_KEY);
        }

        // Without params nothing can be loaded, so the activity finishes at once. endTraceActivity
        // is also called on this path, so the trace started above is always closed.
        if (orderParams == null) {
            finish();
            ToastUtils.show("确认订单-入参为空");
            ActivityInfo.endTraceActivity(ConfirmOrderActivity.class.getName());
            return;
        }

        initViews();
        bindListeners();

        loadOrderInfo();
        ActivityInfo.endTraceActivity(ConfirmOrderActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerIfAbsent in onCreate, so no more TypedEvents reach this activity
        // after it is destroyed.
        EventBusHelper.unregisterIfPresent(this);

        // 埋点
        try {
            // Tracking failures are only printed, so they cannot interrupt teardown.
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("OrderConfirmPageBack")
                    .setCategory("确认订单页返回")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedEvent value) {
        // Only TYPE_DEFAULT events trigger a recalculation. confirmOrderInfo, orderParams,
        // shopOutModelList and each productOutModelList are dereferenced without checks. This
        // event must therefore only be posted after a successful load.
        if (value.type == TypedEvent.TYPE_DEFAULT) {
            // This must be assigned before fetchOrderConfirmation is called. DiscountCallback
            // compares against it, so a later assignment would make the fresh response look stale
            // and be discarded.
            requestId = System.currentTimeMillis() + "";

            // 优惠信息
            OrderConfirmModel model = new OrderConfirmModel();
            model.businessType = orderParams.businessType;

            // 优惠劵核销
            if (confirmOrderInfo.currentPlatformCouponModel != null && confirmOrderInfo.currentPlatformCouponModel.viewType == 1) {
                // Numeric coupon values are sent in their string form.
                OrderConfirmModel.CouponModel couponModel = new OrderConfirmModel.CouponModel();
                couponModel.price = confirmOrderInfo.currentPlatformCouponModel.price + "";
                couponModel.minPay = confirmOrderInfo.currentPlatformCouponModel.minPay + "";
                couponModel.couponType = confirmOrderInfo.currentPlatformCouponModel.couponType;
                couponModel.userCouponId = confirmOrderInfo.currentPlatformCouponModel.userCouponId;
                model.selectedPlatformCoupon = couponModel;
            }

            // 可用的优惠卷
            if (confirmOrderInfo.platformCouponContainer != null && CollectionUtils.isNotEmpty(confirmOrderInfo.platformCouponContainer.validCoupon)) {
                for (ConfirmOrderInfoModel.UserCouponModel couponModel : confirmOrderInfo.platformCouponContainer.validCoupon) {
                    OrderConfirmModel.CouponModel CouponModel = new OrderConfirmModel.CouponModel();
                    CouponModel.price = couponModel.price + "";
                    CouponModel.minPay = couponModel.minPay + "";
                    CouponModel.couponType = couponModel.couponType;
                    CouponModel.userCouponId = couponModel.userCouponId;

                    // The list is created lazily, so it stays null rather than empty when there
                    // are no valid coupons.
                    if (model.platformCouponList == null) {
                        model.platformCouponList = new ArrayList<>();
                    }

                    model.platformCouponList.add(CouponModel);
                }
            }

            // 积分
            model.pointCount = confirmOrderInfo.pointCount;

            // 店铺信息
            model.shopDiscountInModelList = new ArrayList<>();
            for (ConfirmOrderInfoModel.ShopOutModel shop : confirmOrderInfo.shopOutModelList) {
                OrderConfirmModel.ShopDiscountInModel shopModel = new OrderConfirmModel.ShopDiscountInModel();
                shopModel.shopId = shop.shopId;

                // 优惠劵核销
                if (shop.currentShopCouponModel != null && shop.currentShopCouponModel.viewType == 1) {
                    OrderConfirmModel.CouponModel couponModel = new OrderConfirmModel.CouponModel();
                    couponModel.price = shop.currentShopCouponModel.price + "";
                    couponModel.minPay = shop.currentShopCouponModel.minPay + "";
                    couponModel.couponType = shop.currentShopCouponModel.couponType;
                    couponModel.userCouponId = shop.currentShopCouponModel.userCouponId;
                    shopModel.selectedShopCoupon = couponModel;
                }

                // 可用的优惠卷
                if (shop.shopCouponContainer != null && CollectionUtils.isNotEmpty(shop.shopCouponContainer.validCoupon)) {
                    for (ConfirmOrderInfoModel.UserCouponModel couponModel : shop.shopCouponContainer.validCoupon) {
                        OrderConfirmModel.CouponModel CouponModel = new OrderConfirmModel.CouponModel();
                        CouponModel.price = couponModel.price + "";
                        CouponModel.minPay = couponModel.minPay + "";
                        CouponModel.couponType = couponModel.couponType;
                        CouponModel.userCouponId = couponModel.userCouponId;

                        if (shopModel.shopCouponList == null) {
                            shopModel.shopCouponList = new ArrayList<>();
                        }

                        shopModel.shopCouponList.add(CouponModel);
                    }
                }

                // 配送券核销
                if (shop.isHasSetAddress && shop.deliverGroupExists) {
                    if (shop.currentDeliveryCouponModel != null && shop.currentDeliveryCouponModel.viewType == 1) {
                        OrderConfirmModel.CouponModel couponModel = new OrderConfirmModel.CouponModel();
                        couponModel.price = shop.currentDeliveryCouponModel.price + "";
                        couponModel.minPay = shop.currentDeliveryCouponModel.minPay + "";
                        couponModel.couponType = shop.currentDeliveryCouponModel.couponType;
                        couponModel.userCouponId = shop.currentDeliveryCouponModel.userCouponId;
                        shopModel.selectedDeliveryFeeCoupon = couponModel;
                    }
                }

                // 可用的配送券
                if (shop.isHasSetAddress && shop.deliverGroupExists) {
                    if (shop.shopDeliverFeeCouponContainer != null && CollectionUtils.isNotEmpty(shop.shopDeliverFeeCouponContainer.validCoupon)) {
                        for (ConfirmOrderInfoModel.UserCouponModel couponModel : shop.shopDeliverFeeCouponContainer.validCoupon) {
                            OrderConfirmModel.CouponModel CouponModel = new OrderConfirmModel.CouponModel();
                            CouponModel.price = couponModel.price + "";
                            CouponModel.minPay = couponModel.minPay + "";
                            CouponModel.couponType = couponModel.couponType;
                            CouponModel.userCouponId = couponModel.userCouponId;

                            if (shopModel.deliveryFeeCouponList == null) {
                                shopModel.deliveryFeeCouponList = new ArrayList<>();
                            }

                            shopModel.deliveryFeeCouponList.add(CouponModel);
                        }
                    }
                }

                // 是否包邮逻辑判断
                if (shop.isHasSetAddress && shop.deliverGroupExists) {
                    // The delivery fee is sent under the same address and delivery-group condition
                    // as delivery coupons. The free-shipping flag and its threshold are always
                    // sent.
                    shopModel.deliverFee = shop.deliverFee;
                }
                shopModel.shopDeliverFree = shop.shopDeliverFree;
                shopModel.deliverFreeMinAmount = shop.deliverFreeMinAmount;

                // 商品信息
                shopModel.productList = new ArrayList<>();
                for (ConfirmOrderInfoModel.ProductOutModel productModel : shop.productOutModelList) {
                    OrderConfirmModel.ConfirmProductModel product = new OrderConfirmModel.ConfirmProductModel();
                    product.amount = productModel.amount;
                    product.unitPrice = productModel.unitPrice;
                    product.productId = productModel.productId;
                    product.shopCouponUsable = productModel.shopCouponUsable;
                    product.platformCouponUsable = productModel.platformCouponUsable;
                    product.freshUnitPrice = productModel.freshUnitPrice;

                    shopModel.productList.add(product);
                }

                // One entry per shop, in the same order as shopOutModelList.
                model.shopDiscountInModelList.add(shopModel);
            }

            model.fresh = confirmOrderInfo.fresh;
            model.source = 2;

            OrderApi.fetchOrderConfirmation(model, new DiscountCallback(requestId, this));
        }
    }

    private void loadOrderInfo() {
        loadingHelper.showLoading();

        OrderApi.fetchConfirmOrderInfo(orderParams, new ApiCallback<ConfirmOrderInfoModel>() {
            @Override
            public void onError(String message) {
                loadingHelper.showLoadFailed();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(String code, ConfirmOrderInfoModel confirmOrderInfoModel, List<ConfirmOrderInfoModel> list, String message, String extras) {
                if (confirmOrderInfoModel != null) {
                    confirmOrderInfo = confirmOrderInfoModel;

                    // 更新收货信息布局
                    if (confirmOrderInfoModel.userAddressModel != null) {
                        ConfirmOrderAddressLayout.AddressInfo info = new ConfirmOrderAddressLayout.AddressInfo();
                        info.address = confirmOrderInfoModel.userAddressModel.receiverAddr;
                        info.name = confirmOrderInfoModel.userAddressModel.receiverName;
                        info.phone = confirmOrderInfoModel.userAddressModel.receiverPhone;
                        info.addressId = confirmOrderInfoModel.userAddressModel.addressId;
                        // This runs after confirmOrderInfo was replaced above, so the area check
                        // reads the allowed codes and message from the response just received.
                        info.limitAreaTips = getOutOfAreaMessage(confirmOrderInfoModel.userAddressModel.areaCode);
                        addressLayout.setInfoData(info);
                    } else {
                        addressLayout.setInfoData(null);
                    }

                    // Flu药品/海淘药品布局处理
                    drugRegisterLayout.needDrugRegister(confirmOrderInfoModel.hasFluDrug);
                    drugOverseaLayout.needRegister(confirmOrderInfoModel.hasOverseaDrug);

                    // 处方布局
                    otcInfoLayout.setPrescription(confirmOrderInfoModel.hasPrescription);
                    ArrayList<Integer> otcProductIds = new ArrayList<>();

                    for (ConfirmOrderInfoModel.ShopOutModel storeInfo : confirmOrderInfoModel.shopOutModelList) {
                        for (ConfirmOrderInfoModel.ProductOutModel model : storeInfo.productOutModelList) {
                            if (confirmOrderInfoModel.hasPrescription && 1 == model.otc) {
                                otcProductIds.add(model.productId);
                            }
                        }

                        // 默认选中
                        if (storeInfo.shopCouponContainer != null
                                && storeInfo.shopCouponContainer.bestCoupon != null) {
                            // The best coupons preselected here become the "selected" coupons in
                            // the discount request built by onEvent. They must be assigned before
                            // the TypedEvent is posted.
                            storeInfo.currentShopCouponModel = storeInfo.shopCouponContainer.bestCoupon;
                        }

                        if (storeInfo.shopDeliverFeeCouponContainer != null
                                && storeInfo.shopDeliverFeeCouponContainer.bestCoupon != null) {
                            storeInfo.currentDeliveryCouponModel = storeInfo.shopDeliverFeeCouponContainer.bestCoupon;
                        }
                    }

                    if (CollectionUtils.isNotEmpty(otcProductIds)) {
                        otcInfoLayout.setDrugList(otcProductIds);
                    }

                    // 平台优惠劵标记默认选中
                    if (confirmOrderInfoModel.platformCouponContainer != null && confirmOrderInfoModel.platformCouponContainer.bestCoupon != null) {
                        // As with the shop coupons, this default must be in place before the
                        // discount calculation is triggered below.
                        confirmOrderInfoModel.currentPlatformCouponModel = confirmOrderInfoModel.platformCouponContainer.bestCoupon;
                    }

                    // 门店布局
                    storeContainer.removeAllViews();

                    // The container was cleared just above, so a reload after an address change
                    // rebuilds the store list instead of appending to it. Each store view is
                    // followed by a 10 dp Space. That is why every reader of storeContainer
                    // filters its children by ConfirmOrderStoreLayout.
                    if (CollectionUtils.isNotEmpty(confirmOrderInfoModel.shopOutModelList)) {
                        for (int i = 0; i < confirmOrderInfoModel.shopOutModelList.size(); i++) {
                            ConfirmOrderInfoModel.ShopOutModel model = confirmOrderInfoModel.shopOutModelList.get(i);

                            // This must be set here, before the TypedEvent is posted at the end of
                            // this method. onEvent only sends delivery coupons and the delivery
                            // fee for shops where this flag and deliverGroupExists are both true.
                            model.isHasSetAddress = confirmOrderInfoModel.userAddressModel != null;

                            if (!model.deliverGroupExists) {
                                // Set before updateSubmitButton runs further down, where it keeps
                                // the submit button disabled once an address is present. It is
                                // only ever set to true here, and each reload replaces
                                // confirmOrderInfo with a new model.
                                confirmOrderInfo.anyStoreDeliverTemplateNoExists = true;
                            }

                            ConfirmOrderStoreLayout storeLayout = new ConfirmOrderStoreLayout(ConfirmOrderActivity.this);
                            storeLayout.setLayoutParams(new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The index i ties this view to shopOutModelList. DiscountCallback
                            // uses it to rebind the view to the same shop's updated model.
                            storeLayout.setStorePosition(i);
                            storeLayout.setStoreData(model);
                            storeContainer.addView(storeLayout);

                            Space space = new Space(ConfirmOrderActivity.this);
                            space.setLayoutParams(new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(ConfirmOrderActivity.this, 10.0F)));
                            storeContainer.addView(space);
                        }
                    }

                    // 其他
                    otherInfoLayout.setData(confirmOrderInfoModel);

                    // 底部布局
                    updateSubmitButton();

                    // 埋点
                    ConfirmOrderActivity.this.sendPageTrack(confirmOrderInfoModel);

                    // 触发优惠计算
                    EventBusHelper.post(new TypedEvent(TypedEvent.TYPE_DEFAULT));

                    loadingHelper.showLoadSuccess();
                } else {
                    loadingHelper.showLoadFailed();
                }
            }

            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }

            @Override
            public void onFailure(String code, String message, String extras) {
                loadingHelper.showLoadFailed();
                ToastUtils.show(message);
            }
        });
    }

    private void submitOrder() {
        // Ignores rapid repeat taps so one tap cannot open payment twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Nothing can be submitted until loadOrderInfo has succeeded at least once.
        if (confirmOrderInfo == null) {
            return;
        }

        final OrderSubmitModel submitModel = new OrderSubmitModel();

        // 地址
        if (addressLayout.getInfoBean() == null) {
            final CommonDialog dialog = new CommonDialog(ConfirmOrderActivity.this);
            dialog.set("", "未选择收货地址");
            dialog.setCanceledOnTouchOutside(true);
            dialog.addButton("去填写", CommonDialog.STYLE.CONFIRM_GREEN, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyNavigator.openAddressAdd(ConfirmOrderActivity.this, true);
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
            return;
        }

        // From here on the address is known to be set, so getInfoBean() is not null.
        submitModel.addressId = addressLayout.getInfoBean().addressId;


        // Flu药品信息
        if (confirmOrderInfo.hasFluDrug) {
            if (drugRegisterLayout == null || drugRegisterLayout.getData() == null) {
                final CommonDialog dialog = new CommonDialog(ConfirmOrderActivity.this);
                dialog.set("", "根据监管部门要求，购买发烧咳嗽类商品需要实名登记，请前往填写相关信息");
                dialog.setCanceledOnTouchOutside(true);
                dialog.addButton("去填写", CommonDialog.STYLE.CONFIRM_GREEN, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDrugRegisterActivity.Companion.newInstance(ConfirmOrderActivity.this, null);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                return;
            }

            submitModel.fluDrugRegistInModel = new OrderSubmitModel.DrugBuyerInfoModel();

            BaseModel baseModel = drugRegisterLayout.getData();
            // The registration data is copied field by field through a map into the submit model's
            // own type.
            submitModel.fluDrugRegistInModel.setModelByMap(baseModel.toLinkedHashMap());
        }

        // 处方药品信息
        if (confirmOrderInfo.hasPrescription) {
            if (otcInfoLayout == null || otcInfoLayout.getData() == null) {
                final CommonDialog dialog = new CommonDialog(ConfirmOrderActivity.this);
                dialog.set("", "订单内含有处方药，需凭处方预约，请填写问诊信息");
                dialog.setCanceledOnTouchOutside(true);
                dialog.addButton("去填写", CommonDialog.STYLE.CONFIRM_GREEN, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drug list collected in loadOrderInfo is passed on, so the form
                        // covers the prescription products.
                        OrderUseMedicineManInfoActivity.launch(ConfirmOrderActivity.this, null, otcInfoLayout.getDrugList());
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                return;
            }

            submitModel.prescriptionInModel = new OrderSubmitModel.PrescriptionInModel();

            DrugUserModel model = otcInfoLayout.getData();
            submitModel.prescriptionInModel.drugUserId = model.drugUserId;
            submitModel.prescriptionInModel.illnessList = model.illnessList;
            submitModel.prescriptionInModel.medicalRecordUrl = model.medicalRecordUrl;
        }

        // Overseas信息
        if (confirmOrderInfo.hasOverseaDrug) {
            if (drugOverseaLayout == null || drugOverseaLayout.getData() == null) {
                final CommonDialog dialog = new CommonDialog(ConfirmOrderActivity.this);
                dialog.set("", "海关政策要求：购买海外购商品需要提供与收货人姓名相同的身份证号码，请前往填写相关信息");
                dialog.setCanceledOnTouchOutside(true);
                dialog.addButton("去填写", CommonDialog.STYLE.CONFIRM_GREEN, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDrugOverseasRegisterActivity.Companion.newInstance(ConfirmOrderActivity.this, null);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                return;
            }

            submitModel.overseaDrugRegistInModel = new OrderSubmitModel.DrugReceiverModel();

            BaseModel baseModel = drugOverseaLayout.getData();
            submitModel.overseaDrugRegistInModel.setModelByMap(baseModel.toLinkedHashMap());
        }

        // 业务类型
        submitModel.businessType = orderParams.businessType;

        // 平台优惠
        if (otherInfoLayout.getCurrentPlatformCouponModel() != null) {
            // Coupons are read from the layouts, which hold the user's current choice, not the
            // defaults preselected in loadOrderInfo.
            submitModel.couponId = otherInfoLayout.getCurrentPlatformCouponModel().userCouponId;
        }

        // 发票布局
        if (otherInfoLayout.getOrderInvoiceParams() != null) {
            submitModel.orderInvoiceInModel = otherInfoLayout.getOrderInvoiceParams();
        }

        // 组装门店信息
        if (storeContainer != null) {
            for (int i = 0; i < storeContainer.getChildCount(); i++) {
                // Skips the Space views inserted between stores.
                if (storeContainer.getChildAt(i) instanceof ConfirmOrderStoreLayout) {
                    ConfirmOrderStoreLayout storeView = (ConfirmOrderStoreLayout) storeContainer.getChildAt(i);

                    OrderSubmitModel.OrderShopInModel shopInModel = new OrderSubmitModel.OrderShopInModel();
                    shopInModel.shopId = storeView.getStoreInfo().shopId;
                    shopInModel.message = storeView.getRemark();

                    if (storeView.getCurrentStoreCoupon() != null) {
                        shopInModel.shopCouponId = storeView.getCurrentStoreCoupon().userCouponId;
                    }

                    if (storeView.getCurrentDeliveryCoupon() != null) {
                        shopInModel.deliverFeeCouponId = storeView.getCurrentDeliveryCoupon().userCouponId;
                    }

                    // 商品信息
                    for (ConfirmOrderInfoModel.ProductOutModel product : storeView.getStoreInfo().productOutModelList) {
                        OrderSubmitModel.OrderProductInModel productInModel = new OrderSubmitModel.OrderProductInModel();
                        productInModel.amount = product.amount;
                        productInModel.productId = product.productId;
                        productInModel.promotionId = product.promotionId;
                        // Products and quantities come from the model bound to each store view,
                        // which DiscountCallback keeps up to date.
                        shopInModel.productInModelList.add(productInModel);
                    }

                    submitModel.shopInModelList.add(shopInModel);
                }
            }
        }

        // 如果实付款为0
        if (confirmOrderInfo.totalPayPrice.compareTo(BigDecimal.ZERO) <= 0) {
            // totalPayPrice is the value last written by DiscountCallback, or the loaded value if
            // no discount response has arrived yet. A total of zero or less needs explicit
            // confirmation; any positive total opens payment directly.
            final CommonDialog dialog = new CommonDialog(ConfirmOrderActivity.this);
            dialog.set("", "本次已为你抵扣全部商品，实付款为0，是否支付");
            dialog.addButton("取消", CommonDialog.STYLE.CANCEL_GRAY, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ConfirmOrderActivity.class);
                    dialog.dismiss();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ConfirmOrderActivity.class);
                    // The same submit model and total are passed as in the direct path. Only the
                    // confirmation step differs.
                    PaymentNavigator.openPrevPay(v.getContext(), submitModel, confirmOrderInfo.totalPayPrice + "", orderParams.businessType);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        } else {
            PaymentNavigator.openPrevPay(ConfirmOrderActivity.this, submitModel, confirmOrderInfo.totalPayPrice + "", orderParams.businessType);
        }

        // 埋点-提交订单
        try {
            // The event is sent once payment has been opened or the confirmation dialog is shown.
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("OrderConfirmPageSubmit")
                    .setCategory("提交订单")
                    .putProperty("orderAmount", confirmOrderInfo.totalPayPrice.doubleValue())
                    .putProperty("discount", confirmOrderInfo.totalDiscount.doubleValue())
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The enabled state and the background always change together, so a disabled button also looks
     * disabled.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitTextView.setEnabled(true);
            submitTextView.setBackgroundResource(R.drawable.bg_gradient_l_fc5d00_r_ff4219_corner_20dp);
        } else {
            submitTextView.setEnabled(false);
            submitTextView.setBackgroundResource(R.drawable.bg_solid_999999_corner_20dp);
        }
    }

    /**
     * Returns outOfAreaMessage only when all of these hold: the business type is
     * SECOND_NEW_PEOPLE, an allowed-area list is present, and no entry prefixes the code. Every
     * other case returns an empty string, including a null model or null params.
     * updateSubmitButton treats an empty string as no restriction.
     */
    private String getOutOfAreaMessage(int areaCode) {
        String message = "";

        String outCode = areaCode + "";

        if (confirmOrderInfo != null && orderParams != null) {
            // 判断是否支持该地区
            if (orderParams.businessType == BusinessType.SECOND_NEW_PEOPLE.value) {
                boolean isSupport = true;

                // 是否限定了地区
                if (CollectionUtils.isNotEmpty(confirmOrderInfo.allowedAreaCodeList)) {
                    int failedCount = 0;
                    for (Integer inCode : confirmOrderInfo.allowedAreaCodeList) {
                        // Matching is by string prefix, so an allowed entry may be shorter than
                        // the area code. Example: allowed codes [11, 3101]. Area code 110105
                        // starts with "11" and is supported. Area code 440300 matches neither
                        // entry, so failedCount reaches 2, which equals the list size.
                        if (!outCode.startsWith(inCode.toString())) {
                            failedCount++;
                        }
                    }

                    // 全部不匹配，则表示不支持该地区
                    if (failedCount == confirmOrderInfo.allowedAreaCodeList.size()) {
                        isSupport = false;
                    }
                }

                if (!isSupport) {
                    message = confirmOrderInfo.outOfAreaMessage;
                }
            }
        }

        return message;
    }

    /**
     * Params go under PARAMS_KEY. onCreate finishes immediately if they are missing.
     */
    public static void startOrderConfirm(@NonNull Context mContext, @NonNull PrescriptionOrderModel orderParams) {
        Intent targetIntent = new Intent(mContext, ConfirmOrderActivity.class);
        targetIntent.putExtra(PARAMS_KEY, orderParams);
        mContext.startActivity(targetIntent);
    }

    // 页面埋点
    private void sendPageTrack(ConfirmOrderInfoModel confirmOrderInfoModel) {
        // Ids and names are collected in parallel lists, so index n in each list refers to the
        // same product or shop.
        List<String> productIds = new ArrayList<>();
        List<String> productNames = new ArrayList<>();
        List<String> shopIds = new ArrayList<>();
        List<String> shopNames = new ArrayList<>();

        List<ConfirmOrderInfoModel.ShopOutModel> shopOutModels = confirmOrderInfoModel.shopOutModelList;

        for (ConfirmOrderInfoModel.ShopOutModel shop : shopOutModels) {
            shopIds.add(String.valueOf(shop.shopId));
            shopNames.add(shop.shopName);
            for (ConfirmOrderInfoModel.ProductOutModel product : shop.productOutModelList) {
                productIds.add(String.valueOf(product.productId));
                productNames.add(product.drugName);
            }
        }

        try {
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("OrderConfirmPage")
                    .setCategory("确认订单页")
                    .putProperty("productIds", new JSONArray(productIds))
                    .putProperty("productNames", new JSONArray(productNames))
                    .putProperty("shopIds", new JSONArray(shopIds))
                    .putProperty("shopNames", new JSONArray(shopNames))
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a discount calculation to the page. It holds the requestId of its own request, so
     * responses to superseded requests can be recognised and ignored.
     */
    public static class DiscountCallback implements ApiCallback<OrderDiscountModel> {

        public String requestId;
        /**
         * Held weakly so a pending discount request does not keep a closed activity alive. Every
         * callback must handle getActivity() returning null.
         */
        public WeakReference<ConfirmOrderActivity> activityRef;

        public DiscountCallback(String requestId, ConfirmOrderActivity activity) {
            this.requestId = requestId;
            activityRef = new WeakReference<>(activity);
        }

        public ConfirmOrderActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        public void onError(String message) {
            ConfirmOrderActivity activity = getActivity();

            if (activity != null) {
                // Any failure switches the page to the load-failed state. The message is shown
                // even when the activity is gone.
                activity.loadingHelper.showLoadFailed();
            }
            ToastUtils.show(message);
        }

        @Override
        public void onSuccess(String code, OrderDiscountModel orderDiscountModel, List<OrderDiscountModel> list, String message, String extras) {
            ConfirmOrderActivity activity = getActivity();

            if (activity == null) {
                return;
            }

            // A discount response can only be applied on top of loaded order info.
            if (activity.confirmOrderInfo == null) {
                return;
            }

            // 只处理最近一次请求的结果
            if (!TextUtils.equals(activity.requestId, requestId)) {
                return;
            }

            if (orderDiscountModel == null) {
                return;
            }

            // 刷新价格
            activity.confirmOrderInfo.totalDiscount = orderDiscountModel.actualTotalDiscount;
            activity.confirmOrderInfo.totalPayPrice = orderDiscountModel.actualPay;
            activity.confirmOrderInfo.totalStoreDiscount = orderDiscountModel.actualShopCouponDiscount;
            activity.confirmOrderInfo.totalPlatformDiscount = orderDiscountModel.actualPlatformDiscount;
            activity.confirmOrderInfo.platformCouponDiscount = orderDiscountModel.actualPlatformCouponDiscount;

            activity.confirmOrderInfo.actualFreshDiscount = orderDiscountModel.actualFreshDiscount;

            activity.confirmOrderInfo.totalUsePointForDiscount = orderDiscountModel.actualPointDiscount;
            if (activity.confirmOrderInfo.platformCouponContainer != null) {
                activity.confirmOrderInfo.platformCouponContainer.canUseIdList = orderDiscountModel.canUsePlatformUserCouponIdList;
            }

            // Shops are matched by shopId. Response entries with no matching shop are ignored, and
            // shops missing from the response keep their previous values.
            for (OrderDiscountModel.ShopDiscountOutModel out : orderDiscountModel.shopDiscountOutModelList) {
                for (ConfirmOrderInfoModel.ShopOutModel in : activity.confirmOrderInfo.shopOutModelList) {
                    if (out.shopId == in.shopId) {
                        in.actualPay = out.actualPay;
                        in.actualShopCouponDiscount = out.actualShopCouponDiscount;
                        in.actualShopDeliveryFeeDiscount = out.actualShopDeliveryFeeDiscount;
                        in.actualShopTotalDiscount = out.actualShopTotalDiscount;
                        in.actualDeliverFee = out.actualDeliverFee;
                        in.isShopDeliverFreeByCalculate = out.shopDeliverFree;

                        if (in.shopCouponContainer != null) {
                            // The ids of usable coupons are refreshed from the calculation. Coupon
                            // pickers built from these containers rely on this.
                            in.shopCouponContainer.canUseIdList = out.canUseShopUserCouponIdList;
                        }

                        if (in.shopDeliverFeeCouponContainer != null) {
                            in.shopDeliverFeeCouponContainer.canUseIdList = out.canUseShopDeliverFeeUserCouponIdList;
                        }
                    }
                }
            }

            // 更新模块布局
            if (activity.storeContainer != null && activity.storeContainer.getChildCount() > 0) {
                // Store views are rebound to their updated models by stored position. Spacers are
                // skipped by the instanceof check.
                for (int i = 0; i < activity.storeContainer.getChildCount(); i++) {
                    View view = activity.storeContainer.getChildAt(i);
                    if (view instanceof ConfirmOrderStoreLayout) {
                        ConfirmOrderStoreLayout store = ((ConfirmOrderStoreLayout) view);
                        // Guards against a position outside the current shop list.
                        if (store.getStorePosition() >= 0 && store.getStorePosition() < activity.confirmOrderInfo.shopOutModelList.size()) {
                            store.setStoreData(activity.confirmOrderInfo.shopOutModelList.get(store.getStorePosition()));
                        }
                    }
                }
            }

            activity.otherInfoLayout.setPointView(activity.confirmOrderInfo);
            activity.otherInfoLayout.setPlatformCouponDiscountLayout(activity.confirmOrderInfo);
            activity.otherInfoLayout.setPlatformEventDiscountLayout(activity.confirmOrderInfo);

            // The "already discounted" label is hidden when the total discount is zero or
            // negative.
            if (activity.confirmOrderInfo.totalDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                activity.discountTextView.setVisibility(View.GONE);
            } else {
                activity.discountTextView.setVisibility(View.VISIBLE);
                activity.discountTextView.setText(String.format("已优惠：¥%s", PriceFormatter.format(activity.confirmOrderInfo.totalDiscount.doubleValue())));
            }

            // The bottom total always shows actualPay from the latest accepted response, which is
            // also the amount submitOrder passes to payment.
            activity.moneyTextView.setText(String.format("%s", PriceFormatter.format(activity.confirmOrderInfo.totalPayPrice.doubleValue())));

        }

        @Override
        public void onFailure(String code, String message, String extras) {
            ConfirmOrderActivity activity = getActivity();

            if (activity != null) {
                activity.loadingHelper.showLoadFailed();
            }
            ToastUtils.show(message);
        }

        @Override
        public boolean onResponse(ApiResponse apiResponse) {
            return true;
        }
    }
}
