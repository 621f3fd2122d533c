/*
 * An order-list tab that queries with status 3, the value of OrderModel.ORDER_UN_DELIVERY.
 */
package app.order.ui;

public class UnDeliveryOrderFragment extends BaseOrderListFragment {

  public static BaseOrderListFragment newInstance() {
    return new UnDeliveryOrderFragment();
  }

  @Override
  public int getOrderStatus() {
    return 3;
  }
}
