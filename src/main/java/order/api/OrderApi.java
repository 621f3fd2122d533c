/*
 * Wraps order-related server calls in static methods that each build a parameter map from a new
 * TokenParams and pass it, with an endpoint from ApiUrls, an expected response class and the
 * caller's callback, to the request method inherited from ApiClient. Parameters come either from a
 * model's map form, copied in with putAll, or from single values put under fixed keys. Every call
 * creates its own OrderApi instance, so the methods share no state and need no call order. Results
 * reach the caller only through the callback.
 */
package order.api;

import app.config.ApiUrls;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.order.model.DeliveryInfoModel;
import app.order.model.DiagnosisItem;
import app.order.model.DrugBuyerModel;
import app.order.model.DrugReceiverInfoModel;
import app.order.model.DrugUserModel;
import app.order.model.OrderConfirmModel;
import app.order.model.OrderDiscountModel;
import app.order.model.OrderModel;
import app.order.model.OrderSubmitModel;
import app.order.model.PrescriptionOrderModel;

import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import app.stack.model.BaseModel;
import app.net.ApiCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 订单相关的api
 */

public class OrderApi extends ApiClient {

    public static void checkFluDrugRegistInfo(OrderSubmitModel.DrugBuyerInfoModel buyerInfoModel, ApiCallback<BaseModel> apiCallback) {

        HashMap<String, Object> tokenUrlParams = new TokenParams();
        // putAll runs after the TokenParams map is built, so any key from the model that already
        // exists in that map replaces the earlier value.
        tokenUrlParams.putAll(buyerInfoModel.toLinkedHashMap());
        new OrderApi().request(BaseModel.class, ApiUrls.checkFluDrugRegistInfo, tokenUrlParams, apiCallback);
    }

    public static void checkOverseaDrugRegistInfo(OrderSubmitModel.DrugReceiverModel buyerInfoModel, ApiCallback<BaseModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        tokenUrlParams.putAll(buyerInfoModel.toLinkedHashMap());
        new OrderApi().request(BaseModel.class, ApiUrls.checkOverseaDrugRegistInfo, tokenUrlParams, apiCallback);
    }

    public static void fetchConfirmOrderInfo(PrescriptionOrderModel orderModel, ApiCallback<ConfirmOrderInfoModel> apiCallback) {
        HashMap<String, Object> postParams = new TokenParams();
        postParams.putAll(orderModel.toLinkedHashMap());
        new OrderApi().request(ConfirmOrderInfoModel.class, ApiUrls.orderConfirmInfo, postParams, apiCallback);
    }

    /**
     * Sends the single orderUid to the ApiUrls.cancelOrder endpoint with null as the response
     * class and an untyped callback, leaving the result type to request and the callback.
     */
    public static void fetchOrderByUid(int orderUid, ApiCallback apiCallback) {
        HashMap<String, Object> tokenParams = new TokenParams();
        tokenParams.put("orderUid", orderUid);
        new OrderApi().request(null, ApiUrls.cancelOrder, tokenParams, apiCallback);
    }

    public static void confirmReceive(int orderId, ApiCallback apiCallback) {
        HashMap<String, Object> tokenParams = new TokenParams();
        tokenParams.put("orderId", orderId);
        new OrderApi().request(null, ApiUrls.confirmReceive, tokenParams, apiCallback);
    }

    public static void fetchDrugUser(int drugUserId, ApiCallback<BaseModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        tokenUrlParams.put("drugUserId", drugUserId);
        // Passes null as the response class even though the callback is typed for BaseModel, and
        // sends drugUserId to the ApiUrls.deleteDrugUser endpoint.
        new OrderApi().request(null, ApiUrls.deleteDrugUser, tokenUrlParams, apiCallback);
    }

    public static void fetchOrderDetailByIds(int orderId, int orderUid, ApiCallback<DeliveryInfoModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        // An id is sent only when it is positive, so zero or negative means "not given". For
        // example, orderId 0 and orderUid 57 send only orderUid. If both are positive, both keys
        // go out. If neither is, the map holds only what TokenParams starts with.
        if (orderId > 0) {
            tokenUrlParams.put("orderId", orderId);
        }
        if (orderUid > 0) {
            tokenUrlParams.put("orderUid", orderUid);
        }
        new OrderApi().request(DeliveryInfoModel.class, ApiUrls.deliveryInfo, tokenUrlParams, apiCallback);
    }

    public static void fetchOrderStatus(int orderId, int orderUid, ApiCallback<OrderModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        // Uses the same positive-only filtering as fetchOrderDetailByIds, but sends to the
        // orderDetail endpoint and parses the reply as OrderModel.
        if (orderId > 0) {
            tokenUrlParams.put("orderId", orderId);
        }
        if (orderUid > 0) {
            tokenUrlParams.put("orderUid", orderUid);
        }
        new OrderApi().request(OrderModel.class, ApiUrls.orderDetail, tokenUrlParams, apiCallback);
    }

    public static void fetchDefaultOrderInfo(ApiCallback<DrugUserModel> apiCallback) {
        TokenParams tokenUrlParams = new TokenParams();
        // Sends no parameters of its own; the request carries only what TokenParams starts with.
        new OrderApi().request(DrugUserModel.class, ApiUrls.drugUserList, tokenUrlParams, apiCallback);
    }

    public static void saveOrderDefaults(DrugUserModel orderGeneralModel, ApiCallback<BaseModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        tokenUrlParams.putAll(orderGeneralModel.toLinkedHashMap());
        new OrderApi().request(null, ApiUrls.saveDrugUser, tokenUrlParams, apiCallback);
    }

    public static void fetchDrugList(ApiCallback<DrugReceiverInfoModel> apiCallback) {
        TokenParams tokenUrlParams = new TokenParams();
        new OrderApi().request(DrugReceiverInfoModel.class, ApiUrls.latestOverseaDrugRegistInfo, tokenUrlParams, apiCallback);
    }

    public static void searchDrugs(String keyword, ApiCallback<DiagnosisItem> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        tokenUrlParams.put("keyword", keyword);
        new OrderApi().request(DiagnosisItem.class, ApiUrls.searchIllnessTag, tokenUrlParams, apiCallback);
    }

    public static void fetchDrugsByIds(List<Integer> drugIds, ApiCallback<DiagnosisItem> apiCallback) {
        HashMap<String, Object> tokenParams = new TokenParams();
        // The whole list is stored as one value under "drugList", not spread into separate
        // entries. HashMap.put keeps the list reference, so changes made to the list before the
        // request reads it would be sent.
        tokenParams.put("drugList", drugIds);
        new OrderApi().request(DiagnosisItem.class, ApiUrls.illnessTagByDrugList, tokenParams, apiCallback);
    }

    public static void fetchOrderConfirmation(OrderConfirmModel orderConfirmModel, ApiCallback<OrderDiscountModel> apiCallback) {
        HashMap<String, Object> tokenUrlParams = new TokenParams();
        // Copies the model through toMap, unlike the other model-based methods here, which use
        // toLinkedHashMap.
        tokenUrlParams.putAll(orderConfirmModel.toMap());
        new OrderApi().request(OrderDiscountModel.class, ApiUrls.calculateDiscount, tokenUrlParams, apiCallback);
    }

    public static void fetchDiseaseList(ApiCallback<DrugBuyerModel> apiCallback) {
        TokenParams tokenUrlParams = new TokenParams();
        // Like fetchDrugList, this sends no parameters of its own and reads the latest flu
        // registration endpoint, parsed as DrugBuyerModel.
        new OrderApi().request(DrugBuyerModel.class, ApiUrls.latestFluDrugRegistInfo, tokenUrlParams, apiCallback);
    }

}
