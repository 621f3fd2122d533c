/*
 * Shop header for an order: order and shop ids, name, logo, and a product list that starts empty.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderShopModel extends BaseModel {

  public int orderId;

  public int shopId;

  public String shopName;

  public String shopLogo;

  public List<OrderProductModel> productList = new ArrayList<>();


}
