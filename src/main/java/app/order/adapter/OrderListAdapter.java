/*
 * Binds one order per list row: the first shop's logo and name, the order status and amount due,
 * then either a detail layout for a single product or a strip of up to three product thumbnails,
 * and finally a row of action buttons driven by the order's flags. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, so each bind must reset everything an earlier order
 * may have set on that row. addActionButtons fills the button container, and formatPrice builds
 * the styled amount text.
 */
package app.order.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.common.util.PriceSpanFactory;
import app.jump.JumpHelper;
import app.order.OrderOperations;
import order.api.OrderApi;
import app.order.model.InquiryChatButtonModel;
import app.order.model.OrderListItemModel;
import app.order.model.OrderProductModel;
import order.view.ViewFactory;
import payment.nav.PaymentNavigator;
import app.store.nav.StoreNavigator;
import app.util.ScreenUtil;
import app.util.DrawableFactory;
import app.util.PriceFormatter;
import app.util.StringUtils;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderListAdapter extends ArrayAdapter<OrderListItemModel> {

    /**
     * Rounded background shared by the highlighted buttons (pay, confirm receipt, assess,
     * inquiry); built once in the constructor and reused for every row.
     */
    public Drawable redBackground; // 红色背景图
    /**
     * Rounded background shared by the muted buttons (cancel, logistics, already assessed).
     */
    public Drawable grayBackground; // 灰色背景图

    public OrderListAdapter(@NonNull Context context) {

        // This layout id is the same one getView inflates itself, so rows never come from
        // ArrayAdapter's default view creation.
        super(context, R.layout.my_order_layout_order_item);

        // 背景带弧度按钮
        redBackground = DrawableFactory.createRoundRect(
                getContext().getResources().getColor(R.color.white),
                getContext().getResources().getColor(R.color._ff400d),
                ScreenUtil.dpToPx(getContext(), 15));
        // Built the same way as redBackground, with white as the first color and a 15dp radius;
        // only the second color differs.
        grayBackground = DrawableFactory.createRoundRect(
                getContext().getResources().getColor(R.color.white),
                getContext().getResources().getColor(R.color._aaaaaa),
                ScreenUtil.dpToPx(getContext(), 15));
    }

    /**
     * Builds or rebinds one row. A recycled convertView keeps the previous order's visibilities,
     * padding and buttons, so every branch below sets each view it touches. shopList and
     * productList must each hold at least one entry, because index 0 is read without a size check.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View view = null;
        // A recycled row already carries its ViewHolder in its tag, so lookups are skipped.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.my_order_layout_order_item, null);
            // The holder is attached only here, at inflation; the getTag cast below relies on
            // every row having come from this branch.
            view.setTag(new ViewHolder(view));
        }

        OrderListItemModel order = getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The font is loaded from assets on every bind and applied only to the amount-due label
        // and the single-product count.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Akrobat-Bold.otf");
         // 默认图片
        ImageSettings.resetDefaults().placeholder(R.drawable.order_ic_confirm_order_shop_default)
                .load(order.shopList.get(0).shopLogo, holder.storeHead);
        // Both branches show only the first shop's name; extra shops are not listed.
        if (order.shopList.size() > 1) {
            holder.storeName.setText(order.shopList.get(0).shopName + "");
        } else {
            holder.storeName.setText(order.shopList.get(0).shopName);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds the
        // arrow would have zero size and not appear.
        Drawable rightDrawable = getContext().getResources().getDrawable(R.drawable.ic_look_all_right_arrow);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        holder.storeName.setCompoundDrawables(null, null, rightDrawable, null);
        holder.storeName.setCompoundDrawablePadding(ScreenUtil.dpToPx(getContext(), 7));
        // 点击 跳转到 店铺详情
        holder.storeContainer.setOnClickListener(v -> {
                    // The tap target is the whole store container, and it always opens the first
                    // shop by its shopId.
                    StoreNavigator.openShopHome(getContext(), order.shopList.get(0).shopId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
        // 订单状态
        holder.statusText.setText(order.statusMsg);
        holder.needPayLabel.setText(order.paymentMsg + "");
        // The amount due uses the large price style; the unit price of a single product further
        // down uses the small one.
        holder.needPayMoney.setText(formatPrice(order.realPay, true));
        holder.needPayLabel.setTypeface(typeface);

        // Zero or one product takes the detail layout, but get(0) still needs one entry. Two or
        // more products switch to the thumbnail strip instead.
        if (order.productList.size() <= 1) {
            holder.firstLayout.setVisibility(View.VISIBLE);
            holder.secondLayout.setVisibility(View.GONE);

            OrderProductModel product = order.productList.get(0);

            ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                    .load(product.logo, holder.productImage);
            // The small tag appears only when otc equals 1.
            holder.rxTag.setVisibility(product.otc == 1 ? View.VISIBLE : View.GONE);
            holder.productName.setText(product.drugName);
            holder.productPack.setText(product.pack);

            holder.productPrice.setText(formatPrice(product.unitPrice, false));
            // Goes through Html.fromHtml, while the strip's count on the multi-product path sets
            // the same text as plain text.
            holder.productNum.setText(Html.fromHtml("共" + order.productTotalAmount + "件"));
            holder.productNum.setTypeface(typeface);
        }
        else {
            holder.firstLayout.setVisibility(View.GONE);
            holder.secondLayout.setVisibility(View.VISIBLE);
            // Example: two products show frames one and two and hide frame three. Three products
            // show all three frames. Five products also show three frames, and the arrow is then
            // turned on below.
            if (order.productList.size() == 2) {
                holder.productOneFrame.setVisibility(View.VISIBLE);
                holder.productTwoFrame.setVisibility(View.VISIBLE);
                holder.productThreeFrame.setVisibility(View.GONE);
                // The arrow is hidden in both branches first, so a recycled row that once held
                // more than three products loses it unless the check below turns it back on.
                holder.arrowImage.setVisibility(View.GONE);

                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                        .load(order.productList.get(0).logo, holder.productOneImage);
                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                        .load(order.productList.get(1).logo, holder.productTwoImage);
                holder.productOneText.setVisibility(order.productList.get(0).otc == 1 ? View.VISIBLE : View.GONE);
                holder.productTwoText.setVisibility(order.productList.get(1).otc == 1 ? View.VISIBLE : View.GONE);
            }
            else if (order.productList.size() >= 3) {
                holder.productOneFrame.setVisibility(View.VISIBLE);
                holder.productTwoFrame.setVisibility(View.VISIBLE);
                holder.productThreeFrame.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);

                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                        .load(order.productList.get(0).logo, holder.productOneImage);
                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                        .load(order.productList.get(1).logo, holder.productTwoImage);
                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                        .load(order.productList.get(2).logo, holder.productThreeImage);

                holder.productOneText.setVisibility(order.productList.get(0).otc == 1 ? View.VISIBLE : View.GONE);
                holder.productTwoText.setVisibility(order.productList.get(1).otc == 1 ? View.VISIBLE : View.GONE);
                holder.productThreeText.setVisibility(order.productList.get(2).otc == 1 ? View.VISIBLE : View.GONE);

            }
            // 大于3个 则需要加入展开箭头箭头
            if (order.productList.size() > 3) {
                // Only products beyond the third are left out of the strip; the arrow marks that
                // there are more.
                holder.arrowImage.setVisibility(View.VISIBLE);
            }

            // productTotalAmount is the order's count field, not the size of productList, so it
            // can differ from the number of thumbnails shown.
            holder.collectsText.setText("共" + order.productTotalAmount + "件");

        }



        // The container is made visible and emptied on every bind, because a recycled row still
        // holds the previous order's buttons and may have been hidden.
        holder.buttonContainer.setVisibility(View.VISIBLE);
        holder.buttonContainer.removeAllViews();

        // 按钮
        addActionButtons(
                order, holder.buttonContainer, order.bottomMsg,
                order.showCancelButton, order.showPayButton, order.showDeliveryButton,
                order.showConfirmButton, order.showAssessButton, order.showAlreadyAssessButton,
                order.inquiryChatButton);

        // Repeats every condition under which addActionButtons adds a view. The container is
        // hidden only when no tip, flag or inquiry button produced a child.
        if (StringUtils.isEmpty(order.bottomMsg)
                && !order.showCancelButton && !order.showPayButton && !order.showDeliveryButton
                && !order.showConfirmButton && !order.showAssessButton && !order.showAlreadyAssessButton) {
            if (order.inquiryChatButton == null || !order.inquiryChatButton.show) {
                holder.buttonContainer.setVisibility(View.GONE);
            }
        }

        // Applies uniform sizing after the fact: 10dp left margin, 80dp minimum width, 30dp
        // height, vertically centred. This covers the tip text as well as the buttons.
        for (int i = 0; i < holder.buttonContainer.getChildCount(); i++) {
            View button = holder.buttonContainer.getChildAt(i);
            // The cast holds because LinearLayout.addView converts any child's layout params into
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.setMargins(ScreenUtil.dpToPx(getContext(), 10), 0, 0, 0);
            button.setMinimumWidth(ScreenUtil.dpToPx(getContext(), 80));
            params.height = ScreenUtil.dpToPx(getContext(),30);
            button.setLayoutParams(params);
        }

        // 添加样式
        if (position == getCount() - 1) {
            // Only the last row gets 10dp bottom padding; every other row gets 0, so the spacing
            // between rows comes from the next row's top padding. Both branches set all four
            // sides, so recycled rows are fully reset.
            view.setPadding(
                    ScreenUtil.dpToPx(getContext(), 10),
                    ScreenUtil.dpToPx(getContext(), 10),
                    ScreenUtil.dpToPx(getContext(), 10),
                    ScreenUtil.dpToPx(getContext(), 10));
        } else {
            view.setPadding(
                    ScreenUtil.dpToPx(getContext(), 10),
                    ScreenUtil.dpToPx(getContext(), 10),
                    ScreenUtil.dpToPx(getContext(), 10),
                    0);
        }

        return view;
    }

    /**
     * Appends views to container in a fixed order: tip text, cancel, pay, logistics, confirm
     * receipt, assess, already assessed, inquiry. Each appears only when its flag is true (or its
     * text is non-empty, or the inquiry model is present and shown). Click handlers capture item,
     * so each button acts on the order it was bound with.
     */
    private void addActionButtons(final OrderListItemModel item, LinearLayout container,
                                  String bottomTip,
                                  boolean showCancel,
                                  boolean showPay,
                                  boolean showApplyRefund,
                                  boolean showConfirmReceipt,
                                  boolean showAssess,
                                  boolean showAlreadyAssess,
                                  final InquiryChatButtonModel inquiryButton) {

        // The tip is plain text with no background or listener.
        if (StringUtils.isNotEmpty(bottomTip)) {
            container.addView(ViewFactory.createTextView(getContext(), bottomTip, R.color._333333, null, null));
        }

        /**
         * 取消订单
         */
        if (showCancel) {
            // Opens a confirmation dialog; only its confirm button calls the API, and the other
            // button just dismisses.
            container.addView(ViewFactory.createTextView(getContext(), "取消订单", R.color._666666, grayBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Every handler here opens with onClickEventEnter and closes with
                    // onClickEventEnd followed by the trackViewOnClick call; new handlers should
                    // keep that pairing around their work.
                    MethodInfo.onClickEventEnter(view, OrderListAdapter.class);
                    final CommonDialog dialog = new CommonDialog(getContext());
                    dialog.set("确定取消订单吗？", "");
                    dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, view1 -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                    });
                    dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, view1 -> {
                        dialog.dismiss();
                        // Inside this lambda, this is the enclosing anonymous click listener, not
                        // the adapter; it is passed to the listener object together with the
                        // order's uid.
                        OrderApi.fetchOrderByUid(item.orderUid, new CancelOrderFragmentListener(this));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                    });
                    dialog.show();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }));
        }

        /**
         * 立即付款
         */
        if (showPay) {
            // Goes straight to payment selection by orderUid, with no dialog.
            container.addView(ViewFactory.createTextView(getContext(), "立即付款", R.color._ff400d, redBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, OrderListAdapter.class);
                    // 跳转到支付页 >>>>>>>>>>>>>>>>>>
                    PaymentNavigator.openSelectPayment(getContext(), item.orderUid);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }));
        }

        // 查看物流
        if (showApplyRefund) {
            // Shown when the showApplyRefund argument is true, which getView fills from
            // showDeliveryButton.
            container.addView(ViewFactory.createTextView(getContext(), "查看物流", R.color._666666, grayBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, OrderListAdapter.class);
                    // useUid decides the key: orderUid through openDeliveryByUid, otherwise the
                    // numeric orderId through openDelivery.
                    if (item.useUid) {
                        OrderOperations.openDeliveryByUid(getContext(), item.orderUid);
                    } else {
                        OrderOperations.openDelivery(getContext(), item.orderId);
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }));
        }

        // 确认收货
        if (showConfirmReceipt) {
            // Also guarded by a dialog. Unlike cancel and pay, it identifies the order by orderId
            // rather than orderUid.
            container.addView(ViewFactory.createTextView(getContext(), "确认收货", R.color._ff400d, redBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, OrderListAdapter.class);

                    final CommonDialog dialog = new CommonDialog(getContext());
                    dialog.set("已经收到商品吗？", "");
                    dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, view1 -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                    });
                    dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, view1 -> {
                        dialog.dismiss();
                        // RefreshCallback shows the success toast and posts the list refresh
                        // event; on failure it shows the server's message.
                        OrderApi.confirmReceive(item.orderId, new RefreshCallback(this));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                    });
                    dialog.show();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }));
        }
        // 评价
        if (showAssess) {
            // Opens the assessment screen by orderId, with no dialog.
            container.addView(ViewFactory.createTextView(getContext(), "评价", R.color._ff400d, redBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, OrderListAdapter.class);
                    OrderOperations.openAssess(getContext(), item.orderId);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }));
        }

        // 已经评价
        if (showAlreadyAssess) {
            // A label only: a null listener means it is not clickable.
            container.addView(ViewFactory.createTextView(getContext(), "已评价", R.color._999999, grayBackground, null));
        }

        // 问诊按钮
        if (inquiryButton != null && inquiryButton.show) {
            // Needs both a non-null model and show set to true; the tap opens the model's jumpPage
            // through JumpHelper.
            container.addView(ViewFactory.createTextView(getContext(), "问诊", R.color._ff400d, redBackground, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, OrderListAdapter.class);
                    JumpHelper.openUrl(getContext(), inquiryButton.jumpPage);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }));
        }

    }

    /**
     * Joins the currency symbol string with PriceFormatter's text, then shrinks index 0 to 70% and
     * styles the rest through PriceSpanFactory, using the big or small style. The ranges assume
     * the symbol is exactly one character; a longer symbol would leave part of it inside the price
     * span.
     */
    private Spannable formatPrice(double price, boolean big) {
        String priceText = getContext().getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(price);
        Spannable span = new SpannableString(priceText);
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(PriceSpanFactory.create(getContext(), big), 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * Caches every child view of one row so binds avoid repeated findViewById calls. One instance
     * lives in each row's tag for that row's whole life.
     */
    public static class ViewHolder {
        public ConstraintLayout firstLayout;
        public ConstraintLayout secondLayout;

        public LinearLayout storeContainer;
        public ImageView storeHead;
        public TextView storeName;
        public TextView statusText;

        public ImageView productImage;
        public TextView rxTag;
        public TextView productName;
        public TextView productPrice;
        public TextView productPack;
        public TextView productNum;

        public FrameLayout productOneFrame;
        public FrameLayout productTwoFrame;
        public FrameLayout productThreeFrame;

        public ImageView productOneImage;
        public ImageView productTwoImage;
        public ImageView productThreeImage;

        public TextView productOneText;
        public TextView productTwoText;
        public TextView productThreeText;

        public ImageView arrowImage;
        public TextView collectsText;

        public TextView needPayLabel;
        public TextView needPayMoney;

        public LinearLayout buttonContainer;

        /**
         * Looks up every id once. Each field holds whatever findViewById returns for the inflated
         * layout.
         */
        public ViewHolder(View view) {
            firstLayout = view.findViewById(R.id.my_order_item_first_cl);
            secondLayout = view.findViewById(R.id.my_order_item_second_cl);

            storeContainer = view.findViewById(R.id.ll_my_order_item_store_container);
            storeHead = view.findViewById(R.id.my_order_item_store_head);
            storeName = view.findViewById(R.id.tv_my_order_item_store_name);
            statusText = view.findViewById(R.id.tv_my_order_item_status);

            productImage = view.findViewById(R.id.iv_my_order_item_product_img);
            rxTag = view.findViewById(R.id.tv_my_order_rx_tag);
            productName = view.findViewById(R.id.tv_my_order_item_product_name);
            productPrice = view.findViewById(R.id.tv_my_order_item_product_price);
            productPack = view.findViewById(R.id.tv_my_order_item_product_pack);
            productNum = view.findViewById(R.id.tv_my_order_item_product_num);

            productOneFrame = view.findViewById(R.id.second_fl_my_order_item_one);
            productTwoFrame = view.findViewById(R.id.second_fl_my_order_item_two);
            productThreeFrame = view.findViewById(R.id.second_fl_my_order_item_three);

            productOneImage = view.findViewById(R.id.second_iv_my_order_item_one);
            productTwoImage = view.findViewById(R.id.second_iv_my_order_item_two);
            productThreeImage = view.findViewById(R.id.second_iv_my_order_item_three);

            productOneText = view.findViewById(R.id.second_tv_my_order_item_one);
            productTwoText = view.findViewById(R.id.second_tv_my_order_item_two);
            productThreeText = view.findViewById(R.id.second_tv_my_order_item_three);

            arrowImage = view.findViewById(R.id.second_iv_my_order_item_arrow);
            collectsText = view.findViewById(R.id.second_tv_my_order_item_collects);

            needPayLabel = view.findViewById(R.id.tv_my_order_item_need_pay);
            needPayMoney = view.findViewById(R.id.tv_my_order_item_need_pay_money);

            buttonContainer = view.findViewById(R.id.ll_my_order_button_container);
        }
    }


}
