package app.home.classify;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.api.module.ModuleApi;
import app.cart.action.CartEvents;
import app.cart.holder.ProductListHolder;
import app.cart.holder.StringHolder;
import app.home.adapter.ProductListAdapter;
import app.home.classify.model.CategoryNode;
import app.home.classify.model.ProductItem;
import app.home.classify.model.ProductPage;
import app.home.classify.model.ProductSearchParams;
import app.net.ApiCallback;
import app.net.TaggedApiCallback;
import app.product.ProductNavigator;
import app.response.ApiResponse;
import app.ui.page.LoadingFragment;
import lib.common.click.ClickUtils;
import app.util.CollectionUtils;
import app.util.ScreenUtil;
import app.util.log.LogUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.component.home.widget.CFFirstClassifyView;
import cn.brilevo.linkpharm.component.home.widget.CFNavigationBar;
import cn.brilevo.linkpharm.component.home.widget.CFSortView;
import cn.brilevo.linkpharm.component.home.widget.CFSubClassifyView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 商品分区
 */
public class ClassifyFragment extends LoadingFragment {
    public int statusBarHeight;
    public int navigationBarHeight;

    public ProductSearchParams.Builder pageRequest;
    public List<ProductItem> products;
    public ProductListAdapter productAdapter;

    public ClassifyViews views;


    public static ClassifyFragment newInstance() {
        return new ClassifyFragment();
    }

    /**
     * 加载分类商品
     */
    private void loadProducts() {
        productAdapter.setEnableLoadMore(true);
        ModuleApi.fetchModuleDetails(pageRequest.build(), new TaggedApiCallback<ProductPage>() {
            @Override
            public boolean onResponse(Object o, ApiResponse apiResponse) {
                return true;
            }

            @Override
            public void onSuccess(Object o, String code, ProductPage result, List<ProductPage> productPages, String statusString, String message) {
                ProductSearchParams nowRequest = pageRequest.build();
                // 只处理当前请求的返回结果
                if (o != nowRequest) {
                    return;
                }

                // Page 1 starts a new result set, so the old rows are cleared and the list jumps
                // back to the top.
                if (nowRequest.page == 1) {
                    products.clear();
                    views.productList.getRecyclerView().scrollToPosition(0);
                }

                products.addAll(result.productList);
                views.productList.setPageTotal(result.totalPage);
                views.productList.setPageSize(nowRequest.pageSize);
                productAdapter.notifyDataSetChanged();
                // The selected index follows the first-level classify id, not a row position.
                productAdapter.setSelectedIndex(views.firstClassifyView.getCurrentSelected().classifyId);

                // When the last page is reached, load-more is ended; otherwise it is re-armed for
                // the next page.
                if (result.totalPage == nowRequest.page) {
                    productAdapter.loadMoreEnd();
                } else {
                    productAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Object o, String code, String message, String errorBody) {
                // Undoes the increment made by the load-more listener, so the next attempt
                // requests the same page again. Page 1 is never decremented.
                if (o == pageRequest.build() && pageRequest.getPage() > 1) {
                    pageRequest.setPage(pageRequest.getPage() - 1);
                }
                productAdapter.loadMoreFail();
            }

            @Override
            public void onError(Object o, String msg) {
                if (o == pageRequest.build() && pageRequest.getPage() > 1) {
                    pageRequest.setPage(pageRequest.getPage() - 1);
                }
                productAdapter.loadMoreFail();
            }
        });
    }

    private void reloadProducts() {
        if (views.subClassifyView.getVisibility() == View.VISIBLE) {
            // Leaves 35dp for the sub-classify row while it is visible and collapses it otherwise.
            views.classifyGuideline.setGuidelineBegin(ScreenUtil.dpToPx(activity, 35.0F));
        } else {
            views.classifyGuideline.setGuidelineBegin(0);
        }
        // Every reload restarts from page 1 with 20 items per page and the current sort.
        pageRequest.reset();
        pageRequest.setPage(1);
        pageRequest.setPageSize(20);
        pageRequest.setSortType(views.sortView.getCurrentSortType());

        // A sub-classify selection takes priority over the first-level one.
        if (views.subClassifyView.getCurrentSelectedIds() != null) {
            pageRequest.setDrugAskTypeIds(views.subClassifyView.getCurrentSelectedIds());
        } else {
            CategoryNode selectedFirst =  views.firstClassifyView.getCurrentSelected();
            // Type 2 is filtered by promotion id; every other type sends its classify id as a
            // one-element id array.
            if(selectedFirst.type!=2){
                pageRequest.setDrugAskTypeIds(new int[]{views.firstClassifyView.getCurrentSelected().classifyId});
            }else {
                pageRequest.setPromotionId(selectedFirst.classifyId);
            }
        }
        loadProducts();
    }

    private void setupViews() {
        pageRequest = new ProductSearchParams.Builder();
        products = new ArrayList<ProductItem>();
        productAdapter = new ProductListAdapter(products);

        statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        navigationBarHeight = (int) getResources().getDimension(R.dimen.navigationBar_height);

        views.statusBarSpace.getLayoutParams().height = statusBarHeight;
        views.statusBarSpace.setLayoutParams(views.statusBarSpace.getLayoutParams());

        views.firstClassifyView.setOnFirstClassifyItemSelectedListener(classify -> {
            // Sub data is replaced before reloading, because `reloadProducts` reads the
            // sub-classify selection.
            views.subClassifyView.setData(classify.children);
            reloadProducts();
        });
        views.subClassifyView.setOnSubClassifyItemSelectedListener((subClassify, index) -> reloadProducts());
        views.subClassifyView.setOnExtendVisibilityChangedListener(visible -> {
            views.coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
        });

        views.coverView.setOnClickListener(v -> {
            // Tapping the cover collapses the expanded sub-classify panel, and the visibility
            // listener then hides the cover.
            views.subClassifyView.setExtendVisibility(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        views.sortView.setOnSortChangedListener(sortType -> reloadProducts());

        views.productList.setLayoutManager(new LinearLayoutManager(activity));
        views.productList.setAdapter(productAdapter);
        productAdapter.setOnLoadMoreListener(() -> {
            // The page is advanced before the request; the failure handlers roll it back.
            pageRequest.setPage(pageRequest.getPage() + 1);
            loadProducts();

        }, views.productList.getRecyclerView());


        productAdapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            // Repeated taps in quick succession are ignored, so the detail page opens once.
            if(ClickUtils.isFastClick())return;
            ProductItem product = products.get(position);
            ProductNavigator.startProductDetail(activity, product.productId);

            // Analytics errors are caught here so they cannot disturb the detail navigation
            // already started. The reported index is 1-based, so position 0 is sent as 1.
            try {
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("CategoryTabProduct")
                    .setCategory("分类tab商品点击")
                    .putProperty("productId", product.productId)
                    .putProperty("productName", product.drugName)
                    .putProperty("price", product.unitPrice)
                    .putProperty("categoryId", views.firstClassifyView.getCurrentSelected().classifyId)
                    .putProperty("index", position + 1).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Registered here and unregistered in `onDestroy`, so cart events reach this fragment for
        // its whole lifetime.
        CartEvents.register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(StringHolder holder) {
        // A refresh event reloads from page 1 with the current filters.
        reloadProducts();
        LogUtils.log(ClassifyFragment.class, "RefreshListEvent");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ProductListHolder holder) {
        // Copies cart quantities into the rows already shown, without a new request.
        CartEvents.mergeJoinedAmounts(productAdapter.getData(), holder.getProducts());
        productAdapter.notifyDataSetChanged();
        LogUtils.log(ClassifyFragment.class, "RefreshCartNumInListEvent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartEvents.unregister(this);
    }

    @Override
    public void loadData() {
        showLoading();
        ModuleApi.fetchAllModules(new ApiCallback<CategoryNode>() {
            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }

            @Override
            public void onSuccess(String code, CategoryNode result, List<CategoryNode> list, String statusString, String message) {
                // With an empty list, no products are requested but the content view is still
                // shown. The sub-classify row starts from the first category's children.
                if (CollectionUtils.isNotEmpty(list)) {
                    views.firstClassifyView.setData(list);
                    views.subClassifyView.setData(list.get(0).children);
                    reloadProducts();
                }
                showContent();
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                showEmpty();
                // The error view is offset by the status bar and navigation bar heights so it sits
                // below them. Retry reruns the whole category load.
                showErrorWithRetry(statusBarHeight + navigationBarHeight, 0, v -> {
                    loadData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public void onFailure(String code, String message, String errorBody) {
                showToast(message);
                showEmpty();
                showErrorWithRetry(statusBarHeight + navigationBarHeight, 0, v -> {
                    loadData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.home_fragment_classify, null);
        views = new ClassifyViews();
        views.bindViews(view);
        // Views must be bound before `setupViews`, which dereferences them.
        setupViews();

        return view;
    }


    public class ClassifyViews{
        public View rootView;
        /**
         * 安卓状态栏
         */
        public View statusBarSpace;
        public CFNavigationBar navigationBar;
        /**
         * 一级分类
         */
        public CFFirstClassifyView firstClassifyView;
        /**
         * 二级分类
         */
        public CFSubClassifyView subClassifyView;
        public Guideline classifyGuideline;
        /**
         * 排序
         */
        public CFSortView sortView;
        public View coverView;
        public PageRecyclerView productList;

        public void bindViews(View rootView) {
            this.rootView = rootView;
            statusBarSpace = rootView.findViewById(R.id.home_classify_status_bar_space);
            navigationBar = rootView.findViewById(R.id.home_classify_navigation_bar);

            firstClassifyView = rootView.findViewById(R.id.home_classify_cv_first);
            subClassifyView = rootView.findViewById(R.id.home_classify_cv_sub);
            classifyGuideline = rootView.findViewById(R.id.home_classify_gl_sub_classify);
            sortView = rootView.findViewById(R.id.home_classify_sv_sort);
            coverView = rootView.findViewById(R.id.home_classify_v_cover);
            productList = rootView.findViewById(R.id.home_classify_rv_content);


        }
    }

}
