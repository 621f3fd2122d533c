/*
 * An order-list tab that queries with status 0, unlike the tabs that query a single numbered
 * status.
 */
package app.order.ui;

public class AllOrderFragment extends BaseOrderListFragment {

  public static BaseOrderListFragment newInstance() {
    return new AllOrderFragment();
  }

  @Override
  public int getOrderStatus() {
    return 0;
  }
}
