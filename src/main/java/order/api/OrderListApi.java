/*
 * Wraps order-list and assessment endpoints as static calls. Each call builds a fresh TokenParams
 * map, adds its arguments and sends the map through a new plain ApiClient. The parsed model goes
 * to the given callback.
 */
package order.api;

import app.config.ApiUrls;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.order.model.AssessPointModel;
import app.order.model.OrderAssessModel;
import app.order.model.OrderListModel;
import app.order.model.OrderShopModel;

import app.net.ApiCallback;

import java.util.HashMap;

/**
 * 订单列表
 */

public class OrderListApi extends ApiClient {

    /**
     * Sends pageNo, pageSize and searchOrderStatus exactly as given to ApiUrls.orderList, with no
     * range checks.
     */
    public static void fetchOrderList(int pageNo, int pageSize, int searchOrderStatus, ApiCallback<OrderListModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        tokenUrlParams.put("pageNo", pageNo);
        tokenUrlParams.put("pageSize", pageSize);
        tokenUrlParams.put("searchOrderStatus", searchOrderStatus);
        new ApiClient().request(OrderListModel.class, ApiUrls.orderList, tokenUrlParams, apiCallback);
    }

    /**
     * Posts orderId to ApiUrls.assessOrder and parses an OrderShopModel.
     */
    public static void fetchOrderDetail(int orderId, ApiCallback<OrderShopModel> apiCallback) {
        HashMap<String, Object> tokenParams = new TokenParams();
        tokenParams.put("orderId", orderId);
        new ApiClient().request(OrderShopModel.class, ApiUrls.assessOrder, tokenParams, apiCallback);
    }

    /**
     * Copies the assessment model's flattened fields into the map and posts them to
     * ApiUrls.publishAssess, expecting an AssessPointModel.
     */
    public static void fetchFilteredOrders(OrderAssessModel shareAssessModel, ApiCallback<AssessPointModel> apiCallback) {
        HashMap<String, Object> postParams = new TokenParams();
        postParams.putAll(shareAssessModel.toLinkedHashMap());
        new ApiClient().request(AssessPointModel.class, ApiUrls.publishAssess, postParams, apiCallback);
    }


}
