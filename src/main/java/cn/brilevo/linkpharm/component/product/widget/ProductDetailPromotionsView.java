package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.account.LoginSession;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.base.ViewUtils;
import app.coupon.model.Coupon;
import app.coupon.popup.CouponPopup;
import lib.common.click.ClickUtils;
import app.product.model2.ProductDetail;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import java.util.ArrayList;

/**
 * Promotion strip on the product detail page. Depending on the product's marketType it shows the
 * flash-sale purchase limit, or platform and shop coupon labels, or nothing.
 */
public class ProductDetailPromotionsView extends LinearLayout {

    public ProductDetailPromotionsView(Context context) {
        super(context);
        this.initViews();
        this.initExtra();
    }

    public ProductDetailPromotionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.initExtra();
    }

    private void initViews(){
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // rootView is this view itself.
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.product_widget_product_detail_promotions, this);

        this.promotionsContainer = this.rootView.findViewById(R.id.layout_product_detail_promotions_container);

        this.seckillLayout = this.rootView.findViewById(R.id.ll_product_detail_promotions_seckill);

        this.seckillBuyText = this.rootView.findViewById(R.id.tv_product_detail_promotions_seckill_buy);

        this.platformCouponLayout = this.rootView.findViewById(R.id.ll_product_detail_promotions_platform_coupons);

        this.shopCouponLayout = this.rootView.findViewById(R.id.ll_product_detail_promotions_shop_coupons);

        this.iconView = this.rootView.findViewById(R.id.iv_product_detail_promotions_icon);

        this.seckillBuyLimitLayout = this.rootView.findViewById(R.id.ll_product_detail_promotions_seckill_buy_limit);

        this.seckillBuyLimitTitle = this.rootView.findViewById(R.id.tv_product_detail_promotions_seckill_buy_limit_title);
    }

    private void initExtra(){

    }

    /**
     * The product must be non-null. marketType 4 hides the whole strip. marketType 1 shows only
     * the flash-sale row. Any other type shows coupons when either list has entries.
     */
    public void updatePromotions(final ProductDetail product){
        if (product.marketType == 4){
            this.promotionsContainer.setVisibility(GONE);
            return;
        }
        if (product.marketType == 1){
            //秒杀
            this.promotionsContainer.setVisibility(VISIBLE);
            this.seckillLayout.setVisibility(VISIBLE);
            ((View)this.platformCouponLayout.getParent()).setVisibility(GONE);
            ((View)this.shopCouponLayout.getParent()).setVisibility(GONE);

            // For marketType 1, seckillInfo must be non-null. A buyLimit of 0 hides the entire
            // strip, so a flash-sale product without a limit shows nothing here.
            if (product.seckillInfo.buyLimit == 0){
                this.seckillBuyLimitLayout.setVisibility(GONE);
                this.promotionsContainer.setVisibility(GONE);
            }else{
                this.seckillBuyLimitTitle.setText(product.seckillInfo.buyLimitTitle);
                this.seckillBuyText.setText(product.seckillInfo.buyLimitNote);
                this.seckillBuyLimitLayout.setVisibility(VISIBLE);
            }
        }else if (
                (product.platFormCouponList != null && product.platFormCouponList.size() > 0)
                ||
                (product.shopCouponList != null && product.shopCouponList.size() > 0)
                ){

            this.seckillBuyLimitLayout.setVisibility(GONE);
            this.promotionsContainer.setVisibility(VISIBLE);
            this.seckillLayout.setVisibility(GONE);
            if (product.platFormCouponList != null && product.platFormCouponList.size() > 0){
                ((View)this.platformCouponLayout.getParent()).setVisibility(VISIBLE);
                // Labels are cleared first because this method can run again for the same view;
                // otherwise each call would append another set.
                this.platformCouponLayout.removeAllViews();

                for (Coupon coupon: product.platFormCouponList) {
                    // Coupons with an empty note add no label. A list made only of such coupons
                    // leaves its row visible but blank.
                    this.addCouponLabel(this.platformCouponLayout, coupon.couponNote);
                }
            }else{
                ((View)this.platformCouponLayout.getParent()).setVisibility(GONE);
            }

            if (product.shopCouponList != null && product.shopCouponList.size() > 0){
                ((View)this.shopCouponLayout.getParent()).setVisibility(VISIBLE);
                this.shopCouponLayout.removeAllViews();

                for (Coupon coupon: product.shopCouponList) {
                    this.addCouponLabel(this.shopCouponLayout, coupon.couponNote);
                }
            }else{
                ((View)this.shopCouponLayout.getParent()).setVisibility(GONE);
            }
        }else{
            this.promotionsContainer.setVisibility(GONE);
        }
        // The icon and the tap handler are set only for types other than 1 and 4. The handler is
        // attached even when the strip was hidden above.
        if (product.marketType == 1 || product.marketType == 4){
            this.iconView.setVisibility(INVISIBLE);
        }else{
            this.iconView.setVisibility(VISIBLE);
            this.promotionsContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops rapid repeated taps so only one popup opens.
                    if (ClickUtils.isFastClick()){
                        return;
                    }
                    if (!LoginSession.isLoggedIn()) {
                        // A logged-out user is sent to login instead of seeing the popup. This tap
                        // ends here.
                        LoginSession.startLoginForResult(ProductDetailPromotionsView.this.getContext(), 25);
                        return;
                    }

                    CouponPopup couponPopup = new CouponPopup(ProductDetailPromotionsView.this.getContext());
                    // The popup starts with an empty list and is then given the product to load
                    // coupons for.
                    couponPopup.setCoupons(new ArrayList<Coupon>());
                    couponPopup.loadCoupons(product);
                    AnalyticsManager.getInstance().track(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventId("ProductPageCouponWindow")
                            .setEventName("商详页优惠券弹框")
                            .addProperty("productId", product.productId)
                            .addProperty("productName", product.productName)
                            .addProperty("shopId", product.shopId)
                            .addProperty("shopName", product.shopName)
                            .addProperty("manufacture", product.factoryName)
                            .build()
                    );
                }
            });
        }
    }

    //添加优惠券标签
    private void addCouponLabel(ViewGroup parent, String couponStr){
        if(StringUtils.isEmpty(couponStr)){
            return;
        }
        // Builds one single-line orange label and appends it to the given row.
        TextView textView = new TextView(this.getContext());
        textView.setText(couponStr);
        textView.setTextSize(11);
        textView.setTextColor(0xFFFF9000);
        textView.setIncludeFontPadding(false);
        textView.setMaxLines(1);

        textView.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Padding is set before measuring so the measured width includes it.
        textView.setPadding(ScreenUtil.getDp5(), ScreenUtil.getDp3(), ScreenUtil.getDp5(), ScreenUtil.getDp3());

        // The label is measured once with WRAP_CONTENT params, and that measured width becomes its
        // fixed width.
        LinearLayout.LayoutParams labelLp = new LayoutParams(ViewUtils.measureView(textView)[0], LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = ScreenUtil.getDp1();
        labelLp.leftMargin = ScreenUtil.getDp7();

        textView.setLayoutParams(labelLp);
        parent.addView(textView);
    }

    public View rootView;
    public LinearLayout promotionsContainer;
    public LinearLayout seckillLayout;
    public TextView seckillBuyText;
    public LinearLayout platformCouponLayout;
    public LinearLayout shopCouponLayout;
    public ImageView iconView;
    public LinearLayout seckillBuyLimitLayout;
    public TextView seckillBuyLimitTitle;
}
