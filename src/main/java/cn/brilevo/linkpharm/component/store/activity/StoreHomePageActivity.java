package cn.brilevo.linkpharm.component.store.activity;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.BaseActivity;
import app.cart.holder.ObjectHolder;
import app.cart.holder.ProductListHolder;
import app.cart.holder.StringHolder;
import app.cart.action.CartEvents;
import app.cart.action.CartManager;
import app.api.module.ModuleApi;
import app.home.classify.model.CategoryNode;
import app.home.classify.model.ProductItem;
import app.home.classify.model.ProductPage;
import app.home.classify.model.ProductSearchParams;
import app.coupon.model.Coupon;
import app.product.ProductNavigator;
import app.store.list.StoreProductListAdapter;
import app.store.api2.ShopApi;
import app.store.coupon.CouponDialog;
import app.store.info.ShopDetail;
import app.store.info.StoreDeliveryCoupons;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import lib.common.click.ClickUtils;
import app.net.ApiCallback;
import app.net.TaggedApiCallback;
import app.response.ApiResponse;
import app.util.CollectionUtils;
import app.util.ScreenUtil;
import app.util.log.LogUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.component.home.widget.CFFirstClassifyView;
import cn.brilevo.linkpharm.component.home.widget.CFSortView;
import cn.brilevo.linkpharm.component.home.widget.CFSubClassifyView;
import cn.brilevo.linkpharm.component.store.widget.StoreHomePageHeaderCardView;
import cn.brilevo.linkpharm.component.store.widget.StoreHomePageNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop home page. It loads the shop detail and the category tree in parallel, then shows a paged
 * product list that restarts from page 1 on every category, sort or refresh event.
 */
public class StoreHomePageActivity extends BaseActivity {

    public static final String EXTRA_SHOP_ID = "shopId";
    public int statusBarHeight;
    public int navigationBarHeight;
    public ShopDetail shopInfo;

    public int shopId;
    public StoreHomePageViews views;
    public ProductSearchParams.Builder pageParams;
    public List<ProductItem> productList;
    public StoreProductListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(StoreHomePageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_acitvity_home_page);
        ScreenUtil.setTransparentStatusBar(this);
        initView();
        loadShopInfo();
        ActivityInfo.endTraceActivity(StoreHomePageActivity.class.getName());
    }

    private void initView() {
        // -1 marks a missing extra; loadShopInfo closes the page when the id is negative.
        shopId = getIntent().getIntExtra(EXTRA_SHOP_ID, -1);
        // Must run after setContentView, because the view holder's field initializers call
        // findViewById.
        views = new StoreHomePageViews();
        statusBarHeight = ScreenUtil.getStatusBarHeightRes(this);
        navigationBarHeight = (int) getResources().getDimension(R.dimen.navigationBar_height);
        views.statusBarGuide.setGuidelineBegin(statusBarHeight);
        views.navigationBar.setShopId(shopId);

        views.firstClassifyView.setOnFirstClassifyItemSelectedListener(node -> {
            views.subClassifyView.setData(node.children);
            adapter.setSortType(views.firstClassifyView.getCurrentSelected().classifyId);
            applyFiltersAndReload();
        });
        views.subClassifyView.setOnSubClassifyItemSelectedListener((selectedNode, selectedNodeIds) -> applyFiltersAndReload());
        views.subClassifyView.setOnExtendVisibilityChangedListener(isShown -> views.coverView.setVisibility(isShown ? View.VISIBLE : View.GONE));
        views.coverView.setOnClickListener(v -> {
            views.subClassifyView.setExtendVisibility(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        views.sortView.setOnSortChangedListener(selectedSortType -> {
            applyFiltersAndReload();
            // The reload runs before this check; only the analytics events need the shop name,
            // which may not have arrived yet.
            if (shopInfo == null) {
                return;
            }

            if (selectedSortType == ProductSearchParams.SortType.SALES_ASC) {
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ShopPageVolume")
                        .setCategory("药店主页销量排序")
                        .putProperty("shopId", shopId)
                        .putProperty("shopName", shopInfo.shopName)
                        .build());
            } else if (selectedSortType == ProductSearchParams.SortType.PRICE_ASC) {
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ShopPagePrice")
                        .setCategory("药店主页价格排序")
                        .putProperty("shopId", shopId)
                        .putProperty("shopName", shopInfo.shopName)
                        .build());
            }

        });

        //设置商品列表相关
        pageParams = new ProductSearchParams.Builder();
        productList = new ArrayList<>();
        adapter = new StoreProductListAdapter(productList);
        adapter.setEmptyView(R.layout.loading_empty_layout_no_data, views.recyclerView);
        views.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        views.recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            // The page is advanced before the request. The failure handlers step it back, so the
            // next load-more retries the same page.
            pageParams.setPage(pageParams.getPage() + 1);
            loadProducts();
        }, views.recyclerView.getRecyclerView());
        adapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) (adapter1, view, position) -> {

            // Fast repeat clicks are ignored. Any exception from the lookup, navigation or
            // tracking is only printed, and the reported index is 1-based.
            if (ClickUtils.isFastClick()) {
                return;
            }

            try {

                ProductItem product = productList.get(position);
                ProductNavigator.startProductDetail(this, product.productId);

                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ShopPageProduct")
                        .setCategory("药店主页商品")
                        .putProperty("productId", product.productId)
                        .putProperty("productName", product.drugName)
                        .putProperty("price", product.unitPrice)
                        .putProperty("categoryId", views.firstClassifyView.getCurrentSelected().classifyId)
                        .putProperty("index", position + 1)
                        .putProperty("shopId", shopId).build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        CartEvents.register(this);
    }

    private void loadShopInfo() {
        if (shopId < 0) {
            showToast("获取店铺id失败");
            finish();
            return;
        }
        showPending();
        ShopApi.getShopDetail(shopId, new ApiCallback<ShopDetail>() {

            @Override
            public void onSuccess(String code, ShopDetail data, List<ShopDetail> dataList, String msg, String extra) {
                shopInfo = data;
                views.navigationBar.setShopName(shopInfo.shopName);
                bindHeaderCard();
                clearPending();

                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ShopPage")
                        .setCategory("药店主页")
                        .putProperty("shopId", shopId)
                        .putProperty("shopName", shopInfo.shopName)
                        .build());
            }

            @Override
            public void onFailure(String code, String msg, String extra) {
                showToast(msg);
                clearPending();
                showErrorView(statusBarHeight + navigationBarHeight, 0, v -> {
                    loadShopInfo();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                clearPending();
                showErrorView(statusBarHeight + navigationBarHeight, 0, v -> {
                    loadShopInfo();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }
        });
        ShopApi.getShopBrief(shopId, new ApiCallback<CategoryNode>() {
            @Override
            public void onSuccess(String code, CategoryNode data, List<CategoryNode> nodes, String msg, String extra) {
                // With no nodes, the product list is never loaded. Otherwise the first reload
                // happens here, using the children of the first node.
                if (CollectionUtils.isNotEmpty(nodes)) {
                    views.firstClassifyView.setData(nodes);
                    views.subClassifyView.setData(nodes.get(0).children);
                    applyFiltersAndReload();
                }
            }

            @Override
            public void onFailure(String code, String msg, String extra) {
                showToast(msg);
                // This failure does not clear the pending state. Retry from either request re-runs
                // both the detail and category requests.
                showErrorView(statusBarHeight + navigationBarHeight, 0, v -> {
                    loadShopInfo();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                showErrorView(statusBarHeight + navigationBarHeight, 0, v -> {
                    loadShopInfo();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

        });
    }

    private void bindHeaderCard() {
        views.navigationBar.setIsFavour(shopInfo.favourStatus);
        // The nav bar's favour toggle is mirrored into shopInfo so the cached detail stays in
        // step.
        views.navigationBar.setOnFavourChangedListener(isFavour -> shopInfo.favourStatus = isFavour);
        views.navigationBar.setPhone(shopInfo.shopPhone);
        views.headerCard.setData(shopInfo);
        views.headerCard.setOnPreferentialClickListener(v -> {
            // A fast repeat click is still tracked, but the coupon request is skipped.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            loadCoupons();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void loadCoupons() {
        ShopApi.getShopDeliveryAndCoupons(shopId, new ApiCallback<StoreDeliveryCoupons>() {
            @Override
            public void onSuccess(String code, StoreDeliveryCoupons data, List<StoreDeliveryCoupons> dataList, String msg, String extra) {
                // The dialog needs both the response and its coupon list to be non-null; an empty
                // list still opens it. Failures and errors show nothing.
                if (data == null) {
                    return;
                }
                List<Coupon> coupons = data.shopCouponList;
                if (coupons == null) {
                    return;
                }
                CouponDialog couponDialog = new CouponDialog(StoreHomePageActivity.this, coupons, data.deliveryPolicy);
                couponDialog.show();
            }

            @Override
            public void onFailure(String code, String msg, String extra) {

            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void applyFiltersAndReload() {
        if (views.subClassifyView.getVisibility() == View.VISIBLE) {
            // The list starts 35 dp lower only while the sub-category bar is visible.
            views.subClassifyGuide.setGuidelineBegin(ScreenUtil.dpToPx(this, 35));
        } else {
            views.subClassifyGuide.setGuidelineBegin(0);
        }

        // The params are rebuilt from scratch on every reload: shop, page 1, 20 per page and the
        // current sort. If no sub-category ids and no first category are selected, the method
        // returns after the reset without loading.
        pageParams.reset();
        pageParams.setShop(shopId);
        pageParams.setPage(1);
        pageParams.setPageSize(20);
        pageParams.setSortType(views.sortView.getCurrentSortType());

        // Selected sub-category ids take priority. Otherwise a first category of type 2 filters by
        // promotion id, and any other type filters by its own classify id.
        if (views.subClassifyView.getCurrentSelectedIds() != null) {
            pageParams.setDrugAskTypeIds(views.subClassifyView.getCurrentSelectedIds());
        } else {
            CategoryNode selectedNode = views.firstClassifyView.getCurrentSelected();
            if (selectedNode == null) {
                return;
            }
            if (selectedNode.type != 2) {
                pageParams.setDrugAskTypeIds(new int[]{views.firstClassifyView.getCurrentSelected().classifyId});
            } else {
                pageParams.setPromotionId(selectedNode.classifyId);
            }
        }
        loadProducts();
    }


    private void loadProducts() {
        adapter.setEnableLoadMore(true);
        ModuleApi.fetchModuleDetails(pageParams.build(), new TaggedApiCallback<ProductPage>() {

            @Override
            public void onSuccess(Object tag, String code, ProductPage data, List<ProductPage> dataList, String msg, String extra) {

                // A response is applied only when its tag is the very object pageParams.build()
                // returns now. Responses whose tag differs, such as one from before a filter
                // change reset the params, are dropped.
                ProductSearchParams params = pageParams.build();
                if (tag != params) {
                    return;
                }


                // Page 1 replaces the list and scrolls back to the top; later pages append.
                if (params.page == 1) {
                    productList.clear();
                    views.recyclerView.getRecyclerView().scrollToPosition(0);
                }
                productList.addAll(data.productList);
                views.recyclerView.setPageTotal(data.totalPage);
                views.recyclerView.setPageSize(params.pageSize);
                adapter.notifyDataSetChanged();
                // The end is reached when the current page equals totalPage. For example, with
                // totalPage 3 and page 3 the adapter stops loading more; on page 2 it allows
                // another load.
                if (data.totalPage == params.page) {
                    // 没有更多了
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Object tag, String code, String msg, String extra) {
                if (tag == pageParams.build()) {
                    // The rollback applies only to the current request; a stale failure leaves the
                    // page alone. The load-more failure state is shown either way.
                    pageParams.setPage(pageParams.getPage() - 1);
                }
                adapter.loadMoreFail();

            }

            @Override
            public void onError(Object tag, String msg) {
                if (tag == pageParams.build()) {
                    pageParams.setPage(pageParams.getPage() - 1);
                }
                adapter.loadMoreFail();
            }

            @Override
            public boolean onResponse(Object tag, ApiResponse response) {
                return true;
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(StringHolder event) {
        // A refresh event restarts the list from page 1 with the current filters.
        applyFiltersAndReload();

        LogUtils.log(StoreHomePageActivity.class, "RefreshListEvent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        CartEvents.unregister(this);
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(StoreHomePageActivity.class.getName());
        super.onResume();
        // The cart badge is re-read on every resume, since the count can change on other screens.
        int cartTotalCount = CartManager.getTotalCount();
        views.navigationBar.setCartNumber(cartTotalCount);
        ActivityInfo.endResumeTrace(StoreHomePageActivity.class.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ProductListHolder event) {
        // Copies cart amounts from the event into the loaded items, then redraws the list.
        CartEvents.mergeJoinedAmounts(adapter.getData(), event.getProducts());
        adapter.notifyDataSetChanged();
        LogUtils.log(StoreHomePageActivity.class, "RefreshCartNumInListEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ObjectHolder holder) {
        int count = CartManager.getTotalCount();
        views.navigationBar.setCartNumber(count);
    }

    /**
     * All fields are looked up when the holder is constructed, so a view missing from the layout
     * stays null for the page's lifetime.
     */
    public class StoreHomePageViews {
        public Guideline statusBarGuide = findViewById(R.id.store_home_page_gl_status_bar);
        public StoreHomePageNavigationBar navigationBar = findViewById(R.id.store_home_page_navigation_bar);
        public StoreHomePageHeaderCardView headerCard = findViewById(R.id.store_home_page_header_card_view);
        public CFFirstClassifyView firstClassifyView = findViewById(R.id.store_home_page_cv_first);
        public CFSubClassifyView subClassifyView = findViewById(R.id.store_home_page_cv_sub);
        public Guideline subClassifyGuide = findViewById(R.id.store_home_page_gl_sub_classify);
        public CFSortView sortView = findViewById(R.id.store_home_page_sv_sort);
        public View coverView = findViewById(R.id.store_home_page_v_cover);
        public PageRecyclerView recyclerView = findViewById(R.id.store_home_page_rv_content);
    }

}
