/*
 * Request body for placing an order. It extends PaymentRequest, so the payment fields travel in
 * the same object. It holds an address id, a business type, a coupon id and one OrderShopInModel
 * per shop, each with its products, message, and shop and delivery-fee coupon ids. Optional
 * invoice, prescription and two registration sections ride alongside.
 */
package app.order.model;

import app.payment.request.PaymentRequest;
import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitModel extends PaymentRequest {

  public static class OrderProductInModel extends BaseModel {

    public int productId;

    public int amount;

    public int promotionId;

  }

  public static class OrderShopInModel extends BaseModel {

    public int shopId;

    public String message;

    public List<OrderProductInModel> productInModelList = new ArrayList<>();

    /**
     * Coupon ids are long, matching OrderConfirmModel.CouponModel.userCouponId, so a selected
     * coupon's id can be copied here directly.
     */
    public long shopCouponId;

    public long deliverFeeCouponId;

  }

  public static class DrugBuyerInfoModel extends BaseModel {

    public String drugUserName;
    public String drugUserIdcard;

    public String drugBuyerName;
    public String drugBuyerIdcard;
    public String drugBuyerPhone;

    public double temperature;

    public int bdangerHis;
    public String drugUserAddr;
    public int drugUserStreetid;
    public String drugUserPhone;

  }

  public static class DrugReceiverModel extends BaseModel {

    public String drugReceiverName;
    public String drugReceiverIdcard;
  }

  public static class InvoiceModel extends BaseModel {

    public int isEInvoice;

    public int invoiceType;

    /**
     * 发票抬头
     */
    public String invoiceTitle;

    /**
     * 电子发票接收邮箱
     */
    public String email;

    /**
     * 纳税人识别号
     */
    public String taxNo;

    public int containsDetail;

    public int titleType;

  }

  public static class PrescriptionInModel extends BaseModel {

    public int drugUserId;

    public String rxUrl;

    public String medicalRecordUrl;

    /**
     * Reuses DrugUserModel.IllnessModel, so illness entries carry the same code and name pair as
     * the user profile.
     */
    public List<DrugUserModel.IllnessModel> illnessList;
  }

  public int addressId;

  public int businessType;

  /**
   * 订单商铺信息
   */
  public List<OrderShopInModel> shopInModelList = new ArrayList<>();

  /**
   * Invoice and prescription start explicitly null, and the two registration sections below are
   * null by default. A consumer must treat all four sections as optional.
   */
  public InvoiceModel orderInvoiceInModel = null;
  public PrescriptionInModel prescriptionInModel = null;

  public DrugBuyerInfoModel fluDrugRegistInModel;

  public DrugReceiverModel overseaDrugRegistInModel;

  public long couponId;

}
