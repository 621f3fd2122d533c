/*
 * Runs one process-wide payment flow as a status machine on a shared instance: place an order,
 * fetch payment info, pay, then query the order state. Static entry points start, advance, resume,
 * fail or reset the flow. Each step is posted to a Handler, calls the provider's PayHandler, and
 * on success stores the result and moves the status on. A PaymentProvider must be set before
 * starting, and an optional listener is told of step changes. Status -1 is idle, -2 is failed and
 * 8 is finished.
 */
package app.payment;

import android.app.Activity;
import android.os.Handler;

import pay.common.PaymentType;
import app.payment.core.provider.PaymentProvider;
import pay.callback.PaymentResultListener;
import pay.base.ThirdPartyOrder;
import app.payment.request.PaymentRequest;
import pay.base.PayOrderBase;
import pay.base.Order;
import app.payment.core.handler.PayHandler;
import pay.core.BasePayment;
import app.payment.core.flow.PayFlowFactory;
import app.response.ApiResponse;
import app.net.ApiCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentManager {

    /**
     * This is the channel passed to startPaymentWithChannel, or the order's orderUid once ordering
     * succeeds. It is -1 when there is none.
     */
    public static int getPayChannel() {
        return INSTANCE.payChannel;
    }

    public static final PaymentManager INSTANCE = new PaymentManager();

    /**
     * Must be set before a flow starts, because the query steps call
     * paymentProvider.getPayHandler() without a null check.
     */
    public static void setPaymentProvider(PaymentProvider provider) {
        PaymentManager.INSTANCE.paymentProvider = provider;
    }

    public static void setStatusListener(PaymentResultListener listener) {
        PaymentManager.INSTANCE.statusListener = listener;
    }

    /**
     * Starts at ordering (status 0) because the channel is -1. The call is ignored while a flow is
     * running, since initFlow and startFlow only act on idle, finished or failed status.
     */
    public static void startPayment(Activity activity, PaymentRequest request, PaymentType config) {
        PaymentManager.INSTANCE.initFlow(activity, request, -1, config);
        PaymentManager.INSTANCE.startFlow();
    }

    /**
     * Skips ordering: a known channel sends startFlow straight to status 2, which fetches payment
     * info for that channel.
     */
    public static void startPaymentWithChannel(Activity activity, int channel, PaymentType request) {
        PaymentManager.INSTANCE.initFlow(activity, null, channel, request);
        PaymentManager.INSTANCE.startFlow();
    }

    /**
     * Moves the flow to failed (-2) and passes msg to the listener. A new flow may then be
     * started.
     */
    public static void failWith(String msg) {
        PaymentManager.INSTANCE.fail(msg);
    }

    /**
     * Runs the step for the current status. The success callbacks call it only when payType did
     * not take over the step, so in that case something else must call it to continue.
     */
    public static void advance() {
        PaymentManager.INSTANCE.advanceFlow();
    }

    public static ThirdPartyOrder getOrderInfo() {
        return PaymentManager.INSTANCE.orderInfo;
    }

    public static PayOrderBase getPayResult() {
        return PaymentManager.INSTANCE.payResult;
    }

    public static PaymentType getConfig() {
        return PaymentManager.INSTANCE.config;
    }

    public static PayHandler getPayHandler() {
        return PaymentManager.INSTANCE.paymentProvider != null ? PaymentManager.INSTANCE.paymentProvider.getPayHandler() : null;
    }

    /**
     * previousStatus also starts at -1, because field initialisers run in textual order.
     */
    public int status = -1;
    public int previousStatus = status;
    public PaymentResultListener statusListener;
    /**
     * The no-arg Handler binds to the Looper of the thread that first initialises this class, so
     * every step runs there.
     */
    public Handler handler = new Handler();
    public int payChannel = -1;

    public WeakReference<Activity> activityRef;

    public ThirdPartyOrder orderInfo;
    public PayOrderBase payResult;
    public PaymentRequest request;
    public BasePayment payType;

    public PaymentProvider paymentProvider;
    public Order queryResult;
    public PaymentType config;


    /**
     * Saves the old status before overwriting it, so the listener gets (new, old, msg). msg is
     * null for ordinary steps and holds the error text for failures.
     */
    private void changeStatus(int status, String msg) {
        previousStatus = this.status;
        this.status = status;
        if (statusListener != null) {
            statusListener.onPayResult(this.status, this.previousStatus, msg);
        }
    }

    private void setStatus(int status) {
        changeStatus(status, null);
    }

    private void fail(String msg) {
        changeStatus(-2, msg);
    }

    /**
     * 初始化支付流程
     *
     * @param payChanel 优先payChanel
     */
    private void initFlow(Activity activity, PaymentRequest request, int payChanel, PaymentType config) {
        // Only idle (-1), finished (8) or failed (-2) flows are reinitialised; otherwise nothing
        // changes. The reset writes status directly, so the listener is not notified.
        if (status == -1
                || status == 8 || status == -2) {
            status = -1;
            previousStatus = status;
            orderInfo = null;
            payResult = null;
            queryResult = null;

            activityRef = new WeakReference<>(activity);
            this.request = request;
            this.payChannel = payChanel;
            this.config = config;

            // The flow checks payType for null before using it.
            payType = PayFlowFactory.create(this.config, activityRef.get());
        }
    }

    private void startFlow() {
        if (status == -1) {
            // Example: startPaymentWithChannel(a, 12, t) sets payChannel to 12, so status goes
            // from -1 to 2 and advanceFlow fetches payment info.
            if (payChannel != -1) {
                setStatus(2);
            } else {
                setStatus(0);
            }
            advanceFlow();
        }
    }

    /**
     * 按当前状态推进支付流程
     */
    private void advanceFlow() {
        // Posting defers the step, and the status is read when the Runnable runs, not when it is
        // posted. Statuses with no case, such as 1, 3 or 6, do nothing.
        handler.post(() -> {
            switch (status) {
                case 0:
                    queryOrder();
                    break;
                case 2:
                    if (payType != null) {
                        queryPayment();
                    } else {
                        changeStatus(-2, "continue process need choose a pay type, if you no need to get payment info, please use skip method to skip this process!");
                    }
                    break;
                // Status 4 follows a payment attempt and 5 comes from resume(); both query the
                // order state.
                case 4:
                case 5:
                    queryRefund();
                    break;
                case 7:
                    setStatus(8);
                    break;
            }
        });

    }

    private void queryOrder() {
        paymentProvider.getPayHandler().placeOrder(request, new ApiCallback<ThirdPartyOrder>() {
            @Override
            public void onError(String msg) {
                fail(msg);
            }

            @Override
            public void onSuccess(String dataMsg, ThirdPartyOrder data, List<ThirdPartyOrder> balance, String hint, String code) {
                orderInfo = data;
                // The order's orderUid becomes the channel used by the payment-info and state
                // queries.
                payChannel = orderInfo.orderUid;
                setStatus(2);
                // If payWithThirdParty returns false, the flow goes straight on to fetching
                // payment info. If it returns true, the flow waits at status 2 for advance() or
                // resume().
                if (payType != null && !payType.payWithThirdParty(orderInfo)) {
                    advance();
                }
            }

            @Override
            public void onFailure(String errorCode, String message, String hint) {
                fail(message);
            }

            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }
        });
        // Status 1 marks the order request as issued; the success callback moves it to 2.
        setStatus(1);
    }

    private void queryPayment() {
        Class className = payType.getPayClass();
        // A negative config id stops here without sending a request, and the status stays at 2.
        if (config.id < 0) {
            return;
        }
        paymentProvider.getPayHandler().getPaymentInfo(
                className, payChannel, config, new ApiCallback<PayOrderBase>() {
                    @Override
                    public void onError(String msg) {
                        fail(msg);
                    }

                    @Override
                    public void onSuccess(String errorCode, PayOrderBase data, List<PayOrderBase> balance, String message, String hint) {
                        payResult = data;
                        setStatus(4);
                        // If pay(data) returns false, the flow goes on to query the order state;
                        // otherwise it waits at 4 for advance().
                        if (!payType.pay(data)) {
                            advance();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String message, String hint) {
                        fail(message);
                    }

                    @Override
                    public boolean onResponse(ApiResponse apiResponse) {
                        return true;
                    }
                });
        setStatus(3);
    }

    private void queryRefund() {
        paymentProvider.getPayHandler().getPaymentState(payChannel, new ApiCallback<Order>() {
            @Override
            public void onError(String msg) {
                fail(msg);
            }

            @Override
            public void onSuccess(String dataMsg, Order data, List<Order> balance, String hint, String code) {
                queryResult = data;
                setStatus(7);
                // With no payType, or when payWithOrder returns false, the flow advances from 7 to
                // 8.
                if (payType == null || !payType.payWithOrder(queryResult)) {
                    advance();
                }
            }

            @Override
            public void onFailure(String errorCode, String message, String hint) {
                fail(message);
            }

            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }
        });
        setStatus(6);

    }


    /**
     * Only sets status to -1 and notifies the listener. The stored order and results remain until
     * the next initFlow clears them.
     */
    public static void reset() {
        INSTANCE.setStatus(-1);
    }

    /**
     * Acts only while waiting at status 2. It moves to 5 so that advanceFlow queries the order
     * state instead of fetching payment info again.
     */
    public static void resume() {
        if (PaymentManager.INSTANCE.status == 2) {
            PaymentManager.INSTANCE.setStatus(5);
            PaymentManager.INSTANCE.advanceFlow();
        }
    }

    public static Order getQueryResult() {
        return PaymentManager.INSTANCE.queryResult;
    }

}
