package app.payment.api;

import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.order.model.InquiryChatButtonModel;
import app.payment.order.PayOrder;
import app.product.model2.ProductListResult;
import app.config.ApiUrls;
import lib.base.net.ApiCallback;
import lib.base.net.ListApiCallback;
import lib.pay.core.contract.PaymentApi;
import lib.pay.core.data.PaymentRequest;
import lib.pay.core.data.PaymentResponse;
import lib.pay.core.data.PaymentStateResult;
import lib.pay.core.data.PlaceOrderResult;
import lib.pay.core.model.PayType;

import java.util.HashMap;

public class OrderApi extends ApiClient implements PaymentApi {

    public static void getOrder(int orderUid, ApiCallback<PayOrder> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderId", orderUid);
        new OrderApi().request(PayOrder.class, ApiUrls.paySwitchConfig, params, callback);
    }

    public static void getOrderUid(int orderUid, ApiCallback<InquiryChatButtonModel> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderUid", orderUid);
        new OrderApi().request(InquiryChatButtonModel.class, ApiUrls.showInquiryChat, params, callback);
    }

    @Override
    public <T extends PaymentRequest> void placeOrder(T request, ApiCallback<PlaceOrderResult> callback) {
        HashMap params = new TokenParams();
        params.putAll(request.toMap());
        request(PlaceOrderResult.class, ApiUrls.placeOrder, params, callback);
    }

    @Override
    public <T extends PaymentResponse> void getPaymentInfo(Class<T> clazz, int orderId, PayType payType, ApiCallback<T> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderId", orderId);
        params.put("payId", payType.id);
        new OrderApi().request(clazz, ApiUrls.paymentInfo, params, callback);
    }

    @Override
    public void getPaymentState(int orderId, ApiCallback<PaymentStateResult> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderId", orderId);
        new OrderApi().request(PaymentStateResult.class, ApiUrls.paymentState, params, callback);
    }

    public static void getEvaluateList( Object tag, int page, int pageSize,int shopId, ListApiCallback<ProductListResult> callback) {
        HashMap<String, Object> map = new TokenParams();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("shopId", shopId);
        new OrderApi().request(tag, ProductListResult.class, ApiUrls.paySuccessRecommend, map, callback);
    }
}
