/*
 * An order-list tab that queries with status 2, the value of OrderModel.ORDER_UN_REVIEW.
 */
package app.order.ui;

public class UnReviewOrderFragment extends BaseOrderListFragment {

  public static BaseOrderListFragment newInstance() {
    return new UnReviewOrderFragment();
  }

  @Override
  public int getOrderStatus() {
    return 2;
  }
}
