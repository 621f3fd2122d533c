/*
 * Lets the user choose a payment method for an order and pay before a countdown runs out.
 * initPayment reads the extras, starts a tick timer and registers the payment provider.
 * loadOrderDetail fetches the order, records when the data arrived and binds the amount, the
 * method list and the buttons. Each tick recomputes the remaining time from that moment and the
 * server's secondsLeft, and also refreshes the leave dialog. confirmPay starts the payment manager
 * with the selected method; onPayResult refreshes cart state when the order is created and, at the
 * end, opens the success page or the order list depending on the queried order state.
 */
package cn.brilevo.linkpharm.component.payment.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.event.EventBusHelper;
import app.ui.BaseActivity;
import app.cart.action.CartEvents;
import app.cart.holder.Marker;
import app.my.holder.ObjectHolder;
import app.order.OrderOperations;
import payment.nav.PaymentNavigator;
import app.payment.type.PaymentTypeAdapter;
import app.payment.api.OrderApi;
import app.payment.order.PayOrder;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.specialpage.activity.NewerPageActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.stack.AppManager;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.PriceFormatter;
import countdown.format.TimeFormat;
import countdown.handler.HandlerTickScheduler;
import countdown.listener.TickListener;
import app.payment.PaymentManager;
import pay.callback.PaymentResultListener;
import pay.base.ThirdPartyOrder;
import app.payment.request.PaymentRequest;
import pay.base.Order;
import pay.common.BusinessType;
import pay.common.PaymentType;

import java.util.List;

public class SelectPaymentActivity extends BaseActivity implements PaymentResultListener, TickListener {

    public static final String EXTRA_ORDER_UID = "orderUid";
    public static final String EXTRA_PAYMENT_ID_GENERAL_MODEL = "paymentIdGeneralModel";
    public static final String EXTRA_COST = "cost";
    public static final String EXTRA_BUSINESS_TYPE = "businessType";

    private SelectPaymentViews views;
    /**
     * Created and started in initPayment. onDestroy stops it, detaches this listener and cancels
     * it, so ticks stop reaching a destroyed page.
     */
    private HandlerTickScheduler countdownTimer;

    private int orderUid;
    private PaymentRequest paymentIdModel;
    private String cost;
    /**
     * Null until the order request succeeds; onTick and bindOrderDetail read it.
     */
    private PayOrder orderDetail;

    // 订单数据返回的时间，用于计算剩余支付时间
    private long startTimeMillis = 0;
    /**
     * Created in bindOrderDetail. confirmPay reads its selected method, and the pay button that
     * calls confirmPay is wired only after the adapter exists.
     */
    private PaymentTypeAdapter paymentAdapter;
    /**
     * Kept so that onTick can rewrite the dialog text while it is showing.
     */
    private CommonDialog leaveDialog;
    private int businessType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(SelectPaymentActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_select_payment);

        initPayment();//初始化变量
        // Needs initPayment to have run first, for orderUid, paymentIdModel and views.
        loadOrderDetail(); // 加载订单数据
        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                .setEventName("OrderPayPage")
                .setCategory("")
                .build());
        ActivityInfo.endTraceActivity(SelectPaymentActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initPayment having run in onCreate, because countdownTimer is assigned only
        // there.
        countdownTimer.stop();
        countdownTimer.removeListener(this);
        countdownTimer.cancel();
        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                .setEventName("OrderPayPageBack")
                .setCategory("")
                .build());
    }

    private void closePage() {
        leaveDialog = new CommonDialog(this);
        leaveDialog.set(getString(R.string.payment_dialog_leave_title), getString(R.string.payment_dialog_leave_content));
        // "继续支付" only dismisses the dialog; "确认离开" dismisses it and finishes the page.
        leaveDialog.addButton("继续支付", CommonDialog.STYLE.CANCEL_GRAY, v -> leaveDialog.dismiss());
        leaveDialog.addButton("确认离开", CommonDialog.STYLE.CONFIRM_RED, v -> {
            leaveDialog.dismiss();
            finish();
        });
        leaveDialog.show();
        // Called right away so an open dialog shows the current remaining time instead of the
        // unformatted content string until the next tick.
        onTick();
    }

    private void closeOrderPages() {
        Activity confirmOrderPage = AppManager.getInstance().findActivity(ConfirmOrderActivity.class);
        if (confirmOrderPage != null) {
            AppManager.getInstance().finishActivitiesAbove(ConfirmOrderActivity.class);
            AppManager.getInstance().finishActivity(ConfirmOrderActivity.class);
            if (businessType == BusinessType.SECOND_NEW_PEOPLE.value) {
                AppManager.getInstance().finishActivity(ProductDetailActivity.class);
                AppManager.getInstance().finishActivity(NewerPageActivity.class);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onTick() {
        // Stays zero until order data arrives, so ticks before then change nothing.
        if (startTimeMillis <= 0) {
            return;
        }
        // Example: secondsLeft 1800 with data received 95 500 ms ago gives timePass 95 (integer
        // division drops the 500 ms) and leftTime 1705, shown with the mm:ss template.
        long timePass = (System.currentTimeMillis() - startTimeMillis) / 1000;
        long leftTime = orderDetail.secondsLeft - timePass;
        // At zero or below, the list is disabled and back finishes the page directly, skipping the
        // leave dialog; this repeats on every later tick.
        if (leftTime <= 0) { //倒计时结束
            views.leftTimeText.setText(TimeFormat.formatTemplate("mm:ss", 0));
            views.paymentTypeList.setEnabled(false);
            views.navigationBar.setLeftListener(v -> {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            // 3600 seconds or more uses hh:mm:ss; 3599 still uses mm:ss.
            if (leftTime >= 60 * 60) {
                views.leftTimeText.setText(TimeFormat.formatTemplate("hh:mm:ss", leftTime));
            } else {
                views.leftTimeText.setText(TimeFormat.formatTemplate("mm:ss", leftTime));
            }
            // The dialog's content template is filled with the remaining time in mm:ss, even when
            // more than an hour is left.
            if (leaveDialog != null && leaveDialog.isShowing()) {
                leaveDialog.set(
                        getString(R.string.payment_dialog_leave_title),
                        String.format(getString(R.string.payment_dialog_leave_content),
                                TimeFormat.formatTemplate("mm:ss", leftTime)));
            }
        }
    }

    private void initPayment() {
        views = new SelectPaymentViews();
        // 0 means no order yet; then paymentIdModel must be present, or loadOrderDetail closes the
        // page.
        orderUid = getIntent().getIntExtra(EXTRA_ORDER_UID, 0);
        paymentIdModel = (PaymentRequest) getIntent().getSerializableExtra(EXTRA_PAYMENT_ID_GENERAL_MODEL);
        cost = getIntent().getStringExtra(EXTRA_COST);
        businessType = getIntent().getIntExtra(EXTRA_BUSINESS_TYPE, -1);
        countdownTimer = new HandlerTickScheduler(1000);
        // The timer starts before the order loads; onTick returns early until startTimeMillis is
        // set.
        countdownTimer.start();
        countdownTimer.addListener(this);
        PaymentManager.setPaymentProvider(OrderApi::new);
    }

    /**
     * 加载订单数据
     */
    private void loadOrderDetail() {
        // Rejects only when both are missing; with just paymentIdModel, the request still goes out
        // with orderUid 0.
        if (orderUid == 0 && paymentIdModel == null) {
            showToast("订单信息有误");
            finish();
            return;
        }
        showPending();
        OrderApi.getOrder(orderUid, new ApiCallback<PayOrder>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String error) {
                showToast(error);
                clearPending();
            }

            @Override
            public void onSuccess(String result, PayOrder data,
                                  List<PayOrder> list, String errorCode, String errorMessage) {
                orderDetail = data;
                // Stamped when the response arrives, so the countdown measures secondsLeft from
                // the local receive time.
                startTimeMillis = System.currentTimeMillis();
                bindOrderDetail();
                clearPending();
            }

            @Override
            public void onFailure(String code, String error, String msg) {
                showToast(error);
                clearPending();
            }
        });
    }

    private void bindOrderDetail() {
        if (orderDetail == null) {
            return;
        }
        // For an existing order, the amount comes from the server's thirdPartyPay, formatted;
        // otherwise the cost extra is kept.
        if (orderUid > 0) {
            cost = PriceFormatter.format(orderDetail.thirdPartyPay);
        }
        views.costText.setText(cost);
        paymentAdapter = new PaymentTypeAdapter(orderDetail.payConfigList);
        views.paymentTypeList.setAdapter(paymentAdapter);
        views.paymentTypeList.setLayoutManager(new LinearLayoutManager(this));
        views.makeSurePayText.setOnClickListener(v -> {
            confirmPay();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Back asks for confirmation through closePage; this listener is set only once the order
        // has loaded.
        views.navigationBar.setLeftListener(v -> {
            closePage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    // 点击确认支付，直接进入第三方支付
    private void confirmPay() {
        // Registered on every attempt, because the end branches of onPayResult clear the listener.
        PaymentManager.setStatusListener(this);
        PaymentManager.reset();
        // Existing orders pay by uid with the chosen channel. Otherwise the request creates the
        // order, and case 2 of onPayResult picks up its uid.
        if (orderUid > 0) {
            PaymentManager.startPaymentWithChannel(this, orderUid, PaymentType.getPaymentType(paymentAdapter.getSelectedPayMethod().payId));
        } else {
            PaymentManager.startPayment(this, paymentIdModel, PaymentType.getPaymentType(paymentAdapter.getSelectedPayMethod().payId));
        }

    }

    @Override
    public void onPayResult(int resultCode, int platform, String msg) {
        switch (resultCode) {
            case 2: // 营销下单成功
                // Adopts the created order's uid, so the end case passes it to the success page
                // and later attempts in confirmPay take the uid path.
                if (orderUid <= 0) {
                    ThirdPartyOrder infoBean = PaymentManager.getOrderInfo();
                    orderUid = infoBean.orderUid;
                }
                CartEvents.postRefresh();
                CartEvents.postCartUpdated();
                EventBusHelper.post(new Marker());
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("OrderPayPagePay")
                        .setCategory("支付订单页生成订单")
                        .putSuperProperty("orderId", orderUid)
                        .build());
                break;
            case -2: // 营销下单异常
                clearPending();
                showToast(msg);
                // On an order-creation error, the order pages are closed and the order list is
                // opened.
                closeOrderPages();
                OrderOperations.openOrderList(this);
                PaymentManager.setStatusListener(null);
                break;
            case 8: // 支付流程结束
                clearPending();
                Order queryResult = PaymentManager.getQueryResult();
                // Only STATE_PAID counts as success; any other state shows "支付未完成" and opens the
                // order list.
                if (queryResult.state == Order.OrderStatus.STATE_PAID) {
                    closeOrderPages();
                    // Passes the cost from bindOrderDetail or the extra, not the queried price.
                    PaymentNavigator.openPaySuccess(this, orderUid, cost);
                } else {
                    showToast("支付未完成");
                    closeOrderPages();
                    OrderOperations.openOrderList(this);
                }
                // Posted whether or not the order was paid.
                EventBusHelper.post(new ObjectHolder("refresh order"));
                PaymentManager.setStatusListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * Non-static so that its constructor can use the activity's findViewById; initPayment builds
     * it after setContentView.
     */
    public class SelectPaymentViews {

        public YSBNavigationBar navigationBar;
        public TextView leftTimeText;
        public TextView costText;
        public RecyclerView paymentTypeList;
        public TextView makeSurePayText;

        SelectPaymentViews() {
            navigationBar = findViewById(R.id.payment_select_payment_navigation_bar);
            navigationBar.setTitle(getString(R.string.cart_payment_title));
            leftTimeText = findViewById(R.id.payment_select_payment_tv_left_time);
            costText = findViewById(R.id.payment_select_payment_tv_cost);
            costText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf"));
            paymentTypeList = findViewById(R.id.payment_select_payment_rv_payment_type_list);
            makeSurePayText = findViewById(R.id.payment_select_payment_tv_make_sure_pay);
        }

    }

}
