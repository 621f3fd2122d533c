package app.payment;

import android.app.Activity;
import android.os.Handler;

import app.payment.core.config.PayInfo;
import app.payment.core.provider.PaymentProvider;
import app.payment.core.provider.PaymentResultListener;
import app.payment.core.model.OrderInfo;
import app.payment.core.model.PayRequest;
import app.payment.core.model.PayResult;
import app.payment.core.model.QueryResult;
import app.payment.core.handler.PayHandler;
import app.payment.core.flow.PayFlow;
import app.payment.core.flow.PayFlowFactory;
import app.response.ApiResponse;
import app.stack.net.ApiCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentManager {

    public static int getPayChannel() {
        return INSTANCE.payChannel;
    }

    public static final PaymentManager INSTANCE = new PaymentManager();

    public static void setPaymentProvider(PaymentProvider provider) {
        PaymentManager.INSTANCE.paymentProvider = provider;
    }

    public static void setStatusListener(PaymentResultListener listener) {
        PaymentManager.INSTANCE.statusListener = listener;
    }

    public static void startPayment(Activity activity, PayRequest request, PayInfo config) {
        PaymentManager.INSTANCE.initFlow(activity, request, -1, config);
        PaymentManager.INSTANCE.startFlow();
    }

    public static void startPaymentWithChannel(Activity activity, int channel, PayInfo request) {
        PaymentManager.INSTANCE.initFlow(activity, null, channel, request);
        PaymentManager.INSTANCE.startFlow();
    }

    public static void failWith(String msg) {
        PaymentManager.INSTANCE.fail(msg);
    }

    public static void advance() {
        PaymentManager.INSTANCE.advanceFlow();
    }

    public static OrderInfo getOrderInfo() {
        return PaymentManager.INSTANCE.orderInfo;
    }

    public static PayResult getPayResult() {
        return PaymentManager.INSTANCE.payResult;
    }

    public static PayInfo getConfig() {
        return PaymentManager.INSTANCE.config;
    }

    public static PayHandler getPayHandler() {
        return PaymentManager.INSTANCE.paymentProvider != null ? PaymentManager.INSTANCE.paymentProvider.getPayHandler() : null;
    }

    public int status = -1;
    public int previousStatus = status;
    public PaymentResultListener statusListener;
    public Handler handler = new Handler();
    public int payChannel = -1;

    public WeakReference<Activity> activityRef;

    public OrderInfo orderInfo;
    public PayResult payResult;
    public PayRequest request;
    public PayFlow payType;

    public PaymentProvider paymentProvider;
    public QueryResult queryResult;
    public PayInfo config;


    private void changeStatus(int status, String msg) {
        previousStatus = this.status;
        this.status = status;
        if (statusListener != null) {
            statusListener.onStatusChanged(this.status, this.previousStatus, msg);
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
    private void initFlow(Activity activity, PayRequest request, int payChanel, PayInfo config) {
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

            payType = PayFlowFactory.create(this.config, activityRef.get());
        }
    }

    private void startFlow() {
        if (status == -1) {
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
        paymentProvider.getPayHandler().queryOrder(request, new ApiCallback<OrderInfo>() {
            @Override
            public void onError(String msg) {
                fail(msg);
            }

            @Override
            public void onSuccess(String dataMsg, OrderInfo data, List<OrderInfo> balance, String hint, String code) {
                orderInfo = data;
                payChannel = orderInfo.orderUid;
                setStatus(2);
                if (payType != null && !payType.onOrderInfo(orderInfo)) {
                    advance();
                }
            }

            @Override
            public void onFailure(String errorCode, String message, String hint) {
                fail(message);
            }

            @Override
            public boolean accept(ApiResponse apiResponse) {
                return true;
            }
        });
        setStatus(1);
    }

    private void queryPayment() {
        Class className = payType.getPayClass();
        if (config.id < 0) {
            return;
        }
        paymentProvider.getPayHandler().queryPayment(
                className, payChannel, config, new ApiCallback<PayResult>() {
                    @Override
                    public void onError(String msg) {
                        fail(msg);
                    }

                    @Override
                    public void onSuccess(String errorCode, PayResult data, List<PayResult> balance, String message, String hint) {
                        payResult = data;
                        setStatus(4);
                        if (!payType.onPayResult(data)) {
                            advance();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String message, String hint) {
                        fail(message);
                    }

                    @Override
                    public boolean accept(ApiResponse apiResponse) {
                        return true;
                    }
                });
        setStatus(3);
    }

    private void queryRefund() {
        paymentProvider.getPayHandler().queryRefund(payChannel, new ApiCallback<QueryResult>() {
            @Override
            public void onError(String msg) {
                fail(msg);
            }

            @Override
            public void onSuccess(String dataMsg, QueryResult data, List<QueryResult> balance, String hint, String code) {
                queryResult = data;
                setStatus(7);
                if (payType == null || !payType.onQueryResult(queryResult)) {
                    advance();
                }
            }

            @Override
            public void onFailure(String errorCode, String message, String hint) {
                fail(message);
            }

            @Override
            public boolean accept(ApiResponse apiResponse) {
                return true;
            }
        });
        setStatus(6);

    }


    public static void reset() {
        INSTANCE.setStatus(-1);
    }

    public static void resume() {
        if (PaymentManager.INSTANCE.status == 2) {
            PaymentManager.INSTANCE.setStatus(5);
            PaymentManager.INSTANCE.advanceFlow();
        }
    }

    public static QueryResult getQueryResult() {
        return PaymentManager.INSTANCE.queryResult;
    }

}
