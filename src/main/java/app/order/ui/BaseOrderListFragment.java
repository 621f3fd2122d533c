/*
 * Base for the paged order-list tabs. onViewCreated wires a paging list layout to an
 * OrderListAdapter. Both the first lazy load and the layout's page requests lead to loadOrders,
 * which works out the page number from the rows already held and asks OrderListApi for orders of
 * the subclass's status. Results are appended to the adapter, and the layout is told whether more
 * may follow. refresh clears the adapter first, so the next fetch restarts at page 1.
 */
package app.order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.order.OrderOperations;
import app.order.adapter.OrderListAdapter;
import order.api.OrderListApi;
import app.order.model.OrderListModel;
import app.response.ApiResponse;
import app.net.ApiCallback;
import app.ui.page.LoadingFragment;

import cn.brilevo.linkpharm.R;

import com.eltetor.baseview.widget.listview.TitPageListLayout;

import java.util.List;

public abstract class BaseOrderListFragment extends LoadingFragment {

  public TitPageListLayout pageLayout;
  public OrderListAdapter adapter;
  /**
   * This is sent to the server as the page size. It is also used to work out the next page number
   * and to detect the last page.
   */
  public int pageSize = 20;

  @Override
  public void loadData() {
  }

  @Override
  public void onLazyLoad() {
    super.onLazyLoad();
    // Relies on pageLayout having been assigned in onViewCreated; if it is still null, this call
    // throws.
    pageLayout.loadPage();
  }

  public void refresh() {
    // Clearing first brings adapter.getCount() to zero, so loadOrders asks for page 1 instead of
    // appending after the old rows.
    adapter.clear();
    loadOrders();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    pageLayout = view.findViewById(R.id.my_order_page_list_layout);
    adapter = new OrderListAdapter(activity);
    pageLayout.setAdapter(adapter);
    pageLayout.setEmptyImageAndText(R.drawable.shopping_cart_ic_empty, "暂无相关订单");
    pageLayout.getTipsLayout("没有更多了");

    pageLayout.setOnPageListener(() -> loadOrders());
    pageLayout.setOnItemClickListener((parent, view1, position, id) -> {
      // The row's useUid flag decides which id opens the detail screen.
      if(adapter.getItem(position).useUid){
        OrderOperations.openOrderDetailByUid(activity, adapter.getItem(position).orderUid);
      }else {
        OrderOperations.openOrderDetail(activity, adapter.getItem(position).orderId);
      }
    });
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    // Inflated with a null parent, so layout params on the XML root are not applied.
    return inflater.inflate(R.layout.order_layout_base_my_order, null);
  }

  /**
   * The status sent with every list request; each subclass returns a fixed number.
   */
  public abstract int getOrderStatus();

  private void loadOrders() {
    // The page number is the row count divided by pageSize, plus 1. For example, 0 rows gives page
    // 1 and 40 rows with pageSize 20 gives page 3.
    OrderListApi.fetchOrderList((adapter.getCount() / pageSize) + 1, pageSize, getOrderStatus(),
        new ApiCallback<OrderListModel>() {
          @Override
          public boolean onResponse(ApiResponse response) {
            return true;
          }

          @Override
          public void onError(String errorMsg) {
            pageLayout.finishLoad(false);
          }

          @Override
          public void onSuccess(String msg, OrderListModel monitorInfoModel,
              List<OrderListModel> monitorInfoModelList,
              String serverTime, String token) {
            adapter.addAll(monitorInfoModel.orderList);
            // Passes true only when the page came back full (20 rows by default). A shorter or
            // empty page passes false.
            pageLayout.finishLoad(monitorInfoModel.orderList.size() == pageSize);
          }

          @Override
          public void onFailure(String code, String message, String serverTime) {
            pageLayout.finishLoad(false);
            // Unlike onError, this path also calls showError on the fragment after ending the
            // load.
            BaseOrderListFragment.this.showError();
          }
        });

  }

}
