package app.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.classify.model.ProductItem;
import app.image.ImageSettings;
import app.common.util.PriceSpanFactory;
import core.app.pharm.common.util.text.SpanBuilder;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.CollectionUtils;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.Collection;

public class SearchProductAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {

  public Typeface boldTypeface;
  public Typeface regularTypeface;

  public SearchProductAdapter(int layoutResId) {
    super(layoutResId);
  }

  /**
   * Rows are recycled, so every visibility below is set in both branches. Otherwise a row would
   * keep the state of the item it last showed.
   */
  @Override
  public void convert(BaseViewHolder helper, ProductItem item) {
    // Fonts are loaded from assets on the first bind only and then reused for every later row.
    if (boldTypeface == null) {
      boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Bold.otf");
    }
    if (regularTypeface == null) {
      regularTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Regular.otf");
    }
    ImageSettings.resetDefaults()
        .defaultImage(R.drawable.ic_default_drug)
        .display(item.logo, helper.getView(R.id.iv_search_adapter_product_logo));
    // In setGone, true means visible and false means gone. The OTC tag shows only when otc is 1.
    if (item.otc == 1) {
      helper.setGone(R.id.tv_search_adapter_product_otc_tag, true);
    } else {
      helper.setGone(R.id.tv_search_adapter_product_otc_tag, false);
    }
    if (item.stockAvailableStr != null && !item.stockAvailableStr.isEmpty()) {
      helper.setGone(R.id.tv_search_adapter_product_stockAvailableStr, true);
      helper.setText(R.id.tv_search_adapter_product_stockAvailableStr, item.stockAvailableStr);
    } else {
      helper.setGone(R.id.tv_search_adapter_product_stockAvailableStr, false);
    }
    // Type 1 items get a white tag image in front of the name. They show the grab or sold-out icon
    // in place of the cart controls.
    if (item.productType == 1) {
      SpanBuilder builder = new SpanBuilder();
      builder .append("秒杀")
          .appendImage(mContext.getResources().getDrawable(R.drawable.bg_solid_ff400d_corner_2dp), ScreenUtil.getDp2())
          .setColor(Color.WHITE)
          .setSize(ScreenUtil.dpToPx(mContext, 11.0F))
          .append(" ")
          .append(item.drugName);
      helper.setText(R.id.tv_search_adapter_product_name, builder.build());
      helper.setGone(R.id.ll_search_adapter_product_cart, false);
      helper.setGone(R.id.iv_search_adapter_product_grab, true);
      if (item.stockStatus) {//有货
        helper.setImageResource(R.id.iv_search_adapter_product_grab, R.drawable.ic_immediately_grab);
        helper.setGone(R.id.iv_search_adapter_product_logo_sold_out, false);
      } else {//售完
        helper.setImageResource(R.id.iv_search_adapter_product_grab, R.drawable.ic_sold_out);
        helper.setGone(R.id.iv_search_adapter_product_logo_sold_out, true);
      }
    } else {
      helper.setText(R.id.tv_search_adapter_product_name, item.drugName);
      helper.setGone(R.id.ll_search_adapter_product_cart, true);
      helper.setGone(R.id.iv_search_adapter_product_grab, false);
      helper.setGone(R.id.iv_search_adapter_product_logo_sold_out, false);
      if (item.joinCarMap != null) {
        // The minus button and count are shown only for a positive cart amount. A missing
        // joinCarMap is treated the same as zero.
        if (item.joinCarMap.joinedCartAmount <= 0) {// 当前是否有购物车的存在
          helper.setGone(R.id.iv_search_adapter_product_sub_cart, false);
          helper.setGone(R.id.tv_search_adapter_product_cart_num, false);
        } else {
          helper.setGone(R.id.iv_search_adapter_product_sub_cart, true);
          helper.setGone(R.id.tv_search_adapter_product_cart_num, true);
          helper.setText(R.id.tv_search_adapter_product_cart_num,
              String.valueOf(item.joinCarMap.joinedCartAmount));
          helper.setTypeface(R.id.tv_search_adapter_product_cart_num, boldTypeface);
        }
      } else {
        helper.setGone(R.id.iv_search_adapter_product_sub_cart, false);
        helper.setGone(R.id.tv_search_adapter_product_cart_num, false);
      }
    }
    helper.setText(R.id.tv_search_adapter_product_indication, item.indication);
    helper.setText(R.id.tv_search_adapter_product_price, PriceFormatter.format(item.unitPrice));
    helper.setTypeface(R.id.tv_search_adapter_product_price, boldTypeface);
    // crossedPrice must be a numeric string, since new BigDecimal throws on anything else. It is
    // shown only when it is greater than zero.
    if (item.crossedPrice != null && new BigDecimal(item.crossedPrice).compareTo(BigDecimal.ZERO) > 0) {
      helper.setText(R.id.tv_search_adapter_product_crossedPrice,
          PriceSpanFactory.create(mContext, PriceFormatter.format(item.crossedPrice), 1.0F));
      helper.setTypeface(R.id.tv_search_adapter_product_crossedPrice, regularTypeface);
      helper.setGone(R.id.tv_search_adapter_product_crossedPrice, true);
      ((TextView) helper.getView(R.id.tv_search_adapter_product_crossedPrice)).getPaint()
          .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      helper.setGone(R.id.tv_search_adapter_product_crossedPrice, false);
    }
    //新人价
    NewerPriceLayout layoutNewerPrice = helper.getView(R.id.layout_search_adapter_product_newer_price);
    // newerPromotionPrice must not be null here. The block is shown only for values above zero.
    if (item.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
      layoutNewerPrice.set(item.newerPromotionPrice);
      layoutNewerPrice.setVisibility(View.VISIBLE);
    } else {
      layoutNewerPrice.setVisibility(View.GONE);
    }
    FlowWordLayout llTag = helper.getView(R.id.ll_search_adapter_product_tag);
    // Tags are built anew on each bind. Clearing first keeps a recycled row from collecting tags
    // from earlier items.
    llTag.removeAllViews();
    // The free-delivery tag always comes first, followed by one coupon tag per entry in list
    // order.
    if (StringUtils.isNotEmpty(item.freeDeliverPolicy)) {//包邮策略
      llTag.addView(createFreeDeliveryTag(item.freeDeliverPolicy, mContext));
    }
    if (CollectionUtils.isNotEmpty((Collection) item.couponInfoList)) {//优惠券
      for (String couponInfo : item.couponInfoList) {
        addCouponTag(llTag, couponInfo, mContext);
      }
    }
    helper.setText(R.id.tv_search_adapter_product_shop, item.shopName);
    helper.setText(R.id.tv_search_adapter_product_address, item.shopShowAddress);
    helper.setText(R.id.tv_search_adapter_product_paidAmountStr, item.paidAmountStr);

    // Child clicks are registered on every bind so that the adapter's item-child click listener
    // receives these views.
    helper.addOnClickListener(R.id.iv_search_adapter_product_sub_cart);
    helper.addOnClickListener(R.id.iv_search_adapter_product_add_cart);
    helper.addOnClickListener(R.id.rl_search_adapter_product_shop);
  }

  /**
   * 创建优惠券标签并加入 llTag
   *
   * @return 优惠券
   */
  private View addCouponTag(FlowWordLayout llTag, String couponInfo, Context context) {
    /**优惠券*/
    TextView couponTextView = new TextView(context);
    // This method adds the view to llTag itself. Callers must not add the returned view again.
    couponTextView.setTextSize(11);
    couponTextView.setTextColor(context.getResources().getColor(R.color._ff400d));
    couponTextView.setText(couponInfo);
    couponTextView.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);
    couponTextView.setMaxLines(1);
    couponTextView.setGravity(Gravity.CENTER);
    // The layout params are set after adding and replace the ones from addView. The result is a
    // 4dp end margin between tags.
    llTag.addView(couponTextView);

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMarginEnd(ScreenUtil.dpToPx(context, 4.0F));
    couponTextView.setLayoutParams(layoutParams);
    return couponTextView;
  }

  /**
   * @return 邮费策略
   */
  private View createFreeDeliveryTag(String freeDeliverPolicy, Context context) {
    /**邮费策略*/
    TextView freeDeliverPolicyView = new TextView(context);
    // Unlike the coupon tag, this view is not added here; the caller adds it. The bottom padding
    // is 1 raw pixel, not 1dp.
    freeDeliverPolicyView.setTextSize(11);
    freeDeliverPolicyView.setTextColor(context.getResources().getColor(R.color._ffffff));
    freeDeliverPolicyView.setPadding(ScreenUtil.dpToPx(context, 3.0F), 0,
        ScreenUtil.dpToPx(context, 3.0F), 1);
    freeDeliverPolicyView.setBackgroundResource(R.drawable.bg_solid_fa6400_corner_2dp);

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMarginEnd(ScreenUtil.dpToPx(context, 4.0F));
    freeDeliverPolicyView.setLayoutParams(layoutParams);

    freeDeliverPolicyView.setText(freeDeliverPolicy);
    return freeDeliverPolicyView;
  }
}
