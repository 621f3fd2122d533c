package app.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.LoginSession;
import app.common.util.PriceSpanFactory;
import app.webview.WebNavigator;
import app.image.ImageSettings;
import app.largeimage.ImageLauncher;
import order.dialog.InquiryInfoPopup;
import app.order.model.OrderProductModel;
import app.order.model.OrderShopItemModel;
import app.pdf.PdfLauncher;
import app.product.ProductNavigator;
import app.store.nav.StoreNavigator;
import app.util.CollectionUtils;
import app.util.ScreenUtil;
import app.util.PriceFormatter;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.NoScrollListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * One row per shop in an order. Each bind fills the store header, a nested product list, the price
 * breakdown, an optional inquiry block and the buyer notes. Every optional view is set both
 * visible and hidden across branches, because rows are recycled.
 */
public class OrderDetailInfoAdapter extends ArrayAdapter<OrderShopItemModel> {

    public OrderDetailInfoAdapter(@NonNull Context context) {
        super(context, R.layout.order_layout_order_detail_product_info);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View view = null;
        OrderDetailInfoHolder viewHolder;

        if (convertView == null) {
            // With a null parent, the root's layout_ attributes from the XML are not applied to
            // the inflated row.
            view = LayoutInflater.from(getContext()).inflate(R.layout.order_layout_order_detail_product_info, null);
            viewHolder = new OrderDetailInfoHolder(view);
            view.setTag(viewHolder);

        } else {
            view = convertView;
        }
        // The holder is created once per inflated view and read back from the tag on reuse, so
        // findViewById runs only on inflation.
        viewHolder = (OrderDetailInfoHolder) view.getTag();

        final OrderShopItemModel item = getItem(position);
        viewHolder.relpayMoneyTitle.setText(item.paymentMsg);

        //store info
        ImageSettings.resetDefaults()
                .placeholder(R.drawable.order_ic_confirm_order_shop_default)
                .load(item.shopLogo, viewHolder.storeHead);
        viewHolder.storeName.setText(item.shopName);

        //create product list
        ArrayAdapter<OrderProductModel> productAdapter = new ProductListAdapter(getContext());
        // A new product adapter is built on every bind, so a recycled row never keeps another
        // shop's products.
        productAdapter.addAll(item.productList);
        viewHolder.productList.setAdapter(productAdapter);

        //create discount info list
        //商品总价
        viewHolder.totalPrice.setText(formatPrice(item.productTotalCost, true));
        //deliver price
        if (item.deliverSub == 0) {
            // With no delivery reduction, only the final fee is shown.
            viewHolder.deliveryOldPrice.setVisibility(View.GONE);
        } else {
            viewHolder.deliveryOldPrice.setVisibility(View.VISIBLE);
            viewHolder.deliveryOldPrice.setText(formatPrice(item.deliverFee, false));
            // setFlags replaces all paint flags with strike-through plus anti-alias. The struck
            // view is hidden whenever deliverSub is 0, so the leftover flag never shows.
            viewHolder.deliveryOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // Final fee is deliverFee minus deliverSub, e.g. fee 10 and reduction 4 shows 10 struck
        // through beside 6.
        viewHolder.deliveryNewPrice.setText(formatPrice(item.deliverFee - item.deliverSub, true));
        //店铺优惠
        if (item.shopDiscount == 0) {
            viewHolder.storeDiscountContainer.setVisibility(View.GONE);
        } else {
            viewHolder.storeDiscountContainer.setVisibility(View.VISIBLE);
            viewHolder.storeDiscount.setText(formatPrice(item.shopDiscount, true));
        }
        //平台优惠
        if (item.platformDiscount == 0) {
            viewHolder.platformDiscountContainer.setVisibility(View.GONE);
        } else {
            viewHolder.platformDiscount.setText(formatPrice(item.platformDiscount, true));
            viewHolder.platformDiscountContainer.setVisibility(View.VISIBLE);
        }
        //平台运费优惠
        viewHolder.platformDeliveryDiscountContainer.setVisibility(View.GONE);
        //积分优惠
        if (item.pointSub == 0) {
            viewHolder.pointDiscountContainer.setVisibility(View.GONE);
        } else {
            viewHolder.pointDiscount.setText(formatPrice(item.pointSub, true));
            viewHolder.pointDiscountContainer.setVisibility(View.VISIBLE);
        }

        viewHolder.relpayMoney.setText(formatPrice(item.realPay, true));

        if (item.inquiryOrderInfoOut != null) {
            viewHolder.inquiryInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.inquiryReview.setVisibility(View.VISIBLE);
            // The params object is changed in place by the branches below to switch inquiryCheck
            // between a fixed 69x24dp button and wrap-content text.
            ViewGroup.LayoutParams inquiryCheckLp = viewHolder.inquiryCheck.getLayoutParams();
            // In type 1, statuses 1 and 4 and unpaid inquiries hide the badge.
            if (item.inquiryOrderInfoOut.type == 1) {
                if (item.inquiryOrderInfoOut.alreadyPay) {
                    // 0-待审核,1-待开方,2-审核通过,3-审核不通过,4-开方失败
                    if (item.inquiryOrderInfoOut.status == 0) {
                        viewHolder.inquiryReview.setText("待审核");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._ff960d));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_ff960d_corner_15dp);
                    } else if (item.inquiryOrderInfoOut.status == 2) {
                        viewHolder.inquiryReview.setText("审核通过");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._0acb92));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_0acb92_corner_15dp);
                    } else if (item.inquiryOrderInfoOut.status == 3) {
                        viewHolder.inquiryReview.setText("审核不通过");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._ff400d));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_ff400d_corner_15dp);
                    } else {
                        viewHolder.inquiryReview.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.inquiryReview.setVisibility(View.GONE);
                }
                // The button shows the picture count with an arrow, e.g. three URLs gives "共3张处方".
                // With no pictures, text and style stay as they were before this bind.
                if (CollectionUtils.isNotEmpty(item.inquiryOrderInfoOut.picUrls)) {
                    viewHolder.inquiryCheck.setText("共" + item.inquiryOrderInfoOut.picUrls.size() +  "张处方");
                    viewHolder.inquiryCheck.setTextColor(getContext().getResources().getColor(R.color._222426));
                    viewHolder.inquiryCheck.setBackground(null);
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_look_all_right_arrow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.inquiryCheck.setCompoundDrawables(null, null, drawable, null);
                    viewHolder.inquiryCheck.setCompoundDrawablePadding(ScreenUtil.dpToPx(getContext(), 5));
                    inquiryCheckLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    inquiryCheckLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewHolder.inquiryCheck.setOnClickListener(v -> {
                    if (CollectionUtils.isNotEmpty(item.inquiryOrderInfoOut.picUrls)) {
                        // The cast needs picUrls to be an ArrayList at runtime, or the click
                        // throws ClassCastException.
                        ImageLauncher.showImages(getContext(), (ArrayList<String>) item.inquiryOrderInfoOut.picUrls);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (item.inquiryOrderInfoOut.type == 2 || item.inquiryOrderInfoOut.type == 3) {
                if (item.inquiryOrderInfoOut.alreadyPay) {
                    // 0-待审核,1-待开方,2-审核通过,3-审核不通过,4-开方失败
                    if (item.inquiryOrderInfoOut.status == 0){
                        viewHolder.inquiryReview.setText("待审核");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._ff960d));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_ff960d_corner_15dp);
                    } else if (item.inquiryOrderInfoOut.status == 1) {
                        viewHolder.inquiryReview.setText("待开方");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._ff960d));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_ff960d_corner_15dp);
                    } else if (item.inquiryOrderInfoOut.status == 2){
                        viewHolder.inquiryReview.setText("审核通过");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._0acb92));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_0acb92_corner_15dp);
                    } else if (item.inquiryOrderInfoOut.status == 3){
                        viewHolder.inquiryReview.setText("审核不通过");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._ff400d));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_ff400d_corner_15dp);
                    } else if (item.inquiryOrderInfoOut.status == 4) {
                        viewHolder.inquiryReview.setText("开方失败");
                        viewHolder.inquiryReview.setTextColor(getContext().getResources().getColor(R.color._ff960d));
                        viewHolder.inquiryReview.setBackgroundResource(R.drawable.bg_solid_white_border_ff960d_corner_15dp);
                    }
                    viewHolder.inquiryCheck.setText("查看处方");
                    viewHolder.inquiryCheck.setTextColor(getContext().getResources().getColor(R.color.white));
                    viewHolder.inquiryCheck.setBackgroundResource(R.drawable.bg_solid_0acb92_corner_15dp);
                    inquiryCheckLp.width = ScreenUtil.dpToPx(getContext(), 69);
                    inquiryCheckLp.height = ScreenUtil.dpToPx(getContext(), 24);

                    viewHolder.inquiryCheck.setOnClickListener((v) -> {
                        // pdfUrl is dereferenced without a null check, so it must be set for paid
                        // type 2 and 3 inquiries. URLs ending in .pdf open in the PDF viewer.
                        // Anything else opens as a web page carrying the login token.
                        if (item.inquiryOrderInfoOut.pdfUrl.endsWith(".pdf")) {
                            PdfLauncher.openPdfFromUrl(getContext(), item.inquiryOrderInfoOut.pdfUrl, "电子处方详情");
                        } else {
                            String url;
                            // The token joins an existing query with "&", otherwise it starts one
                            // with "?". For example, "a/b?id=1" becomes "a/b?id=1&token=T" and
                            // "a/b" becomes "a/b?token=T".
                            if (item.inquiryOrderInfoOut.pdfUrl.contains("?")) {
                                url = item.inquiryOrderInfoOut.pdfUrl + "&token=" + LoginSession.getToken();
                            } else {
                                url = item.inquiryOrderInfoOut.pdfUrl + "?token=" + LoginSession.getToken();
                            }
                            WebNavigator.openUrl(getContext(), url);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else {
                    viewHolder.inquiryReview.setVisibility(View.GONE);
                    viewHolder.inquiryCheck.setText("未支付");
                    // The listener is cleared so a recycled row does not keep the previous item's
                    // prescription action.
                    viewHolder.inquiryCheck.setOnClickListener(null);
                    viewHolder.inquiryCheck.setTextColor(getContext().getResources().getColor(R.color._222426));
                    viewHolder.inquiryCheck.setBackground(null);
                    inquiryCheckLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    inquiryCheckLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            // Shows as "name | gender | age岁". Null fields appear as the text "null".
            viewHolder.inquiryUser.setText(item.inquiryOrderInfoOut.name + " | " +
                    item.inquiryOrderInfoOut.gender + " | " + item.inquiryOrderInfoOut.age + "岁");
            viewHolder.inquiryUserContainer.setOnClickListener((v) -> {
                InquiryInfoPopup inquiryInfoPopup = new InquiryInfoPopup(getContext());
                inquiryInfoPopup.showInquiry(item.inquiryOrderInfoOut);
                inquiryInfoPopup.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            viewHolder.inquiryInfoContainer.setVisibility(View.GONE);
        }

        // Notes are always visible. An empty or missing message shows "无".
        viewHolder.notesContainer.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(item.message)) {
            viewHolder.notes.setText(item.message);
        } else {
            viewHolder.notes.setText("无");
        }

        // listeners
        bindClickListeners(viewHolder, item);
        return view;
    }

    /**
     * Builds a currency string whose first character is drawn at 80% size and the rest styled by
     * PriceSpanFactory. The 0..1 span covers only one character, so the symbol string is expected
     * to be a single character.
     */
    private Spannable formatPrice(double price, boolean isBig) {
        String s = getContext().getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(price);
        Spannable spannable = new SpannableString(s);

        spannable.setSpan(new RelativeSizeSpan(0.8F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(PriceSpanFactory.create(getContext(), isBig), 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Caches the row's child views. The outer adapter reads its private fields directly, which
     * Java allows for a nested class.
     */
    public static class OrderDetailInfoHolder {
        //store info
        private LinearLayout storeContainer; //店铺container
        private ImageView storeHead; //店铺头像
        private TextView storeName; //店铺名称
        private TextView connectBusiness; //联系商家

        private NoScrollListView productList;

        //discount info list
        private LinearLayout discountContainer; //优惠信息列表的container
        //商品总价
        private LinearLayout productTotalContainer;
        private TextView totalPrice;
        //运费
        private LinearLayout deliveryContainer;
        private TextView deliveryOldPrice;
        private TextView deliveryNewPrice;
        //店铺优惠
        private LinearLayout storeDiscountContainer;
        private TextView storeDiscount;
        //平台优惠
        private LinearLayout platformDiscountContainer;
        private TextView platformDiscount;
        //平台运费优惠
        private LinearLayout platformDeliveryDiscountContainer;
        private TextView platformDeliveryDiscount;
        //积分优惠
        private LinearLayout pointDiscountContainer;
        private TextView pointDiscount;
        //实付款
        private LinearLayout relpayMoneyContainer;
        private TextView relpayMoney;
        private TextView relpayMoneyTitle;

        //问诊单
        private LinearLayout inquiryInfoContainer;
        private TextView inquiryReview; //处方审核
        private LinearLayout inquiryUserContainer;
        private TextView inquiryUser; //就诊人
        private TextView inquiryCheck; // 查看处方

        //备注信息
        private LinearLayout notesContainer;
        private TextView notes;

        /**
         * Every id must exist in order_layout_order_detail_product_info, or the field stays null
         * and the first bind that touches it throws.
         */
        public OrderDetailInfoHolder(View rootView) {
            //store info
            storeContainer = rootView.findViewById(R.id.ll_my_order_detail_store_container);
            storeHead = rootView.findViewById(R.id.my_order_detail_store_head);
            storeName = rootView.findViewById(R.id.tv_my_order_detail_store_name);
            connectBusiness = rootView.findViewById(R.id.tv_my_order_detail_connect_business);
            //商品列表
            productList = rootView.findViewById(R.id.order_detail_product_list);
            //注意：商品列表以下为优惠信息列表相关
            discountContainer = rootView.findViewById(R.id.ll_order_detail_discount_info_container);
            //商品总价
            productTotalContainer = rootView.findViewById(R.id.ll_order_detail_product_total_price);
            totalPrice = rootView.findViewById(R.id.tv_order_detail_total_price);
            //运费
            deliveryContainer = rootView.findViewById(R.id.ll_order_detail_delivery_price);
            deliveryOldPrice = rootView.findViewById(R.id.tv_order_detail_delivery_old_price);
            deliveryNewPrice = rootView.findViewById(R.id.tv_order_detail_delivery_new_price);
            //店铺优惠
            storeDiscountContainer = rootView.findViewById(R.id.ll_order_detail_store_discount);
            storeDiscount = rootView.findViewById(R.id.tv_order_detail_store_discount);
            //平台优惠
            platformDiscountContainer = rootView.findViewById(R.id.ll_order_detail_platform_discount);
            platformDiscount = rootView.findViewById(R.id.tv_order_detail_platform_discount);
            //平台运费优惠
            platformDeliveryDiscountContainer = rootView.findViewById(R.id.ll_order_detail_platform_delivery_discount);
            platformDeliveryDiscount = rootView.findViewById(R.id.tv_order_detail_platform_delivery_discount);
            //积分优惠
            pointDiscountContainer = rootView.findViewById(R.id.ll_order_detail_point_discount);
            pointDiscount = rootView.findViewById(R.id.tv_order_detail_point_discount);
            //实付款
            relpayMoneyContainer = rootView.findViewById(R.id.ll_order_detail_relpay_money);
            relpayMoney = rootView.findViewById(R.id.tv_order_detail_relpay_money);
            //注意：优惠信息以下为问诊单列表相关
            inquiryInfoContainer = rootView.findViewById(R.id.ll_order_detail_inquiry_info_container);
            inquiryReview = rootView.findViewById(R.id.tv_order_detail_inquiry_review);
            inquiryUserContainer = rootView.findViewById(R.id.ll_order_detail_inquiry_user);
            inquiryUser = rootView.findViewById(R.id.tv_order_detail_inquiry_user);
            inquiryCheck = rootView.findViewById(R.id.tv_order_detail_inquiry_check);

            // 买家留言
            notesContainer = rootView.findViewById(R.id.ll_order_detail_notes_container);
            notes = rootView.findViewById(R.id.tv_order_detail_notes);
            //实付款标题
            relpayMoneyTitle = rootView.findViewById(R.id.tv_order_detail_relpay_money_title);
        }

    }

    /**
     * Store header opens the shop, the contact label opens the dialer, and product rows open
     * product detail.
     */
    private void bindClickListeners(OrderDetailInfoHolder holder, OrderShopItemModel item) {
        //进入店铺首页
        holder.storeContainer.setOnClickListener((v) -> {
            StoreNavigator.openShopHome(getContext(), item.shopId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //联系卖家
        holder.connectBusiness.setOnClickListener((v) -> {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent dialIntetn = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.shopPhone));
            getContext().startActivity(dialIntetn);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //商品列表点击事件
        holder.productList.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes item.productList directly, which holds because the product adapter
            // was filled from that same list with no header rows.
            ProductNavigator.startProductDetail(getContext(), item.productList.get(position).productId);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }
}
