/*
 * Shows a paged list of products, with controls to change cart amounts and links to product detail
 * and shop pages. A PageListController calls back into this host. requestPage fetches each page
 * through UserApi. onLoadStarted clears the rows on a first load or refresh, and onLoadFinished
 * shows or hides the empty view. Opening a product detail for result lets onActivityResult drop
 * the returned product's row. Cart taps go through limit checks before updateCartAmount, and
 * EventBus cart events merge joined amounts into the rows between registration in onViewCreated
 * and unregistration in onDestroy.
 */
package app.my.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.LoadingFragment;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.cart.action.CartEvents;
import app.cart.action.CartManager;
import app.cart.holder.ProductListHolder;
import app.home.classify.model.ProductItem;
import app.my.adapter.ProductAdapter;
import app.store.api.UserApi;
import app.product.ProductNavigator;
import app.store.nav.StoreNavigator;

import lib.common.click.ClickUtils;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.CollectionUtils;

import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionFragment extends LoadingFragment implements PageListHost<ProductItem> {

  /**
   * Given to the recycler view as its page size in onViewCreated.
   */
  public int pageSize = 20;
  public PageRecyclerView recyclerView;
  public ProductAdapter adapter;
  public PageListController<ProductItem> pageLoader;

  public View emptyView;

  /**
   * Used both when launching detail in the item click handler and when matching results;
   * onActivityResult's parameter shadows it, hence the class-qualified name there.
   */
  public static int requestCode = 1001;

  /**
   * Extras key holding the returned product id; getInt yields 0 when it is absent, which the
   * positive-id check rejects.
   */
  public static String productIdKey = "PRODUCT_ID";

  /**
   * Runs on the main thread and copies joined cart amounts from the event's products onto the
   * current rows, then redraws the whole list; any failure is printed and ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void Event(ProductListHolder holder) {
    try {
      CartEvents.mergeJoinedAmounts(adapter.getData(), holder.getProducts());
      adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public BaseLoadMoreAdapter getAdapter() {
    return adapter;
  }

  @Override
  public RecyclerView getRecyclerView() {
    // Returns the inner RecyclerView wrapped by the PageRecyclerView.
    return recyclerView.getRecyclerView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result that carries an Intent is examined; all exceptions in this block
    // are swallowed.
    if (resultCode == Activity.RESULT_OK && data != null) {
      try {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          int resultProductId = bundle.getInt(productIdKey);
          if (requestCode == MyCollectionFragment.requestCode && resultProductId > 0) {
            //移除返回的商品对应的条目
            for (int i = 0; i < adapter.getData().size(); i++) {
              ProductItem pi = adapter.getItem(i);
              if (pi != null && pi.productId == resultProductId) {
                adapter.remove(i);
              }
            }
          }
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CartEvents.unregister(this);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.my_collect_product_listview);
    adapter = new ProductAdapter(R.layout.search_adapter_product);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    ((SimpleItemAnimator)recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setAdapter(adapter);
    recyclerView.setPageSize(pageSize);

    emptyView = view.findViewById(R.id.empty_view_list);
    adapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Repeated quick taps are dropped so the detail page is not opened twice.
            if (ClickUtils.isFastClick()) {
              return;
            }
            ProductItem item = (ProductItem) adapter.getItem(position);
            // Started for result with the shared request code so a returned product id can remove
            // this row.
            ProductNavigator.startProductDetailForResult(MyCollectionFragment.this, item.productId, requestCode);
          }
        });
    adapter.setOnItemChildClickListener(new ProductItemClickListener());
    // Built after the adapter and listeners exist, because the controller's callbacks into this
    // host read the adapter.
    pageLoader = new PageListController<>(this, true);
    pageLoader.reloadData(false);
    CartEvents.register(this);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    // Inflated with no parent, so the root's layout params are not resolved against a container
    // here.
    return inflater.inflate(R.layout.my_collection_product_fragment, null);
  }

  /**
   * Shows loading and asks the cart to set the amount. On success it stores the amount on the item
   * and redraws only that row. showContent runs whether or not the call succeeded, and messages
   * are shown as toasts.
   */
  private void updateCartAmount(BaseQuickAdapter adapter, int position, ProductItem item, int amount) {
    showLoading();
    ((CartManager) null).addToCart(getActivity(), item.productId, amount, new CartManager.CartCallback() {
      @Override
      public void onResult(boolean addToCartSuccess) {
        if (addToCartSuccess) {
          item.joinCarMap.joinedCartAmount = amount;
          adapter.notifyItemChanged(position);
        }
        showContent();
      }

      @Override
      public void onMessage(String message) {
        showToast(message);
      }
    });
  }

  @Override
  public void onStateChanged(int state) {
  }

  @Override
  public void onLoadStarted(int state) {
    // A first load or refresh empties the rows before the new page arrives, so later pages append
    // to a fresh list.
    if (state == PageListHost.LOAD_FIRST || state == PageListHost.LOAD_REFRESH) {
      adapter.getData().clear();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLoadFinished(int state) {
    // The empty view is toggled only when a refresh finishes, based on whether any rows were
    // loaded.
    if (state == PageListHost.FINISH_REFRESH) {
      if (adapter.getData().size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void loadData() {
  }

  @Override
  public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
    return null;
  }

  @Override
  public void requestPage(int page, int pageSize, final PageListController.PageDataCallback callback) {
    UserApi.loadProductPage(
        page,
        pageSize,
        new ApiCallback<ProductItem>() {
          @Override
          public void onError(String rawData) {
            callback.onError(rawData);
          }

          @Override
          public boolean onResponse(ApiResponse response) {
            return true;
          }

          @Override
          public void onSuccess(
              String message,
              ProductItem rawData,
              List<ProductItem> list,
              String total,
              String data) {
            if (!CollectionUtils.isEmpty(list)) {
              callback.onSuccess(list);
            } else {
              if (adapter.getData().isEmpty()) showEmpty(); // the first page is empty
              callback.onSuccess(null);
            }
          }

          @Override
          public void onFailure(String status, String message, String statusCode) {
            // Only the message is forwarded; status and status code are dropped.
            callback.onError(message);
          }
        });
  }

  /**
   * Handles the add, subtract and shop buttons inside a product row.
   */
  public class ProductItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      try {
        final ProductItem item = (ProductItem) adapter.getItem(position);
        switch (view.getId()) {
          case R.id.iv_search_adapter_product_add_cart:
            // The target is the current amount plus one step, e.g. joined 4 with step 2 gives 6.
            // It is checked against the per-user maximum, the stock and the 999 cap, in that
            // order. The first check that fails shows its toast and sends nothing.
            int targetAmount = item.joinCarMap.joinedCartAmount + item.joinCarMap.step;
            if (item.isOverMaxAmountPerUser(targetAmount)) {
              showToast(getString(R.string.text_number_over_maxAmountPerUser));
              return;
            } else if (item.isOverStockAvailable(targetAmount)) {
              showToast(getString(R.string.text_number_over_stockAvailable));
              return;
            } else if (item.isOver999(targetAmount)) {
              showToast(getString(R.string.text_number_over_999));
              return;
            }
            updateCartAmount(adapter, position, item, targetAmount);
            break;
          case R.id.iv_search_adapter_product_sub_cart:
            // One step is taken off, e.g. joined 2 with step 2 gives 0, which opens a confirm
            // dialog to delete the product instead of setting an amount; any other result is sent
            // as the new amount.
            int count = item.joinCarMap.joinedCartAmount - item.joinCarMap.step;
            if (count == 0) {
              final CommonDialog dialog = new CommonDialog(view.getContext());
              dialog.set("确认删除该商品？", "");
              dialog.addButton(
                  "我再想想",
                  CommonDialog.STYLE.CANCEL_GRAY,
                  new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                      // Click tracking wraps the dismiss; cancelling leaves the cart unchanged.
                      MethodInfo.onClickEventEnter(v, MyCollectionFragment.class);
                      dialog.dismiss();
                      MethodInfo.onClickEventEnd();
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                  });
              dialog.addButton(
                  "确定",
                  CommonDialog.STYLE.CONFIRM_RED,
                  new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                      MethodInfo.onClickEventEnter(v, MyCollectionFragment.class);
                      // Deletes the product from the cart; this handler does not touch the row
                      // itself, and the dialog closes once a result arrives, whether the deletion
                      // succeeded or failed.
                      CartManager.deleteProductById(
                          item.productId,
                          new CartManager.CartCallback() {
                            // Set by onResult so that onMessage shows a toast only when no
                            // successful result came before it.
                            boolean succeeded = false;

                            @Override
                            public void onResult(boolean deleteResult) {
                              succeeded = deleteResult;
                              dialog.dismiss();
                            }

                            @Override
                            public void onMessage(String message) {
                              if (!succeeded) {
                                showToast(message);
                              }
                            }
                          });
                      MethodInfo.onClickEventEnd();
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                  });
              dialog.show();
              return;
            }
            updateCartAmount(adapter, position, item, count);
            break;
          case R.id.rl_search_adapter_product_shop:
            // Opens the home page of the shop that owns the tapped product.
            StoreNavigator.openShopHome(view.getContext(), item.shopId);
            break;
          default:
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
