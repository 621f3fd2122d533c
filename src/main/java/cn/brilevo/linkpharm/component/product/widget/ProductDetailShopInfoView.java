package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import lib.common.click.ClickUtils;
import app.home.classify.nav.AppFonts;
import app.image.ImageSettings;
import app.product.ProductNavigator;
import app.product.model2.ProductDetail;
import app.store.nav.StoreNavigator;
import app.util.PriceFormatter;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

/**
 * Shop card on the product detail page: logo, name, address, delivery note, and up to three of the
 * shop's products.
 */
public class ProductDetailShopInfoView extends LinearLayout {

    public ProductDetailShopInfoView(Context context) {
        super(context);
        this.initViews();
        this.initExtra();
    }

    public ProductDetailShopInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.initExtra();
    }

    private void initViews(){
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.product_widget_product_detail_shop_info, this);

        this.containerLayout = this.rootView.findViewById(R.id.layout_product_detail_shop_info_container);

        this.mainLayout = this.rootView.findViewById(R.id.cl_product_detail_shop_info_main);

        this.logoView = this.rootView.findViewById(R.id.iv_product_detail_shop_info_logo);

        this.nameText = this.rootView.findViewById(R.id.tv_product_detail_shop_info_name);

        this.addressText = this.rootView.findViewById(R.id.tv_product_detail_shop_info_address);

        this.deliveryText = this.rootView.findViewById(R.id.tv_product_detail_shop_info_delivery);

        this.productsLayout = this.rootView.findViewById(R.id.ll_product_detail_shop_info_products);

        this.product1Layout = this.rootView.findViewById(R.id.ll_product_detail_shop_info_product_1);

        this.product1Logo = this.rootView.findViewById(R.id.iv_product_detail_shop_info_product_logo_1);

        this.product1Name = this.rootView.findViewById(R.id.tv_product_detail_shop_info_product_name_1);

        this.product1Price = this.rootView.findViewById(R.id.tv_product_detail_shop_info_product_price_1);

        this.product2Layout = this.rootView.findViewById(R.id.ll_product_detail_shop_info_product_2);

        this.product2Logo = this.rootView.findViewById(R.id.iv_product_detail_shop_info_product_logo_2);

        this.product2Name = this.rootView.findViewById(R.id.tv_product_detail_shop_info_product_name_2);

        this.product2Price = this.rootView.findViewById(R.id.tv_product_detail_shop_info_product_price_2);

        this.product3Layout = this.rootView.findViewById(R.id.ll_product_detail_shop_info_product_3);

        this.product3Logo = this.rootView.findViewById(R.id.iv_product_detail_shop_info_product_logo_3);

        this.product3Name = this.rootView.findViewById(R.id.tv_product_detail_shop_info_product_name_3);

        this.product3Price = this.rootView.findViewById(R.id.tv_product_detail_shop_info_product_price_3);

    }

    private void initExtra(){

    }

    /**
     * The product must be non-null. A shopId of 0 hides the whole card and skips all other
     * binding.
     */
    public void bindShopInfo(final ProductDetail product){

        if (product.shopId == 0){
            this.containerLayout.setVisibility(GONE);
            return;
        }

        this.containerLayout.setVisibility(VISIBLE);

        //设置商家logo
        ImageSettings.resetDefaults().placeholder(R.drawable.img_shop_default_logo)
                .error(R.drawable.img_shop_default_logo)
                .load(StringUtils.orDefault(product.shopLogo, ""), this.logoView);
        //设置商家名称
        this.nameText.setText(StringUtils.orDefault(product.shopName, ""));
        //设置地址
        this.addressText.setText(StringUtils.orDefault(product.shopShowAddress, ""));
        //设置配送描述
        this.deliveryText.setText(StringUtils.orDefault(product.shopDeliverDesc, ""));

        // Each bind replaces this listener, so a tap always opens the shop of the product bound
        // last.
        this.mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isFastClick()) return;

                StoreNavigator.openShopHome(ProductDetailShopInfoView.this.getContext(), product.shopId);
                // The shop page is opened before tracking. The try keeps an analytics exception
                // from escaping the click handler.
                try {
                    AnalyticsManager.getInstance().track(
                            new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventId("ProductPageShop")
                                    .setEventName("商详页店铺")
                                    .addProperty("productId", product.productId)
                                    .addProperty("productName", product.productName)
                                    .addProperty("shopId", product.shopId)
                                    .addProperty("shopName", product.shopName)
                                    .addProperty("manufacture", product.factoryName)
                                    .addProperty("price", product.unitPrice)
                                    .build()
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        // A null or empty product list hides the products row and returns early. The slots keep
        // whatever an earlier bind left, but stay hidden inside the row.
        if (product.shopProductList == null || product.shopProductList.size() == 0){
            this.productsLayout.setVisibility(GONE);
            return;
        } else {
            this.productsLayout.setVisibility(VISIBLE);
        }

        // Slot 1 is always filled once the list is non-empty. Only the first three entries are
        // ever shown; any further entries are ignored.
        this.product1Layout.setVisibility(VISIBLE);
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(StringUtils.orDefault(product.shopProductList.get(0).logo, "") , this.product1Logo);
        this.product1Name.setText(product.shopProductList.get(0).productName);
        // The price text is the RMB symbol resource followed by the formatted unit price.
        this.product1Price.setText(this.getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(product.shopProductList.get(0).unitPrice));
        this.product1Price.setTypeface(AppFonts.getBoldTypeface());
        this.product1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the slot is tapped, not when it is bound, so the entry at
                // index 0 at tap time is opened.
                ProductNavigator.startProductDetail(ProductDetailShopInfoView.this.getContext(), product.shopProductList.get(0).productId);
            }
        });


        if (product.shopProductList.size() > 1){
            this.product2Layout.setVisibility(VISIBLE);
            ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(StringUtils.orDefault(product.shopProductList.get(1).logo, ""), this.product2Logo);
            this.product2Name.setText(product.shopProductList.get(1).productName);
            this.product2Price.setText(this.getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(product.shopProductList.get(1).unitPrice));
            this.product2Price.setTypeface(AppFonts.getBoldTypeface());
            this.product2Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator.startProductDetail(ProductDetailShopInfoView.this.getContext(), product.shopProductList.get(1).productId);
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps the empty slot's space, so slots 1 and 3 stay in
            // their positions with one or two products.
            this.product2Layout.setVisibility(INVISIBLE);
        }

        if (product.shopProductList.size() > 2){
            this.product3Layout.setVisibility(VISIBLE);
            ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(StringUtils.orDefault(product.shopProductList.get(2).logo, ""), this.product3Logo);
            this.product3Name.setText(product.shopProductList.get(2).productName);
            this.product3Price.setText(this.getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(product.shopProductList.get(2).unitPrice));
            this.product3Price.setTypeface(AppFonts.getBoldTypeface());
            this.product3Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator.startProductDetail(ProductDetailShopInfoView.this.getContext(), product.shopProductList.get(2).productId);
                }
            });
        }else{
            // Same as slot 2: with fewer than three products, this slot keeps its space but shows
            // nothing.
            this.product3Layout.setVisibility(INVISIBLE);
        }
    }

    public View rootView;
    public LinearLayout containerLayout;
    public ConstraintLayout mainLayout;
    public ImageView logoView;
    public TextView nameText;
    public TextView addressText;
    public TextView deliveryText;
    public LinearLayout productsLayout;
    public LinearLayout product1Layout;
    public ImageView product1Logo;
    public TextView product1Name;
    public TextView product1Price;
    public LinearLayout product2Layout;
    public ImageView product2Logo;
    public TextView product2Name;
    public TextView product2Price;
    public LinearLayout product3Layout;
    public ImageView product3Logo;
    public TextView product3Name;
    public TextView product3Price;
}
