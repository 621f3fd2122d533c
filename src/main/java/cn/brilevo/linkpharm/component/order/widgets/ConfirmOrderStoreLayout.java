package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventBusHelper;
import app.util.CollectionUtils;
import app.common.util.PriceSpanFactory;
import app.order.adapter.ProductAdapter;
import app.order.dialog.CouponDialog;
import app.order.util.TypedEvent;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.PriceFormatter;
import app.util.ScreenUtil;
import com.donkingliang.consecutivescroller.IConsecutiveScroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A card for one store on the confirm-order page. It shows the store header, products, delivery
 * fee, store coupon, remark and totals, and keeps the chosen coupons in sync with storeInfo.
 */
public class ConfirmOrderStoreLayout extends CardView implements IConsecutiveScroller {

    public ImageView storeLogoView;
    public TextView storeNameView;

    public TextView forecastTimeView;
    public TextView deliveryFreeView;
    public TextView deliveryPriceView;
    public TextView deliveryOriginalPriceView;
    public TextView noStrategyView;
    public TextView noAddressView;

    public View deliveryArrowView;
    public ViewGroup deliveryContainer;

    public TextView storeDiscountEmptyView;
    public TextView storeDiscountPriceView;
    public View storeDiscountArrowView;
    public ViewGroup storeDiscountContainer;
    public TextView storeNoSelectCouponView;

    public EditText remarkEditText;

    public TextView totalDiscountView;
    public TextView totalMoneyView;

    public RecyclerView productListView;

    public ConfirmOrderInfoModel.ShopOutModel storeInfo;

    /**
     * -1 until setStorePosition is called.
     */
    public int storePosition = -1;

    public ProductAdapter productAdapter;

    public ConfirmOrderInfoModel.UserCouponModel deliveryCoupon;
    public ConfirmOrderInfoModel.UserCouponModel storeCoupon;

    public ConfirmOrderStoreLayout(Context context) {
        this(context, null);
    }

    public ConfirmOrderStoreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Zero elevation drops the card shadow, and the 6dp radius still rounds the corners.
        setElevation(0f);
        setRadius(ScreenUtil.dpToPx(getContext(), 6.0f));

        //插入布局
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_confirm_order_store_info, this);

        storeLogoView = findViewById(R.id.order_layout_confirm_order_store_iv_store_logo);
        storeNameView = findViewById(R.id.order_layout_confirm_order_store_tv_store_name);

        //交付方式
        forecastTimeView = findViewById(R.id.order_layout_confirm_order_deliver_tv_forecast_time);
        deliveryFreeView = findViewById(R.id.order_layout_confirm_order_deliver_tv_free);
        deliveryPriceView = findViewById(R.id.order_layout_confirm_order_deliver_tv_price);
        deliveryOriginalPriceView = findViewById(R.id.order_layout_confirm_order_deliver_tv_line_price);
        noAddressView = findViewById(R.id.order_layout_confirm_order_deliver_tv_no_address);
        noStrategyView = findViewById(R.id.order_layout_confirm_order_deliver_tv_no_strategy);
        // setFlags replaces every paint flag, so anti-aliasing has to be passed in again next to
        // the strike-through, or the crossed-out price would render without it.
        deliveryOriginalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        deliveryOriginalPriceView.getPaint().setAntiAlias(true);
        deliveryContainer = findViewById(R.id.order_layout_confirm_order_deliver_rl);
        deliveryArrowView = findViewById(R.id.order_layout_confirm_order_deliver_iv_right_arrow);

        //店铺优惠
        storeDiscountEmptyView = findViewById(R.id.order_layout_confirm_order_store_discount_tv_empty);
        storeDiscountPriceView = findViewById(R.id.order_layout_confirm_order_store_discount_tv_price);
        storeDiscountArrowView = findViewById(R.id.order_layout_confirm_order_store_discount_iv_right_arrow);
        storeDiscountContainer = findViewById(R.id.order_layout_confirm_order_store_discount_rl);
        storeNoSelectCouponView = findViewById(R.id.order_layout_confirm_order_store_discount_tv_no_select_coupon);

        remarkEditText = findViewById(R.id.order_layout_confirm_order_store_remake_tv_content);

        totalDiscountView = findViewById(R.id.order_layout_confirm_order_store_total_tv_discount);
        totalMoneyView = findViewById(R.id.order_layout_confirm_order_store_total_tv_money);

        productListView = findViewById(R.id.order_layout_confirm_order_store_recycler_view_product);
        // A 12dp hint is used so the placeholder stays small.
        setRemarkHint(remarkEditText, "选填，填写备注信息", 12);

        //设置商品列表
        productAdapter = new ProductAdapter(new ArrayList<>());
        productListView.setLayoutManager(new LinearLayoutManager(getContext()));
        productListView.setAdapter(productAdapter);
    }

    /**
     * Every delivery view is hidden and the click listener cleared first. The method runs again
     * after each coupon pick, so anything left visible from the last state would show through. It
     * needs storeInfo to be set.
     */
    private void updateDeliveryLayout() {
        //默认隐藏 按需显示
        noStrategyView.setVisibility(GONE);
        noAddressView.setVisibility(GONE);
        forecastTimeView.setVisibility(GONE);
        deliveryArrowView.setVisibility(GONE);
        deliveryOriginalPriceView.setVisibility(GONE);
        deliveryPriceView.setVisibility(GONE);
        deliveryFreeView.setVisibility(GONE);
        deliveryContainer.setOnClickListener(null);
        //存不存在地址
        if (!storeInfo.isHasSetAddress) {
            noAddressView.setVisibility(VISIBLE);
            updateForecastDeliverTimeLayout();
            return;
        }
        //配送策略组是否存在
        if (!storeInfo.deliverGroupExists) {
            noStrategyView.setVisibility(VISIBLE);
            return;
        }
        updateForecastDeliverTimeLayout();
        //店铺是否包邮
        if (storeInfo.shopDeliverFree || storeInfo.isShopDeliverFreeByCalculate) {
            deliveryArrowView.setVisibility(GONE);
            deliveryOriginalPriceView.setVisibility(GONE);
            deliveryPriceView.setVisibility(GONE);
            deliveryFreeView.setVisibility(VISIBLE);
            return;
        }

        // With no coupon container the method returns with every price view still hidden from the
        // reset above.
        if (storeInfo.shopDeliverFeeCouponContainer == null) {
            return;
        }

        // With no usable ids, the row stays clickable only when validCoupon has entries, so the
        // dialog can still list them. Otherwise it shows the plain fee and ignores taps.
        if (CollectionUtils.isEmpty(storeInfo.shopDeliverFeeCouponContainer.canUseIdList)) {
            if (CollectionUtils.isNotEmpty(storeInfo.shopDeliverFeeCouponContainer.validCoupon)) {
                deliveryPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color._222426));
                deliveryPriceView.setText(PriceSpanFactory.create(getContext(), PriceFormatter.format(storeInfo.deliverFee), 0.75f));
                deliveryArrowView.setVisibility(VISIBLE);
                deliveryPriceView.setVisibility(VISIBLE);
                initDeliveryCouponListener();
            } else {
                deliveryFreeView.setVisibility(GONE);
                deliveryArrowView.setVisibility(GONE);
                deliveryOriginalPriceView.setVisibility(GONE);
                deliveryPriceView.setVisibility(VISIBLE);
                deliveryPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color._222426));
                deliveryPriceView.setText(PriceSpanFactory.create(getContext(), PriceFormatter.format(storeInfo.deliverFee), 0.75f));
                deliveryContainer.setOnClickListener(null);
                return;
            }
        } else {

            deliveryFreeView.setVisibility(GONE);
            deliveryOriginalPriceView.setVisibility(VISIBLE);
            deliveryArrowView.setVisibility(VISIBLE);

            // Once a coupon has been chosen, later refreshes keep it and do not fall back to
            // bestCoupon.
            if (deliveryCoupon == null) {
                boolean findModel = false;
                // bestCoupon is preselected only when its id is in canUseIdList. The id is
                // compared by intValue(), so it is not an Integer reference comparison.
                for (Integer userCouponId : storeInfo.shopDeliverFeeCouponContainer.canUseIdList) {
                    if (storeInfo.shopDeliverFeeCouponContainer.bestCoupon != null && storeInfo.shopDeliverFeeCouponContainer.bestCoupon.userCouponId == userCouponId.intValue()) {
                        findModel = true;
                        break;
                    }
                }
                if (findModel) {
                    deliveryCoupon = storeInfo.shopDeliverFeeCouponContainer.bestCoupon;
                    setDeliveryDiscountInfo(deliveryCoupon);
                } else {
                    setDeliveryDiscountInfo(null);
                    deliveryPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color._222426));
                    deliveryPriceView.setText(PriceSpanFactory.create(getContext(), PriceFormatter.format(storeInfo.deliverFee), 0.75f));
                    deliveryArrowView.setVisibility(VISIBLE);
                    deliveryPriceView.setVisibility(VISIBLE);
                    deliveryOriginalPriceView.setVisibility(GONE);
                }

            } else {
                setDeliveryDiscountInfo(deliveryCoupon);
            }
            initDeliveryCouponListener();
        }
    }

    /**
     * Guarded against a null storeInfo, unlike its caller. An empty time string hides the view.
     */
    private void updateForecastDeliverTimeLayout() {
        if (storeInfo != null) {
            if (TextUtils.isEmpty(storeInfo.forecastDeliverTimeStr)) {
                forecastTimeView.setVisibility(GONE);
            } else {
                //配送时间预计
                forecastTimeView.setVisibility(VISIBLE);
                forecastTimeView.setText(storeInfo.forecastDeliverTimeStr);
            }
        }
    }

    /**
     * Unlike the delivery row, these views are not reset first. Each branch sets the visibility it
     * needs.
     */
    private void initStoreDiscountLayout() {
        //店铺优惠
        if (storeInfo.shopCouponContainer == null) {
            return;
        }

        if (CollectionUtils.isEmpty(storeInfo.shopCouponContainer.canUseIdList)) {

            if (CollectionUtils.isNotEmpty(storeInfo.shopCouponContainer.validCoupon)) {
                storeDiscountArrowView.setVisibility(VISIBLE);
                storeDiscountPriceView.setVisibility(GONE);
                storeDiscountEmptyView.setVisibility(VISIBLE);
                initDiscountClickListener();
            } else {
                storeDiscountArrowView.setVisibility(GONE);
                storeDiscountPriceView.setVisibility(GONE);
                storeDiscountEmptyView.setVisibility(VISIBLE);
                storeDiscountContainer.setOnClickListener(null);
            }

        } else {

            storeDiscountArrowView.setVisibility(VISIBLE);
            storeDiscountPriceView.setVisibility(VISIBLE);
            storeNoSelectCouponView.setVisibility(GONE);
            storeDiscountEmptyView.setVisibility(GONE);

            // Same preselection rule as delivery: bestCoupon counts only if its id is listed in
            // canUseIdList.
            if (storeCoupon == null) {
                boolean findModel = false;
                for (Integer userCouponId : storeInfo.shopCouponContainer.canUseIdList) {
                    if (storeInfo.shopCouponContainer.bestCoupon != null && storeInfo.shopCouponContainer.bestCoupon.userCouponId == userCouponId.intValue()) {
                        findModel = true;
                        break;
                    }
                }
                if (findModel) {
                    storeCoupon = storeInfo.shopCouponContainer.bestCoupon;
                    setStoreDiscountInfoDetail(storeCoupon);
                } else {
                    storeNoSelectCouponView.setVisibility(VISIBLE);
                    storeDiscountArrowView.setVisibility(VISIBLE);
                    storeDiscountPriceView.setVisibility(GONE);
                    storeDiscountEmptyView.setVisibility(GONE);
                    setStoreDiscountInfoDetail(null);
                }
            } else {
                setStoreDiscountInfoDetail(storeCoupon);
            }
            initDiscountClickListener();
        }
    }

    private void initDiscountClickListener() {
        storeDiscountContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ConfirmOrderStoreLayout.class);
                CouponDialog couponDialog = new CouponDialog(getContext(), 2);
                couponDialog.setCoupons(storeInfo.shopCouponContainer.validCoupon, storeInfo.shopCouponContainer.canUseIdList, storeCoupon);
                couponDialog.setListener(new CouponDialog.CouponSelectListener() {
                    @Override
                    public void onCouponSelected(ConfirmOrderInfoModel.UserCouponModel userCouponModel) {
                        storeCoupon = userCouponModel;
                        storeInfo.currentShopCouponModel = storeCoupon;
                        EventBusHelper.post(new TypedEvent(TypedEvent.TYPE_DEFAULT));
                        initStoreDiscountLayout();
                        updateCommonInfo();
                        couponDialog.dismiss();
                    }
                });
                couponDialog.showDialog();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateCommonInfo() {
        if (storeInfo.actualShopTotalDiscount != null) {

            // compareTo ignores scale, so a discount of 0.00 counts as zero and the line is
            // hidden, just like a negative value.
            if (storeInfo.actualShopTotalDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                totalDiscountView.setVisibility(GONE);
            } else {
                totalDiscountView.setVisibility(VISIBLE);
                totalDiscountView.setText(String.format("已优惠\u00a5%s", PriceFormatter.format(storeInfo.actualShopTotalDiscount.doubleValue())));
            }
        }

        // If actualPay is null, the previous total text is left in place.
        if (storeInfo.actualPay != null) {
            totalMoneyView.setText(String.format("\u00a5%s", PriceFormatter.format(storeInfo.actualPay.doubleValue())));
        }
    }

    /**
     * This writes to storeInfo.currentDeliveryCouponModel even for null, so the model always
     * matches the shown choice. The discounted path reads actualDeliverFee, which must be non-null
     * there.
     */
    private void setDeliveryDiscountInfo(@Nullable ConfirmOrderInfoModel.UserCouponModel item) {
        storeInfo.currentDeliveryCouponModel = item;
        if (item == null) {
            return;
        }
        if (item.viewType == 2) { //实际上商家设置了优惠券的是item没有优惠券的状态
            deliveryArrowView.setVisibility(VISIBLE);
            deliveryOriginalPriceView.setVisibility(GONE);
            deliveryPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color._222426));
            deliveryPriceView.setText(PriceSpanFactory.create(getContext(), PriceFormatter.format(storeInfo.deliverFee), 0.75f));
            deliveryArrowView.setVisibility(VISIBLE);
            deliveryPriceView.setVisibility(VISIBLE);
            return;
        }

        // The original fee goes into the struck-through view, and the view below it shows
        // actualDeliverFee in the discount colour.
        deliveryOriginalPriceView.setText(String.format("%s%s", getContext().getString(R.string.symbol_of_RMB), PriceFormatter.format(storeInfo.deliverFee)));
        deliveryPriceView.setVisibility(VISIBLE);
        deliveryPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color._f43530));
        deliveryPriceView.setText(PriceSpanFactory.create(getContext(), PriceFormatter.format(storeInfo.actualDeliverFee.doubleValue()), 0.75f));
    }

    /**
     * Like the delivery variant, this stores the choice on storeInfo before any early return, so
     * null also clears currentShopCouponModel.
     */
    private void setStoreDiscountInfoDetail(ConfirmOrderInfoModel.UserCouponModel item) {
        storeInfo.currentShopCouponModel = item;
        if (item == null) {
            return;
        }
        if (item.viewType == 2) { //实际上商家设置了优惠券的是item没有优惠券的状态
            storeNoSelectCouponView.setVisibility(VISIBLE);
            storeDiscountArrowView.setVisibility(VISIBLE);
            storeDiscountPriceView.setVisibility(GONE);
            storeDiscountEmptyView.setVisibility(GONE);
            return;
        }
        // With no computed discount amount, the price view keeps its previous text.
        if (storeInfo.actualShopCouponDiscount == null) {
            return;
        }
        SpannableString string = new SpannableString("-" + getContext().getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(storeInfo.actualShopCouponDiscount.doubleValue()));
        // Shrinks the first two characters, the minus sign and the one after it, to 0.75 of the
        // text size.
        string.setSpan(new RelativeSizeSpan(0.75f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        storeDiscountPriceView.setText(string);
    }

    private void initDeliveryCouponListener() {
        deliveryContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ConfirmOrderStoreLayout.class);
                CouponDialog couponDialog = new CouponDialog(getContext(), 1);
                // The containers are read at click time, so the dialog uses the storeInfo from the
                // latest setStoreData call.
                couponDialog.setCoupons(storeInfo.shopDeliverFeeCouponContainer.validCoupon, storeInfo.shopDeliverFeeCouponContainer.canUseIdList, deliveryCoupon);
                couponDialog.setListener(new CouponDialog.CouponSelectListener() {
                    @Override
                    public void onCouponSelected(ConfirmOrderInfoModel.UserCouponModel userCouponModel) {
                        deliveryCoupon = userCouponModel;
                        storeInfo.currentDeliveryCouponModel = deliveryCoupon;
                        EventBusHelper.post(new TypedEvent(TypedEvent.TYPE_DEFAULT));
                        updateDeliveryLayout();
                        updateCommonInfo();
                        couponDialog.dismiss();
                    }
                });
                couponDialog.showDialog();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The size is in dp because AbsoluteSizeSpan gets dip = true. The span covers the whole hint,
     * so only the hint shrinks and typed text keeps the EditText's own size.
     */
    public static void setRemarkHint(EditText editText, String str, int size) {
        // 新建一个可以添加属性的文本对象
        SpannableString ss = new SpannableString(str);
        // 新建一个属性对象,设置文字的大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        // 附加属性到文本
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置hint
        editText.setHint(new SpannedString(ss));
    }

    /**
     * A null item is ignored and the previous store stays on screen. deliveryCoupon and
     * storeCoupon are not cleared here, so an earlier selection is reapplied to the new data.
     */
    public void setStoreData(ConfirmOrderInfoModel.ShopOutModel item) {
        if (item == null) {
            return;
        }

        storeInfo = item;

        ImageSettings.resetDefaults()
                .placeholder(R.drawable.order_ic_confirm_order_shop_default)
                .load(item.shopLogo, storeLogoView);

        storeNameView.setText(item.shopName);

        // The adapter's own list is refilled in place, then notifyDataSetChanged redraws it.
        productAdapter.getData().clear();
        productAdapter.getData().addAll(item.productOutModelList);
        productAdapter.notifyDataSetChanged();

        // Delivery and store-coupon state are written to storeInfo before the totals are drawn
        // from it.
        updateDeliveryLayout();
        initStoreDiscountLayout();
        updateCommonInfo();
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        views.add(getChildAt(0));
        return views;
    }

    @Nullable
    public ConfirmOrderInfoModel.UserCouponModel getCurrentDeliveryCoupon() {
        if (deliveryCoupon != null) {
            return deliveryCoupon;
        }
        if (storeInfo.shopDeliverFeeCouponContainer != null) {
            return storeInfo.shopDeliverFeeCouponContainer.bestCoupon;
        }
        return null;
    }

    @Nullable
    public ConfirmOrderInfoModel.UserCouponModel getCurrentStoreCoupon() {
        if (storeCoupon != null) {
            return storeCoupon;
        }
        if (storeInfo.shopCouponContainer != null) {
            return storeInfo.shopCouponContainer.bestCoupon;
        }
        return null;
    }

    public String getRemark() {
        if (remarkEditText != null) {
            return remarkEditText.getText().toString();
        }
        return "";
    }

    @Override
    public View getCurrentScrollerView() {
        return getChildAt(0);
    }

    public ConfirmOrderInfoModel.ShopOutModel getStoreInfo() {
        return storeInfo;
    }

    public int getStorePosition() {
        return storePosition;
    }

    public void setStorePosition(int storePosition) {
        this.storePosition = storePosition;
    }

}
