/*
 * One row of the order list: ids, paid amount, status texts and code, product count, flags for
 * which action buttons to show, a chat button model, and the products and shops to display.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderListItemModel extends BaseModel {

  public int orderId;
  public int orderUid;
  public double realPay;

  public String statusMsg;

  public String paymentMsg;

  public int orderStatus;

  public String bottomMsg;
  public int productTotalAmount;

  public boolean showCancelButton;
  public boolean showPayButton;
  public boolean showDeliveryButton;
  public boolean showConfirmButton;
  public boolean showAssessButton;
  public boolean showAlreadyAssessButton;

  public InquiryChatButtonModel inquiryChatButton;

  /**
   * BaseOrderListFragment opens the detail by orderUid when this is true and by orderId otherwise.
   * Because it defaults to false, orderId is used unless this is set.
   */
  public boolean useUid = false;

  public static class OrderListShopModel extends BaseModel {

    public int shopId;
    public String shopName;
    public String shopLogo;
  }

  public List<OrderProductModel> productList = new ArrayList<>();
  public List<OrderListShopModel> shopList = new ArrayList<>();

}
