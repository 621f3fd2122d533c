/*
 * An order-list tab that queries with status 4, the value of OrderModel.ORDER_UN_RECEIVE.
 */
package app.order.ui;

public class UnReceiveOrderFragment extends BaseOrderListFragment {

  public static BaseOrderListFragment newInstance() {
    return new UnReceiveOrderFragment();
  }

  @Override
  public int getOrderStatus() {
    return 4;
  }
}
