/*
 * A composite view that shows one shop's part of an order detail screen: a shop header, a product
 * list, a price breakdown, an optional prescription-inquiry block and a notes row. Any constructor
 * inflates the layout and looks up every child view once, storing them in public fields. The
 * caller then passes an OrderShopItemModel to set, which fills each section and shows or hides the
 * optional rows. The model is captured by the click listeners, so clicks act on the model from the
 * most recent set call. setRealPayTilte only changes the title of the amount-paid row and can be
 * called before or after set.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.webview.WebNavigator;
import app.largeimage.ImageLauncher;
import app.order.adapter.ProductListAdapter;
import app.order.model.OrderShopItemModel;
import order.dialog.InquiryInfoPopup;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.NoScrollListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.util.CollectionUtils;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import app.util.StringUtils;

import java.util.ArrayList;

@Deprecated
public class OrderDetailProductInfoLayout extends LinearLayout {

    /**
     * These public view references are null until initViews runs in the constructor; afterwards
     * they point into the inflated layout, and outside code may read or restyle them directly.
     */
    public ImageView shopLogoView;
    public TextView shopNameView;
    public TextView connectBusinessView;
    public NoScrollListView productListView;
    public LinearLayout discountInfoContainer;
    public LinearLayout productTotalPriceContainer;
    public TextView totalPriceView;
    public LinearLayout deliveryPriceContainer;
    public TextView deliveryOldPriceView;
    public TextView deliveryNewPriceView;
    public LinearLayout storeDiscountContainer;
    public TextView storeDiscountView;
    public LinearLayout platformDiscountContainer;
    public TextView platformDiscountView;
    public LinearLayout platformDeliveryDiscountContainer;
    public TextView platformDeliveryDiscountView;
    public LinearLayout pointDiscountContainer;
    public TextView pointDiscountView;
    public LinearLayout realPayContainer;
    public TextView realPayTitleView;
    public TextView realPayView;
    public LinearLayout inquiryInfoContainer;
    public TextView inquiryReviewView;
    public LinearLayout inquiryUserContainer;
    public TextView inquiryUserView;
    public TextView inquiryCheckView;
    public LinearLayout notesContainer;
    public TextView notesView;

    public OrderDetailProductInfoLayout(Context context) {
        this(context, null);
    }

    public OrderDetailProductInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so inflation and view lookup happen
     * exactly once whichever constructor the framework or code uses.
     */
    public OrderDetailProductInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Passing this as the root attaches the inflated children to this LinearLayout, which is
        // why the findViewById calls below must come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_order_detail_product_info, this);

        shopLogoView = findViewById(R.id.my_order_detail_store_head);
        shopNameView = findViewById(R.id.tv_my_order_detail_store_name);
        connectBusinessView = findViewById(R.id.tv_my_order_detail_connect_business);
        productListView = findViewById(R.id.order_detail_product_list);
        discountInfoContainer = findViewById(R.id.ll_order_detail_discount_info_container);
        productTotalPriceContainer = findViewById(R.id.ll_order_detail_product_total_price);
        totalPriceView = findViewById(R.id.tv_order_detail_total_price);
        deliveryPriceContainer = findViewById(R.id.ll_order_detail_delivery_price);
        deliveryOldPriceView = findViewById(R.id.tv_order_detail_delivery_old_price);
        deliveryNewPriceView = findViewById(R.id.tv_order_detail_delivery_new_price);
        storeDiscountContainer = findViewById(R.id.ll_order_detail_store_discount);
        storeDiscountView = findViewById(R.id.tv_order_detail_store_discount);
        platformDiscountContainer = findViewById(R.id.ll_order_detail_platform_discount);
        platformDiscountView = findViewById(R.id.tv_order_detail_platform_discount);
        platformDeliveryDiscountContainer = findViewById(R.id.ll_order_detail_platform_delivery_discount);
        platformDeliveryDiscountView = findViewById(R.id.tv_order_detail_platform_delivery_discount);
        pointDiscountContainer = findViewById(R.id.ll_order_detail_point_discount);
        pointDiscountView = findViewById(R.id.tv_order_detail_point_discount);
        realPayContainer = findViewById(R.id.ll_order_detail_relpay_money);
        realPayView = findViewById(R.id.tv_order_detail_relpay_money);
        inquiryInfoContainer = findViewById(R.id.ll_order_detail_inquiry_info_container);
        inquiryReviewView = findViewById(R.id.tv_order_detail_inquiry_review);
        inquiryUserContainer = findViewById(R.id.ll_order_detail_inquiry_user);
        inquiryUserView = findViewById(R.id.tv_order_detail_inquiry_user);
        inquiryCheckView = findViewById(R.id.tv_order_detail_inquiry_check);
        notesContainer = findViewById(R.id.ll_order_detail_notes_container);
        notesView = findViewById(R.id.tv_order_detail_notes);
        realPayTitleView = findViewById(R.id.tv_order_detail_relpay_money_title);
    }

    /**
     * Fills all sections from the model. Each optional row is hidden when its amount is exactly
     * 0.0 and shown otherwise, so calling set again with another model re-decides those rows.
     * Prices are built as the rmb_symbol string, an &nbsp; entity and PriceFormatter's output,
     * then parsed by Html.fromHtml so the entity becomes a non-breaking space.
     */
    public void set(final OrderShopItemModel shopItemOut){
        // Loads the shop logo into the header image, configured with the shop default drawable.
        ImageSettings.resetDefaults()
                .defaultImage(R.drawable.order_ic_confirm_order_shop_default)
                .load(shopItemOut.shopLogo, shopLogoView);

        shopNameView.setText(shopItemOut.shopName);

        // ACTION_DIAL opens the dialer with shopPhone filled in rather than placing the call. The
        // trackViewOnClick call reports the click to the Sensors Data analytics SDK.
        connectBusinessView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopItemOut.shopPhone));
            getContext().startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A new adapter is created and filled on each set call, so the product list always
        // reflects only the latest model.
        ProductListAdapter productListAdapter = new ProductListAdapter(getContext());
        productListAdapter.addAll(shopItemOut.productList);
        productListView.setAdapter(productListAdapter);

        //商品总价
        totalPriceView.setText(Html.fromHtml(getContext().getResources().getString(R.string.rmb_symbol)
                + "&nbsp;" + PriceFormatter.format(shopItemOut.productTotalCost)));

        //邮费
        if (shopItemOut.deliverSub == 0.0){
            // With no delivery reduction there is nothing to strike out, so only the new delivery
            // price stays visible.
            deliveryOldPriceView.setVisibility(GONE);
        } else {
            deliveryOldPriceView.setVisibility(VISIBLE);
            deliveryOldPriceView.setText(Html.fromHtml(getContext().getResources().getString(R.string.rmb_symbol)
                    + "&nbsp;" + PriceFormatter.format(shopItemOut.deliverFee)));
            // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing.
            // For example deliverFee 10 and deliverSub 3 show 10 struck out here and 7 on the next
            // line.
            deliveryOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }

        // Always shown, as fee minus reduction; when deliverSub is 0.0 this is simply deliverFee.
        deliveryNewPriceView.setText(Html.fromHtml(getContext().getResources().getString(R.string.rmb_symbol)
                + "&nbsp;" + PriceFormatter.format(shopItemOut.deliverFee - shopItemOut.deliverSub)));

        //购药折扣
        if (shopItemOut.shopDiscount == 0.0){
            storeDiscountContainer.setVisibility(GONE);
        } else {
            storeDiscountContainer.setVisibility(VISIBLE);
            // Discount rows prefix a minus sign before the currency symbol so they read as
            // deductions.
            storeDiscountView.setText(Html.fromHtml("-" + getContext().getResources().getString(R.string.rmb_symbol)
                    + "&nbsp;" + PriceFormatter.format(shopItemOut.shopDiscount)));
        }

        //平台药品折扣
        if (shopItemOut.platformDiscount == 0.0){
            platformDiscountContainer.setVisibility(GONE);
        } else {
            // The text is set before the row is made visible; the order has no effect on the
            // result.
            platformDiscountView.setText(Html.fromHtml("-" + getContext().getResources().getString(R.string.rmb_symbol)
                    + "&nbsp;" + PriceFormatter.format(shopItemOut.platformDiscount)));
            platformDiscountContainer.setVisibility(VISIBLE);
        }

        //平台配送折扣
        platformDeliveryDiscountContainer.setVisibility(GONE);

        //积分抵扣
        if (shopItemOut.pointSub == 0.0){
            pointDiscountContainer.setVisibility(GONE);
        } else {
            // Same minus-prefixed format as the other discount rows, for the amount taken off by
            // points.
            pointDiscountView.setText(Html.fromHtml("-" + getContext().getResources().getString(R.string.rmb_symbol)
                    + "&nbsp;" + PriceFormatter.format(shopItemOut.pointSub)));
            pointDiscountContainer.setVisibility(VISIBLE);
        }

        //实付款
        realPayView.setText(Html.fromHtml(getContext().getResources().getString(R.string.rmb_symbol)
                + "&nbsp;" + PriceFormatter.format(shopItemOut.realPay)));


        // The font file is loaded from assets on every set call and shared by the eight price text
        // views below.
        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Akrobat-Bold.otf");

        totalPriceView.setTypeface(iconFont);
        deliveryOldPriceView.setTypeface(iconFont);
        deliveryNewPriceView.setTypeface(iconFont);
        storeDiscountView.setTypeface(iconFont);
        platformDiscountView.setTypeface(iconFont);
        // This view gets the font too, although set always hides its container.
        platformDeliveryDiscountView.setTypeface(iconFont);
        pointDiscountView.setTypeface(iconFont);
        realPayView.setTypeface(iconFont);

        //问诊信息
        if (shopItemOut.inquiryOrderInfoOut != null){
            // The inquiry block appears only when the model carries inquiry info; otherwise the
            // else branch hides it entirely.
            inquiryInfoContainer.setVisibility(VISIBLE);

            // Status 0 and 1 share the _ff960d text color and bordered background, 2 uses the
            // _0acb92 pair, 3 leaves the label as the layout or an earlier call left it, and any
            // other value hides the label.
            switch (shopItemOut.inquiryOrderInfoOut.status){
                case 0:
                    inquiryReviewView.setText("待审核");
                    inquiryReviewView.setTextColor(getContext().getResources().getColor(R.color._ff960d));
                    inquiryReviewView.setBackgroundResource(R.drawable.bg_solid_white_border_ff960d_corner_15dp);
                    break;
                case 1:
                    inquiryReviewView.setText("待开方");
                    inquiryReviewView.setTextColor(getContext().getResources().getColor(R.color._ff960d));
                    inquiryReviewView.setBackgroundResource(R.drawable.bg_solid_white_border_ff960d_corner_15dp);
                    break;
                case 2:
                    inquiryReviewView.setText("审核通过");
                    inquiryReviewView.setTextColor(getContext().getResources().getColor(R.color._0acb92));
                    inquiryReviewView.setBackgroundResource(R.drawable.bg_solid_white_border_0acb92_corner_15dp);
                    break;
                case 3:
                    break;
                default:
                    inquiryReviewView.setVisibility(GONE);
                    break;
            }

            // Joins name, gender and age with " | " separators; by Java string concatenation a
            // null field appears as the text null.
            inquiryUserView.setText(shopItemOut.inquiryOrderInfoOut.name+" | "
                    +shopItemOut.inquiryOrderInfoOut.gender+" | "
                    +shopItemOut.inquiryOrderInfoOut.age);

            // Type 0 hides the prescription button; any other type shows it in one of two styles
            // chosen by the picture count.
            if (shopItemOut.inquiryOrderInfoOut.type == 0){
                inquiryCheckView.setVisibility(GONE);

            } else {
                // The existing LayoutParams object is modified in place rather than replaced.
                ViewGroup.LayoutParams params = inquiryCheckView.getLayoutParams();

                // Two or more picture URLs switch the button to a text label with the count, for
                // example 3 pictures give a label containing 3, followed by an arrow.
                if (CollectionUtils.isNotEmpty(shopItemOut.inquiryOrderInfoOut.picUrls) && shopItemOut.inquiryOrderInfoOut.picUrls.size() >= 2){
                    inquiryCheckView.setText("共"+ shopItemOut.inquiryOrderInfoOut.picUrls.size() + "张处方");
                    inquiryCheckView.setTextColor(getContext().getResources().getColor(R.color._222426));
                    Drawable right = getContext().getResources().getDrawable(R.drawable.ic_look_all_right_arrow);
                    // setCompoundDrawables draws the drawable using its current bounds, so bounds
                    // must be set first or the arrow would not size itself.
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    inquiryCheckView.setCompoundDrawables(null, null, right, null);
                    inquiryCheckView.setCompoundDrawablePadding(ScreenUtil.dpToPx(getContext(), 5));
                    // Clearing the background and wrapping the size makes this style render as
                    // plain text with an arrow instead of a filled button.
                    inquiryCheckView.setBackground(null);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    inquiryCheckView.setText("查看处方");
                    inquiryCheckView.setTextColor(getContext().getResources().getColor(R.color.white));
                    inquiryCheckView.setBackgroundResource(R.drawable.bg_solid_0acb92_corner_15dp);
                    // The single-document style is a fixed 69 by 24 dp button with the _0acb92
                    // filled background and white text.
                    params.width = ScreenUtil.dpToPx(getContext(), 69);
                    params.height = ScreenUtil.dpToPx(getContext(), 24);
                }

                inquiryCheckView.setVisibility(VISIBLE);
            }

            inquiryCheckView.setOnClickListener(v1 -> {
                // Repeats the same picture-count test as the label, so the click action always
                // matches the style shown. Two or more pictures open the image viewer, which
                // requires picUrls to be an ArrayList at runtime for this cast; otherwise pdfUrl
                // opens through WebNavigator.
                if (CollectionUtils.isNotEmpty(shopItemOut.inquiryOrderInfoOut.picUrls) && shopItemOut.inquiryOrderInfoOut.picUrls.size() >= 2){
                    ImageLauncher.showImages(getContext(), (ArrayList<String>) shopItemOut.inquiryOrderInfoOut.picUrls);
                } else {
                    WebNavigator.openUrl(getContext(), shopItemOut.inquiryOrderInfoOut.pdfUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });

            inquiryUserContainer.setOnClickListener(v1 -> {
                // A new popup is built on each tap and filled from the captured inquiry info
                // before being shown.
                InquiryInfoPopup inquiryInfoPopup = new InquiryInfoPopup(getContext());
                inquiryInfoPopup.showInquiry(shopItemOut.inquiryOrderInfoOut);
                inquiryInfoPopup.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
        } else {
            inquiryInfoContainer.setVisibility(GONE);
        }

        //备注
        notesContainer.setVisibility(VISIBLE);
        // The notes row is always visible; a message that StringUtils reports as empty is replaced
        // by a fixed placeholder text.
        if (StringUtils.isNotEmpty(shopItemOut.message)){
            notesView.setText(shopItemOut.message);
        } else {
            notesView.setText("无");
        }
    }

    /**
     * Switches the amount-paid row title between the still-to-pay label when true and the paid
     * label when false. set never writes this title, so until this is called it keeps the layout's
     * own text.
     */
    public void setRealPayTilte(boolean stillNeedPay){
        realPayTitleView.setText(stillNeedPay ? "需付款" : "实付款");
    }
}
