/*
 * Shows one order's detail screen. On create it reads the order id and uid from the intent, binds
 * the views and fetches the order; a successful response stores the OrderModel in orderInfo,
 * stamps lastRefreshTime and rebuilds every section in refreshViews. For an unpaid order with time
 * left, a one-second HandlerTickScheduler calls onTick, which subtracts the seconds elapsed since
 * that fetch from secondsLeft to redraw the countdown. When the countdown reaches zero it posts an
 * ObjectHolder event. The event() subscriber reloads on any ObjectHolder, so expiry and outside
 * posts both refresh the screen. Action buttons are rebuilt from the model's show flags on every
 * refresh.
 */
package cn.brilevo.linkpharm.component.order.activity;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageSettings;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.event.EventBusHelper;
import app.ui.BaseActivity;
import app.util2.ClipboardUtils;
import app.common.util.PriceSpanFactory;
import app.my.holder.ObjectHolder;
import app.jump.JumpHelper;
import app.order.OrderOperations;
import app.order.adapter.OrderDetailInfoAdapter;
import order.api.OrderApi;
import app.order.detail.listener.CancelOrderListener;
import app.order.detail.listener.ConfirmReceiptListener;
import app.order.model.InquiryChatButtonModel;
import app.order.model.OrderModel;
import order.view.ViewFactory;
import payment.nav.PaymentNavigator;
import lib.common.click.ClickUtils;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.ScreenUtil;
import app.util.DrawableFactory;
import lib.common.util.PagePresenter;
import app.util.PriceFormatter;
import app.util.StringUtils;
import countdown.format.TimeFormat;
import countdown.listener.TickListener;
import countdown.handler.HandlerTickScheduler;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.NoScrollListView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements TickListener {
    /**
     * Intent extra keys read in readIntentExtras; both values are passed to every status fetch.
     */
    public static final String EXTRA_ORDER_ID = "INTENT_ORDER_ID";
    public static final String EXTRA_ORDER_UID = "INTENT_ORDER_UID";
    public ImageView backArrowView;
    public TextView orderStatusText;
    public ImageView statusIconView;
    public LinearLayout unpayHeadContainer;
    public TextView unpayMoneyText;
    public TextView unpaySubText;
    public TextView statusTimeText;
    public TextView cancelReasonText;
    public LinearLayout deliveryContainer;
    public ImageView deliveryIconView;
    public TextView deliveryStatusText;
    public TextView deliveryAddressText;
    public TextView addressNameText;
    public TextView addressPhoneText;
    public TextView addressText;
    // 商品信息
    public NoScrollListView productListView;
    public LinearLayout orderInfoContainer;
    public TextView orderNoText;
    public TextView orderNoCopyText;
    public TextView orderTimeText;
    public LinearLayout payTimeContainer;
    public LinearLayout deliveryTimeContainer;
    public LinearLayout receiveTimeContainer;
    public TextView payTimeText;
    public TextView deliveryTimeText;
    public TextView receiveTimeText;
    public LinearLayout buttonContainer;
    public LinearLayout payMethodContainer;
    public TextView payMethodText;
    public RelativeLayout stickyLayout;
    public ConsecutiveScrollerLayout scrollerLayout;

    /**
     * Taken from the intent once and reused by every reload, so reloads never use ids from the
     * loaded orderInfo; a missing extra leaves 0.
     */
    public int intentOrderId;
    public int intentOrderUid;
    // 商品信息适配器
    public OrderDetailInfoAdapter productAdapter;
    /**
     * Built once in initViews and shared by the action buttons that each refresh creates anew.
     */
    public Drawable solidRedButtonBackground;
    public Drawable redOutlineButtonBackground;
    public Drawable grayButtonBackground;
    /**
     * Last successfully loaded order, null until the first fetch succeeds; click handlers,
     * refreshViews and onTick all read it.
     */
    public OrderModel orderInfo;
    /**
     * Ticks every 1000 ms. It is created in initViews, started by refreshViews only for unpaid
     * orders with secondsLeft above zero, stopped by onTick at zero and torn down in onDestroy.
     */
    public HandlerTickScheduler countdownTimer;
    /**
     * Wall-clock milliseconds when orderInfo was last set; secondsLeft counts from this moment,
     * and 0 means no data yet, which makes onTick return early.
     */
    public long lastRefreshTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_detail);
        readIntentExtras();
        initViews();
        bindListeners();
        loadOrderDetail();
        ActivityInfo.endTraceActivity(OrderDetailActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregisterIfPresent(this);
        // Undoes the addListener from initViews and stops the scheduler that refreshViews may have
        // started.
        countdownTimer.stop();
        countdownTimer.removeListener(this);
        countdownTimer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ObjectHolder holder) {
        loadOrderDetail();
    }

    private void readIntentExtras() {
        // A missing extra yields 0 for either value.
        intentOrderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        intentOrderUid = getIntent().getIntExtra(EXTRA_ORDER_UID, 0);
    }

    private void initViews() {
        backArrowView = findViewById(R.id.iv_order_detail_arrow_back);
        orderStatusText = findViewById(R.id.tv_order_detail_order_status);
        unpayHeadContainer = findViewById(R.id.ll_order_detail_un_pay_head_container);
        statusIconView = findViewById(R.id.iv_order_detail_status_icon);
        unpayMoneyText = findViewById(R.id.tv_order_detail_order_un_pay_money);
        unpaySubText = findViewById(R.id.tv_order_detail_order_un_pay_sub);
        statusTimeText = findViewById(R.id.tv_order_detail_order_status_time);
        cancelReasonText = findViewById(R.id.tv_order_detail_order_cancel_reason);
        deliveryContainer = findViewById(R.id.ll_order_detail_delivery);
        deliveryIconView = findViewById(R.id.iv_order_detail_delivery);
        deliveryStatusText = findViewById(R.id.tv_order_detail_delivery_status);
        deliveryAddressText = findViewById(R.id.tv_order_detail_delivery_address);
        addressNameText = findViewById(R.id.tv_order_detail_address_name);
        addressPhoneText = findViewById(R.id.tv_order_detail_address_phone);
        addressText = findViewById(R.id.tv_order_detail_address_address);
        productListView = findViewById(R.id.lv_order_detail_product_info);
        orderInfoContainer = findViewById(R.id.ll_order_detail_order_info);
        orderNoText = findViewById(R.id.tv_order_detail_order_no);
        orderNoCopyText = findViewById(R.id.tv_order_detail_order_no_copy);
        orderTimeText = findViewById(R.id.tv_order_detail_order_time);
        payTimeContainer = findViewById(R.id.ll_order_detail_order_pay_time);
        deliveryTimeContainer = findViewById(R.id.ll_order_detail_order_delivery_time);
        receiveTimeContainer = findViewById(R.id.ll_order_detail_order_receive_time);
        payTimeText = findViewById(R.id.tv_order_detail_order_pay_time);
        deliveryTimeText = findViewById(R.id.tv_order_detail_order_delivery_time);
        receiveTimeText = findViewById(R.id.tv_order_detail_order_receive_time);
        buttonContainer = findViewById(R.id.ll_order_detail_button);
        payMethodContainer = findViewById(R.id.ll_order_detail_order_pay_method);
        payMethodText = findViewById(R.id.tv_order_detail_order_pay_method);
        stickyLayout = findViewById(R.id.rl_order_detail_sticky);
        scrollerLayout = findViewById(R.id.sl_order_detail);

        // 初始化商品信息适配器
        productAdapter = new OrderDetailInfoAdapter(this);
        // refreshViews clears and refills this adapter on each load, so the list always mirrors
        // the latest orderInfo.
        productListView.setAdapter(productAdapter);

        // 初始化状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// M
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // 注册event bus
        EventBusHelper.registerIfAbsent(this);

        countdownTimer = new HandlerTickScheduler(1000);
        countdownTimer.addListener(this);
        // 按钮背景
        grayButtonBackground = DrawableFactory.createRoundRect(getResources().getColor(R.color.white), getResources().getColor(R.color._aaaaaa), ScreenUtil.dpToPx(this, 15));
        redOutlineButtonBackground = DrawableFactory.createRoundRect(getResources().getColor(R.color.white), getResources().getColor(R.color._ff400d), ScreenUtil.dpToPx(this, 15));
        solidRedButtonBackground = DrawableFactory.createRoundRect(getResources().getColor(R.color._ff400d), getResources().getColor(R.color._ff400d), ScreenUtil.dpToPx(this, 15));
    }

    private void bindListeners() {
        /**
         * 返回
         */
        backArrowView.setOnClickListener(v -> {
            // Back closes this screen, then records the click.
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 订单复制
        orderNoCopyText.setOnClickListener(v -> {
            // Rapid repeat taps are dropped but still tracked. The order number is copied only
            // once an order has loaded, and the toast appears only when the copy call reports
            // success.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (orderInfo != null && ClipboardUtils.copyToClipboard(this, orderInfo.sn)) {
                showToast("复制订单成功");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        // 物流信息
        deliveryContainer.setOnClickListener(v -> {
                    // Unpaid orders are opened by uid and all others by order id; the View
                    // Logistics button in addActionButtons applies the same rule.
                    if (orderInfo.orderStatus == OrderModel.ORDER_UN_PAY) {
                        OrderOperations.openDeliveryByUid(this, orderInfo.orderUid);
                    } else {
                        OrderOperations.openDelivery(this, orderInfo.orderId);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );

        // 滚动是否要显示顶部固定栏布局
        scrollerLayout.setOnVerticalScrollChangeListener((scroller, scrollY, oldScrollY) -> {
            // The sticky bar hides at the very top and appears once scrollY exceeds 50. Between
            // those, for example at scrollY 30 away from the top, its visibility is left
            // unchanged.
            if (scrollerLayout.isScrollTop()) {
                stickyLayout.setVisibility(View.GONE);
            } else {
                if (scrollY > 50) {
                    stickyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadOrderDetail() {
        // The pending indicator shown here is cleared by onResponse or onError.
        showPending();
        OrderApi.fetchOrderStatus(intentOrderId, intentOrderUid, new ApiCallback<OrderModel>() {

            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                // Clears the indicator raised in loadOrderDetail when the server answers.
                OrderDetailActivity.this.clearPending();
                return true;
            }

            @Override
            public void onError(String errMsg) {
                OrderDetailActivity.this.clearPending();
            }


            @Override
            public void onSuccess(final String code, final OrderModel data,
                                  final List<OrderModel> list, final String total,
                                  final String totalPage) {
                // The data and the timestamp are set together so onTick measures elapsed time from
                // this response.
                orderInfo = data;
                lastRefreshTime = System.currentTimeMillis();
                refreshViews();
            }

            @Override
            public void onFailure(String code, String info,
                                  String dialogImgUrl) {
                // On failure only the server's message is shown; views keep whatever the previous
                // load rendered.
                OrderDetailActivity.this.showToast(info);
            }
        });
    }

    /**
     * 刷新视图
     */
    private void refreshViews() {
        // 初始化按钮容器可见性
        buttonContainer.setVisibility(View.VISIBLE);
        // Resets the unpaid-only and cancel-reason views so a reload after a status change does
        // not leave stale sections; the unpaid branch below shows them again.
        unpayHeadContainer.setVisibility(View.GONE);
        cancelReasonText.setVisibility(View.GONE);
        unpayMoneyText.setVisibility(View.GONE);
        // 清除之前的按钮
        buttonContainer.removeAllViews();

        // The status font is loaded from assets again on every refresh.
        orderStatusText.setTypeface(Typeface
                .createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf"));
        ImageSettings.resetDefaults().load(orderInfo.statusIcon, statusIconView);
        orderStatusText.setText(orderInfo.statusMsg);
        // Status label and time are joined with nothing between them; for unpaid orders this text
        // is overwritten below with the countdown.
        statusTimeText.setText(orderInfo.statusTimeName + "" + orderInfo.statusTime);
        if (StringUtils.isNotEmpty(orderInfo.cancelReason)) {
            cancelReasonText.setText("" + orderInfo.cancelReason);
            cancelReasonText.setVisibility(View.VISIBLE);
        } else {
            cancelReasonText.setVisibility(View.GONE);
        }

        //NOTE 操作按钮
        addActionButtons(orderInfo.showCancelButton, orderInfo.showPayButton,
                orderInfo.showDeliveryButton, orderInfo.showConfirmButton,
                orderInfo.showAssessButton, orderInfo.showAlreadyAssessButton,
                orderInfo.inquiryChatButton);
        // The bar is hidden only when there is no bottom message, every show flag is false, and
        // the inquiry button is absent or not shown. These are exactly the cases in which
        // addActionButtons added no views.
        if (StringUtils.isEmpty(orderInfo.bottomMsg) && !orderInfo.showCancelButton && !orderInfo.showPayButton && !orderInfo.showDeliveryButton && !orderInfo.showConfirmButton && !orderInfo.showAssessButton && !orderInfo.showAlreadyAssessButton && (orderInfo.inquiryChatButton == null || !orderInfo.inquiryChatButton.show)) {
            // 按钮没有显示
            buttonContainer.setVisibility(View.GONE);
        }

        //NOTE 未支付
        productAdapter.clear();
        // Only unpaid orders get the countdown, the discount line and the large amount; the timer
        // starts only when seconds remain.
        if (orderInfo.orderStatus == OrderModel.ORDER_UN_PAY) {// 未支付
            if (orderInfo.secondsLeft > 0) {
                countdownTimer.start();
            }
            unpayMoneyText.setVisibility(View.VISIBLE);
            unpayHeadContainer.setVisibility(View.VISIBLE);
            unpaySubText.setText("已优惠：" + getString(R.string.rmb_symbol) + PriceFormatter.format(orderInfo.sumTotalDiscount));
            // Picks the template by size: for example, 3900 seconds is at least 3600 and uses
            // hh:mm:ss, while 1800 uses mm:ss. onTick uses the same threshold.
            if (orderInfo.secondsLeft >= 60 * 60) {
                statusTimeText.setText(orderInfo.statusTimeName + "" + TimeFormat.formatTemplate("hh:mm:ss", orderInfo.secondsLeft));
            } else {
                statusTimeText.setText(orderInfo.statusTimeName + "" + TimeFormat.formatTemplate("mm:ss", orderInfo.secondsLeft));
            }
            // smallType true is passed through to PriceSpanFactory for the amount digits.
            unpayMoneyText.setText(formatPriceSpannable(orderInfo.sumTotalCost, true));
        }

        // Button Margin
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View childView = buttonContainer.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.setMargins(ScreenUtil.dpToPx(this, 10), 0, 0, 0);
            params.height = ScreenUtil.dpToPx(this, 30);
            childView.setMinimumWidth(ScreenUtil.dpToPx(this, 80));
            childView.setLayoutParams(params);
        }

        //NOTE 物流信息
        OrderModel.LatestDeliveryModel showDelivery = orderInfo.latestDeliveryInfo;
        // With no latest delivery record the whole logistics section is hidden, along with its
        // click handler.
        if (showDelivery == null) {
            deliveryContainer.setVisibility(View.GONE);
        } else {
            deliveryStatusText.setText(showDelivery.signText);
            // The second logistics line is shown only when the status text is non-empty.
            if (StringUtils.isNotEmpty(orderInfo.latestDeliveryInfo.status)) {
                deliveryAddressText.setText(orderInfo.latestDeliveryInfo.status);
                deliveryAddressText.setVisibility(View.VISIBLE);
            } else {
                deliveryAddressText.setVisibility(View.GONE);
            }
            deliveryContainer.setVisibility(View.VISIBLE);
        }

        //NOTE 收货信息
        addressNameText.setText(orderInfo.name);
        addressPhoneText.setText(orderInfo.phone);
        addressText.setText(orderInfo.address);
        // 指定图片绘制区域(左上角的坐标,左上角的坐标,右下角的坐标,右下角的坐标)
        Drawable icon = getDrawable(R.drawable.order_ic_confirm_order_address_name);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        addressNameText.setCompoundDrawables(icon, null, null, null);
        addressNameText.setCompoundDrawablePadding(ScreenUtil.dpToPx(this, 5));

        Drawable phoneIcon = getDrawable(R.drawable.order_ic_confirm_order_address_phone);
        phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
        addressPhoneText.setCompoundDrawables(phoneIcon, null, null, null);
        addressPhoneText.setCompoundDrawablePadding(ScreenUtil.dpToPx(this, 5));

        //NOTE 商品信息
        for (int i = 0; i < orderInfo.shopItemList.size(); i++) {
            orderInfo.shopItemList.get(i).paymentMsg = orderInfo.paymentMsg;
        }
        // The adapter was cleared earlier in this method, so a reload replaces the rows rather
        // than appending.
        productAdapter.addAll(orderInfo.shopItemList);

        //NOTE 订单信息
        orderNoText.setText(orderInfo.sn);
        orderNoCopyText.setBackground(DrawableFactory.createRoundRect(getResources().getColor(R.color._f5f5f5), getResources().getColor(R.color._f5f5f5), ScreenUtil.dpToPx(this, 15)));
        // Times arrive in seconds. The 1000L suffix does the product in long, so a value like
        // 1,700,000,000 becomes 1,700,000,000,000 ms instead of wrapping in int arithmetic.
        orderTimeText.setText(PagePresenter.formatTime(orderInfo.addTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // A zero timestamp means the step has not happened, so its row is hidden; delivery and
        // receive times follow the same rule.
        if (orderInfo.payTime == 0) {
            payTimeContainer.setVisibility(View.GONE);
        } else {
            payTimeContainer.setVisibility(View.VISIBLE);
            payTimeText.setText(PagePresenter.formatTime(orderInfo.payTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        if (orderInfo.deliveryTime == 0) {
            deliveryTimeContainer.setVisibility(View.GONE);
        } else {
            deliveryTimeContainer.setVisibility(View.VISIBLE);
            deliveryTimeText.setText(PagePresenter.formatTime(orderInfo.deliveryTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        if (orderInfo.getTime == 0) {
            receiveTimeContainer.setVisibility(View.GONE);
        } else {
            receiveTimeContainer.setVisibility(View.VISIBLE);
            receiveTimeText.setText(PagePresenter.formatTime(orderInfo.getTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        // The payment method appears for paid orders with a non-empty method; unpaid orders hide
        // the row.
        if (orderInfo.alreadyPay) { //  已付款
            if (StringUtils.isNotEmpty(orderInfo.paymentMethod)) {
                payMethodContainer.setVisibility(View.VISIBLE);
                payMethodText.setText(orderInfo.paymentMethod);
            }
        } else {
            payMethodContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the currency symbol plus the formatted price. The first character is scaled to 0.8,
     * and the PriceSpanFactory span covers everything after it, so the result assumes a
     * one-character symbol.
     */
    private Spannable formatPriceSpannable(double price, boolean smallType) {
        String priceStr = getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(price);
        Spannable spannable = new SpannableString(priceStr);
        spannable.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                PriceSpanFactory.create(this, smallType),
                1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onTick() {
        // Returns until the first successful fetch, since secondsLeft has no reference time before
        // then.
        if (lastRefreshTime <= 0) {
            return;
        }
        // Integer division drops partial seconds. Example: secondsLeft 300 with 125.7 s elapsed
        // gives timePassedSec 125 and secLeft 175, which uses the mm:ss template.
        long timePassedSec = (System.currentTimeMillis() - lastRefreshTime) / 1000L;
        long secLeft = orderInfo.secondsLeft - timePassedSec;
        // At zero the timer stops and a refresh event is posted; event() reloads the order, which
        // resets lastRefreshTime and decides again whether to restart the timer.
        if (secLeft <= 0) {
            countdownTimer.stop();
            //NOTE 订单超时未支付，刷新订单
            EventBusHelper.post(new ObjectHolder("refresh order"));
        } else {
            // Only an unpaid order's status line shows the countdown; other statuses keep the text
            // from refreshViews.
            if (orderInfo.orderStatus == OrderModel.ORDER_UN_PAY) {
                String countDownTime = "";
                // 刷新时间
                if (secLeft >= 60 * 60) {
                    countDownTime = TimeFormat.formatTemplate("hh:mm:ss", secLeft);
                } else {
                    countDownTime = TimeFormat.formatTemplate("mm:ss", secLeft);
                }
                statusTimeText.setText(orderInfo.statusTimeName + "" + countDownTime);
            }
        }
    }

    /**
     * Appends buttons in a fixed order: bottom message, cancel, pay, logistics, confirm receipt,
     * assess, already assessed, inquiry. The caller must have cleared the container and set
     * orderInfo first.
     */
    private void addActionButtons(final boolean showCancelButton, boolean showPayButton, boolean showDeliveryButton, boolean showConfirmButton, boolean showAssessButton, boolean showAlreadyAssessButton, InquiryChatButtonModel inquiryChat) {
        //按钮文本不为空时，支持直接显示
        if (StringUtils.isNotEmpty(orderInfo.bottomMsg)) {
            // The bottom message is plain text with no click listener.
            buttonContainer.addView(ViewFactory.createTextView(this, orderInfo.bottomMsg, R.color._333333, null, null));
        }

        /** 取消 */
        if (showCancelButton) {
            // Cancel asks for confirmation first. Confirming calls OrderApi.fetchOrderByUid with
            // the order uid and a CancelOrderListener bound to this activity, which handles the
            // result.
            buttonContainer.addView(ViewFactory.createTextView(this, "取消订单", R.color._333333, grayButtonBackground, v -> {

                // 弹出确认对话框
                CommonDialog dialog = new CommonDialog(OrderDetailActivity.this);
                dialog.set("确定取消订单吗？", "");
                dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, v1 -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                });
                dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, v12 -> {
                    dialog.dismiss();
                    // 取消订单
                    OrderApi.fetchOrderByUid(orderInfo.orderUid, new CancelOrderListener(OrderDetailActivity.this));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v12);
                });
                dialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }));
        }
        /** 支付 */
        if (showPayButton) {
            // Pay opens payment selection keyed by the order uid, not the order id.
            buttonContainer.addView(ViewFactory.createTextView(this, "立即付款", R.color.white, solidRedButtonBackground, v -> {
                PaymentNavigator.openSelectPayment(this, orderInfo.orderUid);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }));
        }
        /** 物流 */
        if (showDeliveryButton) {
            // Uses the same uid-or-id rule as the logistics section; the enter and end calls
            // bracket the click handling.
            buttonContainer.addView(ViewFactory.createTextView(this, "查看物流", R.color._666666, grayButtonBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, OrderDetailActivity.class);
                    if (orderInfo.orderStatus == OrderModel.ORDER_UN_PAY) {
                        OrderOperations.openDeliveryByUid(OrderDetailActivity.this, orderInfo.orderUid);
                    } else {
                        OrderOperations.openDelivery(OrderDetailActivity.this, orderInfo.orderId);
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }));
        }
        /** 确认收货 */
        if (showConfirmButton) {
            // Confirm receipt also asks first; confirming sends the order id to confirmReceive,
            // and ConfirmReceiptListener handles the response.
            buttonContainer.addView(ViewFactory.createTextView(this, "确认收货", R.color._ff400d, redOutlineButtonBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, OrderDetailActivity.class);

                    // 弹出确认对话框
                    CommonDialog dialog = new CommonDialog(OrderDetailActivity.this);
                    dialog.set("已经收到商品吗？", "");
                    dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, v1 -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                    });
                    dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, v12 -> {
                        dialog.dismiss();
                        // 确认收货
                        OrderApi.confirmReceive(orderInfo.orderId, new ConfirmReceiptListener(OrderDetailActivity.this));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v12);
                    });
                    dialog.show();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }));
        }
        /** 评价订单 */
        if (showAssessButton) {
            // Assess opens the assessment page by order id.
            buttonContainer.addView(ViewFactory.createTextView(this, "评价", R.color._ff400d, redOutlineButtonBackground, v -> {
                OrderOperations.openAssess(OrderDetailActivity.this, orderInfo.orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }));
        }
        /** 已评价 */
        if (showAlreadyAssessButton) {
            // Already-assessed is display-only and has a null listener.
            buttonContainer.addView(ViewFactory.createTextView(this, "已评价", R.color._999999, grayButtonBackground, null));
        }

        // 问诊
        if (inquiryChat != null && inquiryChat.show) {
            buttonContainer.addView(ViewFactory.createTextView(this, "问诊", R.color._ff400d, redOutlineButtonBackground, v -> {
                JumpHelper.openUrl(OrderDetailActivity.this, inquiryChat.jumpPage);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }));
        }
    }
}
