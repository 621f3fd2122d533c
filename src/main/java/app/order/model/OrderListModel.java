/*
 * Wraps one page of order rows. The list starts empty rather than null.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderListModel extends BaseModel {

  public List<OrderListItemModel> orderList = new ArrayList<>();
}
