package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import app.util.PriceFormatter;

import java.math.BigDecimal;

/**
 * Shows the platform event discount row, based on actualFreshDiscount.
 */
public class ConfirmOrderPlatformEventDiscountLayout extends ConstraintLayout {

  public TextView discountView;

  public ConfirmOrderInfoModel orderInfo;

  public ConfirmOrderPlatformEventDiscountLayout(Context context) {
    this(context, null);
  }

  public ConfirmOrderPlatformEventDiscountLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext())
        .inflate(R.layout.order_layout_confirm_order_platform_event_discount_info, this);

    discountView =
        findViewById(R.id.order_layout_confirm_order_platform_event_discount_tv_discount);
  }

  public void setData(final ConfirmOrderInfoModel orderInfoModel) {
    orderInfo = orderInfoModel;
    // Only a positive discount is shown. A null, zero or negative value hides the whole row.
    if(orderInfo.actualFreshDiscount != null &&
        orderInfo.actualFreshDiscount.compareTo(BigDecimal.ZERO) > 0) {
      setVisibility(View.VISIBLE);
      Spannable spannable = new SpannableString(
          "-" + getContext().getResources().getString(R.string.rmb_symbol)
              + PriceFormatter.format(orderInfo.actualFreshDiscount.doubleValue()));
      // Shrinks the minus sign and the first character of the symbol string to 75%. Text size and
      // colour come from the inflated layout.
      spannable.setSpan(new RelativeSizeSpan(0.75f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      discountView.setText(spannable);
    }
    else {
      setVisibility(View.GONE);
    }
  }
}
