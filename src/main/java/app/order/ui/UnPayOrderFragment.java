/*
 * An order-list tab that queries with status 1, the value of OrderModel.ORDER_UN_PAY.
 */
package app.order.ui;

public class UnPayOrderFragment extends BaseOrderListFragment {

  public static BaseOrderListFragment newInstance() {
    return new UnPayOrderFragment();
  }

  @Override
  public int getOrderStatus() {
    return 1;
  }
}
