/*
 * The per-shop part of an order detail. It holds the shop's identity and phone, double amounts for
 * cost, points, discounts, delivery fee and pay, a prescription flag, the buyer's message and the
 * product lines. An optional InquiryOrderInfoModel carries the inquiry's patient details and
 * picture URLs.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderShopItemModel extends BaseModel {

  public static class InquiryOrderInfoModel extends BaseModel{

    public int type;
    public int status;
    public boolean alreadyPay;
    public String name;
    public int age;
    public String gender;
    public String diseaseDescribe;
    public String allergy;
    public String preIll;
    public String clanIll;
    public String pdfUrl;
    public int liverType;
    public int kidneyType;

    public List<String> picUrls = new ArrayList<>();
  }

  public int shopId;
  public String shopName;
  public String shopLogo;
  public double productTotalCost;
  public double pointSub;
  public String paymentMsg;
  public double shopDiscount;
  public double deliverFee;
  public double deliverSub;
  public double platformDiscount;
  public double totalDiscount;
  public double realPay;
  public boolean rxOrder;
  public String message;
  public String shopPhone;

  /**
   * Not initialised, so it is null unless filled. Callers must check it before reading the patient
   * fields.
   */
  public InquiryOrderInfoModel inquiryOrderInfoOut;

  public List<OrderProductModel> productList = new ArrayList<>();

}
