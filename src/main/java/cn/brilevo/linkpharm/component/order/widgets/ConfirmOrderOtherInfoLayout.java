/*
 * Shows a rounded card on the order confirmation screen holding the points line, the invoice row
 * and a discount section. The first setData with a non-null model creates a platform event
 * discount layout and a platform coupon discount layout, and appends them to discountLayout in
 * that order. Later calls reuse the same two children, passing the model to both. The two
 * setPlatform...Layout methods refresh one child each and do nothing until setData has created it.
 * Invoice state lives in orderInvoiceParams, which setOrderInvoiceInfo displays and the invoice
 * row passes to OrderInvoiceActivity.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;

import app.order.model.OrderSubmitModel;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.activity.OrderInvoiceActivity;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.PriceFormatter;
import app.util.ScreenUtil;

import java.math.BigDecimal;

public class ConfirmOrderOtherInfoLayout extends CardView {
    public TextView restPointView;
    public TextView pointRuleView;
    public ImageView invoiceArrowView;
    public TextView invoiceStatusView;
    public LinearLayout discountLayout;
    public ConfirmOrderPlatformEventDiscountLayout platformEventDiscountLayout;
    public ConfirmOrderPlatformCouponDiscountLayout platformCouponDiscountLayout;
    public ViewGroup invoiceLayout;

    public ConfirmOrderInfoModel infoModel;
    public OrderSubmitModel.InvoiceModel orderInvoiceParams;

    public ConfirmOrderOtherInfoLayout(Context context) {
        this(context, null);
    }

    public ConfirmOrderOtherInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Zero elevation removes the CardView shadow, and the 6dp corner radius is converted to pixels
     * before use. The layout is then inflated with this card as the root.
     */
    private void initView() {
        setElevation(0);
        setRadius(ScreenUtil.dpToPx(getContext(), 6.0F));
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_confirm_order_other_info, this);
        restPointView = findViewById(R.id.order_layout_confirm_order_other_tv_rest_point);
        pointRuleView = findViewById(R.id.order_layout_confirm_order_other_tv_point_rule);
        invoiceStatusView = findViewById(R.id.order_layout_confirm_order_other_tv_invoice_status);
        invoiceArrowView = findViewById(R.id.order_layout_confirm_order_other_iv_invoice_status_arrow);
        discountLayout = findViewById(R.id.order_layout_confirm_order_other_ll_discount);
        invoiceLayout = findViewById(R.id.order_layout_confirm_order_other_rl_invoice);

        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ConfirmOrderOtherInfoLayout.class);
                // Passes the stored params as they stand, possibly null. This view does not change
                // its status afterwards; only a later setOrderInvoiceInfo call updates the
                // displayed text.
                OrderInvoiceActivity.launchForResult((Activity) getContext(),
                        getOrderInvoiceParams());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns null until a setData call with a non-null model has created the coupon layout. After
     * that, the coupon layout supplies the value.
     */
    @Nullable
    public ConfirmOrderInfoModel.UserCouponModel getCurrentPlatformCouponModel() {
        if (platformCouponDiscountLayout != null) {
            return platformCouponDiscountLayout.getCurrentCoupon();
        }
        return null;
    }

    public OrderSubmitModel.InvoiceModel getOrderInvoiceParams() {
        return orderInvoiceParams;
    }

    /**
     * A null model is stored, but the views keep what they showed before and no child layouts are
     * created.
     */
    public void setData(ConfirmOrderInfoModel data) {
        this.infoModel = data;
        if (this.infoModel != null) {
            setPointView(this.infoModel);

            // Creating each child only when it is still null means repeated setData calls refresh
            // the existing children instead of appending duplicates to discountLayout.
            if (platformEventDiscountLayout == null) {
                platformEventDiscountLayout = new ConfirmOrderPlatformEventDiscountLayout(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                platformEventDiscountLayout.setLayoutParams(params);
                discountLayout.addView(platformEventDiscountLayout);
            }
            platformEventDiscountLayout.setData(this.infoModel);

            if (platformCouponDiscountLayout == null) {
                platformCouponDiscountLayout = new ConfirmOrderPlatformCouponDiscountLayout(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                platformCouponDiscountLayout.setLayoutParams(params);
                discountLayout.addView(platformCouponDiscountLayout);
            }
            platformCouponDiscountLayout.setData(this.infoModel);
        }
    }

    /**
     * A non-null model shows the filled status in the dark colour. Null shows the no-invoice
     * status in grey.
     */
    public void setOrderInvoiceInfo(OrderSubmitModel.InvoiceModel model) {
        orderInvoiceParams = model;
        if (orderInvoiceParams != null) {
            invoiceStatusView.setText("已填写");
            invoiceStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color._222426));
        } else {
            invoiceStatusView.setText("不开发票");
            invoiceStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));
        }
    }

    /**
     * Does nothing before setData has created the coupon layout, so an early call is dropped
     * rather than deferred.
     */
    public void setPlatformCouponDiscountLayout(ConfirmOrderInfoModel data) {
        if (platformCouponDiscountLayout != null) {
            platformCouponDiscountLayout.setData(data);
        }
    }

    /**
     * Like the coupon variant, this is a no-op until setData has created the event layout.
     */
    public void setPlatformEventDiscountLayout(ConfirmOrderInfoModel data) {
        if (platformEventDiscountLayout != null) {
            platformEventDiscountLayout.setData(data);
        }
    }

    /**
     * Requires non-null data. totalUsePointForDiscount is dereferenced only when pointCount is 10
     * or more. The rest-point view is hidden on every call.
     */
    public void setPointView(ConfirmOrderInfoModel data) {
        restPointView.setVisibility(GONE);
        // Below 10 points, the minimum-points notice is shown whatever the discount amount is.
        if (data.pointCount < 10) {
            pointRuleView.setText("满10可抵扣");
        } else if (data.totalUsePointForDiscount.compareTo(BigDecimal.ZERO) > 0) {
            // Converts the discount at 100 points per unit, and intValue drops any fraction. A
            // discount of 1.25 gives 125 points, and 0.015 gives 1.5, shown as 1.
            int usePointCount = data.totalUsePointForDiscount.multiply(new BigDecimal("100")).intValue();
            pointRuleView.setText(String.format("可用%s积分抵扣%s元", usePointCount,
                    PriceFormatter.format(data.totalUsePointForDiscount.doubleValue())));
        } else {
            // Reached with at least 10 points but a discount of zero or less, so the not-used text
            // is shown.
            pointRuleView.setText("不使用");
        }
    }
}
