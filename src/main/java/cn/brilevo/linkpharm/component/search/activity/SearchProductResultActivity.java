package cn.brilevo.linkpharm.component.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.BaseActivity;
import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.home.classify.model.ProductItem;
import app.home.classify.model.ProductPage;
import app.home.classify.model.ProductSearchParams;
import app.search.adapter.SearchProductAdapter;
import app.search.callback.ResultCallback;
import app.cart.action.CartEvents;
import app.cart.action.CartManager;
import app.cart.holder.ObjectHolder;
import app.cart.holder.ProductListHolder;
import app.cart.holder.StringHolder;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.api.module.ModuleApi;
import app.net.TaggedApiCallback;
import app.response.ApiResponse;
import app.product.ProductNavigator;
import app.util.ScreenUtil;
import lib.common.click.ClickUtils;
import app.util.log.LogUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.component.search.fragment.DrugFilterFrg;
import cn.brilevo.linkpharm.component.search.widget.SearchClassifyFilter;
import cn.brilevo.linkpharm.component.search.widget.SearchResultBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SearchProductResultActivity extends BaseActivity implements PageListHost<ProductItem>, ResultCallback {


    public SearchClassifyFilter classifyFilter;
    public DrawerLayout drawerLayout;
    public DrugFilterFrg filterFragment;
    public PageListController<ProductItem> pageLoader;
    public ProductSearchParams param;
    public ProductSearchParams paramSnapshot;

    public PageRecyclerView recyclerView;
    public SearchProductAdapter adapter;
    public SearchResultBar searchBar;
    public View emptyView;
    public BroadcastReceiver receiver;

    private void initViews() {

        setContentView(R.layout.search_activity_search_result);
        searchBar = findViewById(R.id.nav_search_result);
        classifyFilter = findViewById(R.id.filter_search_result);
        drawerLayout = findViewById(R.id.drawerLayout_search_result);
        filterFragment = (DrugFilterFrg) getSupportFragmentManager().findFragmentById(R.id.fragment_search_activity_result_filter);
        recyclerView = findViewById(R.id.rv_search_activity_result);
        emptyView = findViewById(R.id.empty_view_search_activity_result);


        adapter = new SearchProductAdapter(R.layout.search_adapter_product);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        searchBar.setParam(param);
        classifyFilter.setParam(param);
        pageLoader = new PageListController<>(this, true);
        // Starts the first page load. requestPage needs only param and recyclerView, which are
        // already set at this point.
        pageLoader.reloadData(false);

        TextView textView = findViewById(R.id.tv_loading_empty_desc);
        textView.setText("没有找到相关商品，尝试其他词试试");

        ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // The lock only blocks opening by gesture. The filter button still opens the drawer
        // through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterFragment.setParam(param);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchBar.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight(this);
        searchBar.setLayoutParams(params);

        Window window = getWindow();
        // With a translucent status bar, content draws underneath it. The top margin set above
        // keeps the search bar below it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Dark status-bar icons need API 23 or later. Older devices keep the default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        // The snapshot starts empty and is filled each time the filter button is pressed.
        paramSnapshot = new ProductSearchParams();
    }

    private void bindListeners() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                //防止过快点击
                if (ClickUtils.isFastClick())
                    return;

                ProductItem productItem = (ProductItem) quickAdapter.getItem(i);

                ProductNavigator.startProductDetail(view.getContext(), productItem.productId);

                try {
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("SearchResultPageProduct")
                            .setLabel("搜索结果页商品点击")
                            .putProperty("productId", productItem.productId)
                            .putProperty("productName", productItem.drugName)
                            .putProperty("price", productItem.unitPrice)
                            .putProperty("index", i+1)
                            .build()
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        classifyFilter.setDrawLayoutOnclick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, SearchProductResultActivity.class);
                // Copies the filter state before the drawer opens, so onDrawerClosed can tell
                // whether anything was changed inside it.
                paramSnapshot.copyFrom(param);

                drawerLayout.openDrawer(Gravity.END);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        classifyFilter.setSortListener(new ResultCallback() {
            @Override
            public void onResult(ProductSearchParams detailCallbackModel) {
                pageLoader.reloadData(false);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                super.onDrawerSlide(view, v);
            }

            @Override
            @SensorsDataInstrumented
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Marks the filter fragment visible only once the drawer is fully open.
                filterFragment.setUserVisibleHint(true);
                // Makes the open drawer take touches, so taps on it do not reach the list
                // underneath.
                view.setClickable(true);
                SensorsDataAutoTrackHelper.trackDrawerOpened(view);
            }

            @Override
            @SensorsDataInstrumented
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Hides any keyboard left open by inputs in the filter panel.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // A value of -1 means that price bound is unset, so the swap only happens when
                // both bounds are set and inverted. For example, min 50 and max 10 become min 10
                // and max 50 before the query runs.
                if (param.minPrice != -1 && param.maxPrice != -1 && param.minPrice > param.maxPrice) {
                    int ll = param.minPrice;
                    param.minPrice = param.maxPrice;
                    param.maxPrice = ll;
                }

                // Closing the drawer without changing any filter keeps the current list and does
                // not send a new request.
                if (!paramSnapshot.equals(param))
                    pageLoader.reloadData(false);

                SensorsDataAutoTrackHelper.trackDrawerClosed(view);
            }

            @Override
            public void onDrawerStateChanged(int i) {
                super.onDrawerStateChanged(i);
            }
        });
        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));


        // Registers for cart events. onDestroy unregisters them.
        CartEvents.register(this);
        refreshCartNum();
    }

    private void refreshCartNum() {

        // Guests see no cart count. The badge keeps whatever value it had before.
        if (!isLoggedIn()) {
            return;
        }

        searchBar.setCartNum(CartManager.getTotalCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(StringHolder holder) {

        try {
            pageLoader.reloadData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        // This screen supplies no pull-to-refresh layout.
        return null;
    }

    @Override
    public BaseLoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView.getRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21:
                // The list and the cart badge refresh only when the started screen returns
                // RESULT_OK for this request code.
                if (resultCode == RESULT_OK) {
                    pageLoader.reloadData(false);
                    refreshCartNum();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the filter drawer first, and otherwise clears the search.
        // super.onBackPressed is never called here.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            searchBar.clearSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ActivityInfo.startTraceActivity(SearchProductResultActivity.class.getName());
        super.onCreate(savedInstanceState);

        // Order matters: initViews passes param to the views and starts the first load, and
        // bindListeners needs the adapter and views it creates.
        parseIntentParam();
        initViews();
        bindListeners();
        ActivityInfo.endTraceActivity(SearchProductResultActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartEvents.unregister(this);
    }

    @Override
    public void onResume() {

        ActivityInfo.resumeActivity(SearchProductResultActivity.class.getName());
        super.onResume();
        ActivityInfo.endResumeTrace(SearchProductResultActivity.class.getName());
    }

    public void parseIntentParam() {
        try {
            if (this.getIntent() != null) {
                param = (ProductSearchParams) this.getIntent().getSerializableExtra("param_model");
                // A missing extra falls back to empty search params instead of null.
                if (param == null) {
                    param = new ProductSearchParams();
                }
                //搜索结果页曝光
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("SearchResultPage")
                        .setLabel("搜索结果页")
                        .putProperty("word", param.searchKey)
                        .build()
                );
            }
        } catch (Exception e) {
            LogUtils.logError(SearchProductResultActivity.class, e);
        }
    }

    @Override
    public void onLoadFinished(int status) {
        if (status == PageListHost.FINISH_REFRESH) {


            // The empty view is toggled only after a refresh finishes, so loading a later page
            // never shows it.
            if (adapter.getData().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onLoadStarted(int status) {

        if (status == PageListHost.LOAD_FIRST || status == PageListHost.LOAD_REFRESH) {
            showPending();
            // The old results are cleared at the start of a first or refreshing load, so the empty
            // check in onLoadFinished sees only the new page.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ProductListHolder holder) {
        try {
            // Copies the cart amounts from the event into the displayed items, then redraws every
            // row.
            CartEvents.mergeJoinedAmounts(adapter.getData(), holder.getProducts());

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(ProductSearchParams detailCallbackModel) {

        // Only closes the drawer. Any reload then comes from onDrawerClosed, when the filter
        // differs from the snapshot.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ObjectHolder holder) {
        try {
            refreshCartNum();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStateChanged(int status) {

    }

    @Override
    public void requestPage(int page, int pageSize, final PageListController.PageDataCallback pageDataCallback) {


        // Writes paging into the shared param object, which is the same object compared against
        // the response sender.
        param.page = page;
        param.pageSize = pageSize;
        ModuleApi.fetchModuleDetails(param, new TaggedApiCallback<ProductPage>() {


            @Override
            public void onSuccess(Object sender, String s, ProductPage pageResponse, List<ProductPage> list, String apiName, String msg) {
                // Responses are dropped unless the request object they report equals the current
                // param, so an older query that finishes late cannot fill the list. A dropped
                // response also skips clearPending.
                if (!param.equals(sender)) {
                    return;
                }
                if (pageResponse != null) {
                    pageDataCallback.onSuccess(pageResponse.productList);
                    // The total page count and page size let the list decide whether more pages
                    // remain.
                    recyclerView.setPageTotal(pageResponse.totalPage);
                    recyclerView.setPageSize(param.pageSize);
                } else {
                    // An empty response still reports success, with a null list.
                    pageDataCallback.onSuccess(null);
                }

                clearPending();
            }

            @Override
            public void onFailure(Object sender, String errorCode, String errorMsg, String apiName) {
                showToast(errorMsg);
                clearPending();
            }

            @Override
            public boolean onResponse(Object sender, ApiResponse apiResponse) {
                return true;
            }


            @Override
            public void onError(Object sender, String e) {

                clearPending();
                // The error view starts below the 44dp bar plus the status bar. On a 3x screen
                // that is 132 px plus the status-bar height.
                int height = ScreenUtil.dpToPx(SearchProductResultActivity.this, 44.0F) + ScreenUtil.getStatusBarHeight(SearchProductResultActivity.this);
                showErrorView(height, 0, v -> {
                    pageLoader.reloadData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });
    }


    // 供 ItemChildClickListener 调用
    public static boolean isLoginBeforeAdd(SearchProductResultActivity activity) {
        return activity.isLoggedIn();
    }

    public static boolean isLoginBeforeRemove(SearchProductResultActivity activity) {
        return activity.isLoggedIn();
    }

    public static void updateCartFor(SearchProductResultActivity activity, BaseQuickAdapter adapter, int position, ProductItem productItem, int amount, boolean increase) {
        activity.updateCart(adapter, position, productItem, amount, increase);
    }

    private void updateCart(BaseQuickAdapter adapter, int position, ProductItem productItem, int amount, boolean increase) {

        CartManager.addToCart(this, productItem.productId, amount, new CartManager.CartCallback() {
            // Records the last add result so onMessage can tell whether to show its text. A
            // message that arrives before any onResult is also shown.
            public boolean isSucceed;

            @Override
            public void onResult(boolean succeed) {

                isSucceed = succeed;
                if (succeed) {
                    // The event type is 1 for an increase and 2 for a decrease. Both use the same
                    // event name as a plain item click.
                    if (increase) {
                        try {
                            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("SearchResultPageProduct")
                                    .setLabel("搜索结果页商品点击")
                                    .putProperty("productId", productItem.productId)
                                    .putProperty("productName", productItem.drugName)
                                    .putProperty("price", productItem.unitPrice)
                                    .putProperty("index", position+1)
                                    .putProperty("type",1)
                                    .build()
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("SearchResultPageProduct")
                                    .setLabel("搜索结果页商品点击")
                                    .putProperty("productId", productItem.productId)
                                    .putProperty("productName", productItem.drugName)
                                    .putProperty("price", productItem.unitPrice)
                                    .putProperty("index", position+1)
                                    .putProperty("type",2)
                                    .build()
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onMessage(String message) {
                if (!isSucceed) {
                    showToast(message);
                }
            }
        });


    }

}
