package app.payment.api;

import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.order.model.InquiryChatButtonModel;
import app.payment.order.PayOrder;
import app.product.model2.ProductListResult;
import app.config.ApiUrls;
import app.net.ApiCallback;
import app.net.TaggedApiCallback;
import app.payment.core.handler.PayHandler;
import app.payment.request.PaymentRequest;
import pay.base.PayOrderBase;
import pay.base.Order;
import pay.base.ThirdPartyOrder;
import pay.common.PaymentType;

import java.util.HashMap;

public class OrderApi extends ApiClient implements PayHandler {

    public static void getOrder(int orderUid, ApiCallback<PayOrder> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderId", orderUid);
        new OrderApi().request(PayOrder.class, ApiUrls.paySwitchConfig, params, callback);
    }

    public static void getInquiryChatButton(int orderUid, ApiCallback<InquiryChatButtonModel> callback) {
        HashMap<String, Object> params = new TokenParams();
        // This endpoint takes the key "orderUid" rather than the "orderId" used by the other
        // calls, and the name must match what the server reads.
        params.put("orderUid", orderUid);
        new OrderApi().request(InquiryChatButtonModel.class, ApiUrls.showInquiryChat, params, callback);
    }

    @Override
    public <T extends PaymentRequest> void placeOrder(T request, ApiCallback<ThirdPartyOrder> callback) {
        HashMap params = new TokenParams();
        // Request fields are copied in after the TokenParams entries, so any key in
        // request.toMap() with the same name replaces the preset value.
        params.putAll(request.toMap());
        request(ThirdPartyOrder.class, ApiUrls.placeOrder, params, callback);
    }

    @Override
    public <T extends PayOrderBase> void getPaymentInfo(Class<T> clazz, int orderId, PaymentType payType, ApiCallback<T> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderId", orderId);
        params.put("payId", payType.id);
        new OrderApi().request(clazz, ApiUrls.paymentInfo, params, callback);
    }

    @Override
    public void getPaymentState(int orderId, ApiCallback<Order> callback) {
        HashMap<String, Object> params = new TokenParams();
        params.put("orderId", orderId);
        new OrderApi().request(Order.class, ApiUrls.paymentState, params, callback);
    }

    /**
     * The tag is handed to request along with the callback. page and pageSize are sent as given,
     * with no range check.
     */
    public static void getPaySuccessRecommendList( Object tag, int page, int pageSize,int shopId, TaggedApiCallback<ProductListResult> callback) {
        HashMap<String, Object> map = new TokenParams();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("shopId", shopId);
        new OrderApi().request(tag, ProductListResult.class, ApiUrls.paySuccessRecommend, map, callback);
    }
}
