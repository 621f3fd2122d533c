package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.util.CollectionUtils;

import app.event.EventBusHelper;

import app.order.dialog.CouponDialog;

import app.order.util.TypedEvent;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel.UserCouponModel;

import app.util.PriceFormatter;

import java.math.BigDecimal;

/**
 * Shows the platform coupon row of the order confirmation page. setData must run before any click
 * or getCurrentCoupon call, since both read orderInfo.
 */
public class ConfirmOrderPlatformCouponDiscountLayout extends ConstraintLayout {

  public TextView titleView;
  public TextView discountView;
  public View arrowView;

  public ConfirmOrderInfoModel orderInfo;

  public ConfirmOrderInfoModel.UserCouponModel selectedCoupon;

  public ConfirmOrderPlatformCouponDiscountLayout(Context context) {
    this(context, null);
  }

  public ConfirmOrderPlatformCouponDiscountLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * Returns the user's pick if there is one, otherwise the container's bestCoupon, which is not
   * checked against canUseIdList here.
   */
  @Nullable
  public UserCouponModel getCurrentCoupon() {
    if(selectedCoupon != null) {
      return selectedCoupon;
    } else {
      if (orderInfo.platformCouponContainer != null) {
        return orderInfo.platformCouponContainer.bestCoupon;
      }
    }
    return null;
  }

  private void initViews() {
    LayoutInflater.from(getContext())
        .inflate(R.layout.order_layout_confirm_order_platform_coupon_discount_info, this);

    titleView =
        findViewById(R.id.order_layout_confirm_order_platform_discount_tv_title);
    discountView =
        findViewById(R.id.order_layout_confirm_order_platform_discount_tv_discount);
    arrowView = findViewById(R.id.order_layout_confirm_order_platform_discount_iv_arrow);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // 有可用优惠券才可以点击弹框
        if(arrowView.getVisibility() == VISIBLE) {
          final CouponDialog dialog = new CouponDialog(getContext(), 4);
          dialog.setCoupons(orderInfo.platformCouponContainer.validCoupon,
              orderInfo.platformCouponContainer.canUseIdList, selectedCoupon);
          dialog.setListener(new CouponDialog.CouponSelectListener() {
            @Override
            public void onCouponSelected(UserCouponModel coupons) {
              selectedCoupon = coupons;
              // Mirrors the choice into the shared model before the event is posted, so listeners
              // see the new coupon.
              orderInfo.currentPlatformCouponModel = selectedCoupon;
              EventBusHelper.post(new TypedEvent(TypedEvent.TYPE_DEFAULT));
              setPlatformDiscountInfoDetail(selectedCoupon);
              dialog.dismiss();
            }
          });
          dialog.showDialog();
        }
      }
    });
  }

  public void setData(final ConfirmOrderInfoModel orderInfoModel) {
    orderInfo = orderInfoModel;
    // With no container, nothing is changed and the row keeps its previous visibility and text.
    if (orderInfo.platformCouponContainer != null) {
      if (CollectionUtils.isEmpty(orderInfo.platformCouponContainer.canUseIdList)) {//没有能使用的平台券
        if (CollectionUtils.isEmpty(orderInfo.platformCouponContainer.validCoupon)) {//不能使用的优惠券,也不能使用的优惠券列表为空,设置不可见
          setVisibility(View.GONE);
        } else {//有优惠券但都不能使用,显示不可用提示
          setVisibility(View.VISIBLE);
          arrowView.setVisibility(View.VISIBLE);
          discountView.setText(getContext().getString(R.string.not_can_use_discount));
          discountView.setTextSize(13);
          discountView.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));
        }
      } else {//有能使用的优惠券
        // A coupon the user already picked survives later setData calls and wins over bestCoupon.
        if (selectedCoupon != null) {
          setPlatformDiscountInfoDetail(selectedCoupon);
        } else {
          boolean flag = false;
          // bestCoupon is adopted only if its userCouponId appears in canUseIdList. Otherwise the
          // row shows the "not selected" prompt.
          for (Integer id : orderInfo.platformCouponContainer.canUseIdList) {
            if(orderInfo.platformCouponContainer.bestCoupon != null
                && orderInfo.platformCouponContainer.bestCoupon.userCouponId == id) {
              flag = true;
              break;
            }
          }
          if(flag) {
            selectedCoupon = orderInfo.platformCouponContainer.bestCoupon;
            setPlatformDiscountInfoDetail(selectedCoupon);
          } else {
            setPlatformDiscountInfoDetail(null);
          }
        }
      }
    }
  }

  private void setPlatformDiscountInfoDetail(UserCouponModel currentPlatformCouponModel) {
    if (currentPlatformCouponModel != null) {
      orderInfo.currentPlatformCouponModel = currentPlatformCouponModel;
      arrowView.setVisibility(VISIBLE);

      // Each branch sets text, size and colour again, because the same views are reused across
      // refreshes.
      if(currentPlatformCouponModel.viewType == 2) {
        setVisibility(View.VISIBLE);
        discountView.setText(getContext().getString(R.string.coupon_not_select));
        discountView.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));
        discountView.setTextSize(13);
      } else if(orderInfo.platformCouponDiscount != null &&
          orderInfo.platformCouponDiscount.compareTo(BigDecimal.ZERO) > 0) {
        setVisibility(View.VISIBLE);
        Spannable spannable = new SpannableString(
            "-" + getContext().getResources().getString(R.string.rmb_symbol)
                + PriceFormatter.format(orderInfo.platformCouponDiscount.doubleValue()));
        // Shrinks the first two characters, the minus sign and the first character of the currency
        // symbol string, to 75% of the text size.
        spannable.setSpan(new RelativeSizeSpan(0.75f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        discountView.setText(spannable);
        discountView.setTextSize(16);
        discountView.setTextColor(ContextCompat.getColor(getContext(), R.color._f43530));
      }
      else {
        setVisibility(View.VISIBLE);
        discountView.setText("");
      }
    } else if(CollectionUtils.isNotEmpty(orderInfo.platformCouponContainer.canUseIdList)) {
      arrowView.setVisibility(VISIBLE);
      setVisibility(View.VISIBLE);
      discountView.setText(getContext().getString(R.string.coupon_not_select));
      discountView.setTextSize(13);
      discountView.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));
    }
  }
}
