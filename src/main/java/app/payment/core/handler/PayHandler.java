package app.payment.core.handler;

import app.net.ApiCallback;
import app.payment.request.PaymentRequest;
import pay.base.Order;
import pay.base.PayOrderBase;
import pay.base.ThirdPartyOrder;
import pay.common.PaymentType;

/**
 * 支付流程用到的服务端接口
 */
public interface PayHandler {

    /** 提交订单 */
    <T extends PaymentRequest> void placeOrder(T request, ApiCallback<ThirdPartyOrder> callback);

    /** 取某支付方式的支付信息 */
    <T extends PayOrderBase> void getPaymentInfo(Class<T> clazz, int orderId, PaymentType payType, ApiCallback<T> callback);

    /** 查询订单支付状态 */
    void getPaymentState(int orderId, ApiCallback<Order> callback);
}
