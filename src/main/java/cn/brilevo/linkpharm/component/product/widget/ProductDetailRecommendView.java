package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import lib.common.click.ClickUtils;
import app.home.classify.model.ProductItem;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.product.ProductNavigator;
import app.product.adapter.RecommendProductAdapter;
import app.product.model2.ProductDetail;
import app.product.model2.ProductListResult;
import app.product.request.ProductRequests;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Recommended products from the same shop, shown in a three-column grid. The section stays hidden
 * unless a load returns at least one product.
 */
public class ProductDetailRecommendView extends LinearLayout {

    public ProductDetailRecommendView(Context context) {
        super(context);
        this.initViews();
        this.initExtra();
    }

    public ProductDetailRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.initExtra();
    }

    private void initViews(){
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.product_widget_product_detail_recommend, this);
        this.containerLayout = this.rootView.findViewById(R.id.layout_product_detail_recommend_container);
        this.productRecycler = this.rootView.findViewById(R.id.rcv_product_detail_recommend_products);
        // Hidden from the start so nothing appears before, or without, a successful load.
        this.containerLayout.setVisibility(GONE);
    }

    private void initExtra(){

    }

    public void bindProduct(final ProductDetail product){
        this.loadRecommendations(product.productId, product.shopId);
    }

    /**
     * Every error, failure, or empty result hides the section, so a failed reload also hides
     * earlier results.
     */
    public void loadRecommendations(int productId, int shopId){
        ProductRequests.fetchShopProductSample(productId, shopId, new ApiCallback<ProductListResult>() {
            @Override
            public void onError(String message) {
                ProductDetailRecommendView.this.containerLayout.setVisibility(GONE);
            }

            @Override
            public void onSuccess(String apiUrl, ProductListResult response, List<ProductListResult> allResponses, String tag, String callbackTag) {
                if (response == null || response.productList == null || response.productList.size() == 0){
                    ProductDetailRecommendView.this.containerLayout.setVisibility(GONE);
                    return;
                }
                ProductDetailRecommendView.showProducts(ProductDetailRecommendView.this, response);
                ProductDetailRecommendView.this.containerLayout.setVisibility(VISIBLE);
                // The exposure event is sent only when products are actually shown.
                AnalyticsManager.getInstance().track(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventId("ProductPageRecommandExposure")
                        .setEventName("商详页精选推荐曝光")
                        .build()
                );
            }

            @Override
            public void onFailure(String apiUrl, String tag, String callbackTag) {
                ProductDetailRecommendView.this.containerLayout.setVisibility(GONE);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }
        });
    }

    /**
     * 展示商品列表
     */
    public static void showProducts(ProductDetailRecommendView view, ProductListResult listResult){
        view.setupRecyclerView(listResult);
    }

    private void setupRecyclerView(ProductListResult listResult){

        // A new adapter is created on every successful load, replacing the previous list.
        this.productAdapter = new RecommendProductAdapter(listResult.productList);

        this.productRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 3));

        this.productRecycler.setAdapter(this.productAdapter);

        // setupRecyclerView runs on every load. Adding the decoration only once keeps the offsets
        // from stacking on repeated loads.
        if (this.productRecycler.getItemDecorationCount() == 0)
        this.productRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int margin = ScreenUtil.dpToPx(getContext(),15);
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Header rows are subtracted so pos indexes the data list. Headers, rows past the
                // data, and a child with no adapter position (-1 minus headers) get no offset.
                int pos = parent.getChildAdapterPosition(view) - ProductDetailRecommendView.this.productAdapter.getHeaderLayoutCount();
                if (pos >= ProductDetailRecommendView.this.productAdapter.getData().size() || pos < 0){
                    return;
                }
                // Each item gets 15dp on its left, right, and bottom, so neighbouring columns sit
                // 30dp apart (15 + 15). There is no top offset; rows are separated only by the
                // bottom offset.
                rect.bottom = margin;
                rect.right = margin;
                rect.left = margin;
            }
        });

        this.productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                ProductItem product = ProductDetailRecommendView.this.productAdapter.getData().get(position);
                ProductNavigator.startProductDetail(ProductDetailRecommendView.this.getContext(), product.productId);

                // Navigation has already started. The try keeps a tracking exception from escaping
                // the click handler.
                try {
                    AnalyticsManager.getInstance().track(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventId("ProductPageRecommand")
                            .setEventName("商详页商品推荐")
                            .addProperty("productId", product.productId)
                            .addProperty("productName", product.drugName)
                            .addProperty("price", product.unitPrice)
                            .build()
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public View rootView;
    public LinearLayout containerLayout;
    public RecyclerView productRecycler;
    public RecommendProductAdapter productAdapter;
}
