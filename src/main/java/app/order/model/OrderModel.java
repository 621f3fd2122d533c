/*
 * Full detail of one order: ids and serial number, contact and address, status message, time and
 * code, payment totals, action-button flags, long timestamps, cancel reason and assessment points.
 * It also holds the per-shop items and a LatestDeliveryModel summary of the newest delivery event.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderModel extends BaseModel {


  public static class LatestDeliveryModel extends BaseModel {

    /**
     * 投递状态
     */
    public String status;

    /**
     * 投递时间
     */
    public String time;

    public boolean sign;

    /**
     * 签收描述
     */
    public String signText;
  }

  /**
   * Status codes. The list tabs pass the same numbers as literals: UnPayOrderFragment returns 1,
   * matching ORDER_UN_PAY, and so on up to 5. A change here must be mirrored in those fragments.
   */
  public static final int ORDER_UN_PAY = 1;

  public static final int ORDER_UN_REVIEW = 2;

  public static final int ORDER_UN_DELIVERY = 3;

  public static final int ORDER_UN_RECEIVE = 4;

  public static final int ORDER_UN_EVALUATE = 5;

  public static final int ORDER_FINISHED_EVALUATE = 6;

  /**
   * Stands apart from the sequential codes 1 to 6, and no list tab queries with it.
   */
  public static final int ORDER_ORDER_FINISHED = 100;

  public int orderId;

  public int orderUid;
  public String sn;

  public String phone;

  public String address;
  public String name;
  public boolean alreadyPay;

  public String statusMsg;
  public String statusTimeName;
  public String statusTime;
  public int orderStatus;

  public String paymentMethod;

  public double sumTotalCost;

  public double sumTotalDiscount;

  public String paymentMsg;
  public String bottomMsg;
  public boolean showCancelButton;
  public boolean showPayButton;
  public boolean showDeliveryButton;
  public boolean showConfirmButton;
  public boolean showAssessButton;
  public boolean showAlreadyAssessButton;
  public InquiryChatButtonModel inquiryChatButton;
  public String statusIcon;
  public long payTime;
  public long getTime;
  public long finishedTime;
  public long deliveryTime;
  public long addTime;
  /**
   * Starts as an empty string rather than null, and shopItemList starts as an empty list, so both
   * can be read without a null check.
   */
  public String cancelReason = "";
  public int assessGetPoint;

  public List<OrderShopItemModel> shopItemList = new ArrayList<>();
  public long secondsLeft;

  /**
   * Not initialised, so it is null unless filled. Check before reading status, time or signText.
   */
  public LatestDeliveryModel latestDeliveryInfo;

}
