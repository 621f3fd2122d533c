/*
 * A product line of an order: identity and display strings, old and unit prices as doubles,
 * quantity, an otc code and a refund message.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class OrderProductModel extends BaseModel {

  public int productId;

  public String drugName;

  public String pack;

  public String factoryName;

  public String logo;

  public double oldPrice;

  public double unitPrice;

  public int amount;

  public int otc;

  public String refundMsg;
}
