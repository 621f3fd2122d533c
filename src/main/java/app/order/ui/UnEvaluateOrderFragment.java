/*
 * An order-list tab that queries with status 5, the value of OrderModel.ORDER_UN_EVALUATE.
 */
package app.order.ui;

public class UnEvaluateOrderFragment extends BaseOrderListFragment {

  public static BaseOrderListFragment newInstance() {
    return new UnEvaluateOrderFragment();
  }

  @Override
  public int getOrderStatus() {
    return 5;
  }
}
