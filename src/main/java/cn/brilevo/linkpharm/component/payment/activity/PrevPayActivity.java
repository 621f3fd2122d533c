/*
 * Starts payment without a page of its own. onCreate shows a pending indicator, registers OrderApi
 * as the payment provider, then reads the intent extras. With an existing order uid it goes
 * straight to the payment-selection page. Otherwise it starts the payment manager with the
 * serialized request and reacts to result codes in onPayResult: it forwards to payment selection
 * or the success page, or resets on error and at the end. closeOrderPages trims the
 * order-confirmation pages from the stack around these hand-offs.
 */
package cn.brilevo.linkpharm.component.payment.activity;

import android.app.Activity;
import android.os.Bundle;

import app.event.EventBusHelper;
import app.common.util.ToastUtils;
import app.ui.BaseActivity;
import app.cart.action.CartEvents;
import app.cart.holder.Marker;
import payment.nav.PaymentNavigator;
import app.payment.api.OrderApi;

import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.specialpage.activity.NewerPageActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import app.stack.AppManager;
import app.util.PriceFormatter;
import app.payment.PaymentManager;
import pay.callback.PaymentResultListener;
import pay.base.ThirdPartyOrder;
import app.payment.request.PaymentRequest;
import pay.base.Order;
import pay.common.BusinessType;

/**
 * 支付框架的准备页面
 */
public class PrevPayActivity extends BaseActivity implements PaymentResultListener {

    public static final String EXTRA_ORDER_UID = "orderUid";
    public static final String EXTRA_PAYMENT_ID_GENERAL_MODEL = "paymentIdGeneralModel";
    public static final String EXTRA_BUSINESS_TYPE = "businessType";

    private int orderUid;
    private PaymentRequest paymentIdModel;
    /**
     * Set to -1 when the extra is missing; compared only in closeOrderPages.
     */
    private int businessType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(PrevPayActivity.class.getName());
        super.onCreate(savedInstanceState);
        showPending();
        // Set before loadIntentAndPay so the manager has a provider when startPayment runs.
        PaymentManager.setPaymentProvider(OrderApi::new);
        loadIntentAndPay();
        ActivityInfo.endTraceActivity(PrevPayActivity.class.getName());
    }

    private void loadIntentAndPay() {
        orderUid = getIntent().getIntExtra(EXTRA_ORDER_UID, 0);
        paymentIdModel = (PaymentRequest) getIntent().getSerializableExtra(EXTRA_PAYMENT_ID_GENERAL_MODEL);
        businessType = getIntent().getIntExtra(EXTRA_BUSINESS_TYPE, -1);
        // Example: orderUid 123 skips the payment manager entirely; 0 (a missing extra) means no
        // order exists yet, and paymentIdModel drives the flow.
        if (orderUid > 0) { //已下单
            PaymentNavigator.openSelectPaymentForOrder(this, orderUid);
            closeOrderPages();
            clearPending();
        } else { //未下单
            startPaymentSdk();
        }
    }

    private void startPaymentSdk() {
        PaymentManager.reset();
        PaymentManager.setStatusListener(this);
        // Passes null for the channel, where SelectPaymentActivity passes the chosen type; results
        // arrive in onPayResult through the listener set just before.
        PaymentManager.startPayment(this, paymentIdModel, null);
    }

    @Override
    public void onPayResult(int resultCode, int platform, String msg) {
        switch (resultCode) {
            case 2: //跳转到支付选择页面
                CartEvents.postRefresh();
                CartEvents.postCartUpdated();
                EventBusHelper.post(new Marker());
                ThirdPartyOrder payResult = PaymentManager.getOrderInfo();
                // With thirdPartyPay filled, the same payment session continues through resume.
                // Otherwise the session is reset and the user picks a method for the newly created
                // payResult.orderUid.
                if (payResult.thirdPartyPay != null && !payResult.thirdPartyPay.isEmpty()) { //营销返回的第三方支付的情况
                    PaymentManager.resume();
                } else {
                    PaymentManager.reset();
                    closeOrderPages();
                    PaymentNavigator.openSelectPaymentForOrder(this, payResult.orderUid);
                }
                break;
            case -2:
                // The page finishes only when there is a message to show; with a null msg it stays
                // open, with pending cleared.
                if (msg != null) {
                    ToastUtils.show(msg);
                    finish();
                }
                PaymentManager.reset();
                clearPending();
                PaymentManager.setStatusListener(null);
                break;
            case 7:
                Order queryResult = PaymentManager.getQueryResult();
                closeOrderPages();
                // The success page gets the queried order's uid and its price formatted by
                // PriceFormatter, not values from the intent.
                PaymentNavigator.openPaySuccess(this, queryResult.orderUId, PriceFormatter.format(queryResult.price));
                break;
            case 8: // 结束
                PaymentManager.reset();
                clearPending();
                PaymentManager.setStatusListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * If ConfirmOrderActivity is in the stack, it and the pages above it are finished. For the
     * SECOND_NEW_PEOPLE business type the product-detail and newer pages are finished too.
     * Otherwise only this page finishes.
     */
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
}
