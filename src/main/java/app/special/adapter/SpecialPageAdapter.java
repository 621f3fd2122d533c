/*
 * Binds product rows for the special-offer pages. pageType chooses the row layout: types 1 and 2
 * show a sell-progress bar and stock state icon, and type 3 shows sold-amount text, a cart button
 * and an optional newer price. Every bind then fills the price texts and stock overlay and sets a
 * row click. The row click opens product detail and sends an analytics event named by page type.
 * Taps go through a fast-click guard, and adding to cart requires a logged-in session.
 */
package app.special.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;
import app.home.classify.model.ProductItem;
import app.account.LoginSession;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.cart.action.CartManager;
import app.image.ImageSettings;
import app.product.ProductNavigator;
import app.ui.BaseActivity;
import app.util.DrawableFactory;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;
import cn.brilevo.linkpharm.component.specialpage.widget.ProductSellProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import lib.common.click.ClickUtils;

import java.math.BigDecimal;
import java.util.List;

public class SpecialPageAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {
    /**
     * Defaults to 1. Set it before binding, since convert and the click handlers read it each
     * time.
     */
    public int pageType = 1;

    public SpecialPageAdapter(@Nullable List<ProductItem> data) {
        super(R.layout.special_page_item_layout, data);
    }

    public void onRelease() {

    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public void convert(final BaseViewHolder helper, final ProductItem item) {
        if (item == null) return;

        ImageView addShoppingCartIv = helper.getView(R.id.special_page_item_shopping_cart_iv);
        TextView nameTv = helper.getView(R.id.special_page_item_name_tv);
        ImageView imgCoverIv = helper.getView(R.id.special_page_item_img_cover_iv);
        ProductSellProgressBar sellProgress = helper.getView(R.id.special_page_item_sell_progress_bar);
        TextView sellNumberTv = helper.getView(R.id.special_page_item_sell_tv);
        ImageView stateIv = helper.getView(R.id.special_page_item_state_iv);
        TextView rxTv = helper.getView(R.id.special_page_item_rx_tag_tv);
        NewerPriceLayout priceLayout = helper.getView(R.id.special_page_item_newer_price);
        // A new rounded background is built on every bind. The RX tag is shown only when otc is 1.
        // INVISIBLE, not GONE, keeps its space so the row layout does not shift.
        rxTv.setBackground(DrawableFactory.create(mContext.getResources().getColor(R.color._17ca70), null,
                mContext.getResources().getColor(R.color._17ca70), null,
                0, 10, 0, 10, 0));
        if (item.otc == 1) {
            rxTv.setVisibility(View.VISIBLE);
        } else {
            rxTv.setVisibility(View.INVISIBLE);
        }
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(item.logo, helper.getView(R.id.special_page_item_img_iv));
        // The free-shipping icon is added to the name only when freeDeliverPolicy is non-empty;
        // otherwise the plain name is shown.
        nameTv.setText(TextUtils.isEmpty(item.freeDeliverPolicy) ? item.drugName : PriceSpanFactory.withIcon(mContext, item.drugName, R.drawable.img_free_shipping));
        helper.setText(R.id.special_page_item_factory_name_tv, item.factoryName);
        // Case 1 has no break, so pages 1 and 2 share one layout. Any other value changes no
        // visibility, leaving whatever a recycled row last had.
        switch (pageType) {
            case 1:
                //秒杀
            case 2:
                sellProgress.setVisibility(View.VISIBLE);
                sellProgress.setProgress(item.soldPercent);
                sellNumberTv.setVisibility(View.GONE);
                addShoppingCartIv.setVisibility(View.GONE);
                stateIv.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
                break;
            case 3:
                //优选
                sellProgress.setVisibility(View.GONE);
                sellNumberTv.setVisibility(View.VISIBLE);
                sellNumberTv.setText(item.paidAmountStr);
                addShoppingCartIv.setVisibility(View.VISIBLE);
                stateIv.setVisibility(View.GONE);
                //新人价格
                if (item.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
                    priceLayout.setVisibility(View.VISIBLE);
                    priceLayout.set(item.newerPromotionPrice);
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
                //加购
                addShoppingCartIv.setOnClickListener(v -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (LoginSession.isLoggedIn()) {
                        addToCart(item);
                    } else {
                        LoginSession.startLoginForResult(mContext, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            default:
        }

        bindPrice(helper, item);
        updateStockState(item, stateIv, imgCoverIv);

        //商品点击事件
        helper.itemView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //跳转商品详情
            ProductNavigator.startProductDetail(mContext, item.productId);
            try {
                switch (pageType) {
                    case 1://秒杀
                        // The index is the 1-based row position: the first row reports 1.
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().setEventName("SeckillingPageProduct").setCategory("").addProperty("productId", item.productId).addProperty("productName", item.drugName).addProperty("price", item.unitPrice).addProperty("index", helper.getLayoutPosition() + 1).build());
                        break;
                    case 2:
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().setEventName("SalesPageProduct").setCategory("").addProperty("productId", item.productId).addProperty("productName", item.drugName).addProperty("price", item.unitPrice).addProperty("index", helper.getLayoutPosition() + 1).build());
                        break;
                    // The type 3 event falls through into default, which only breaks.
                    case 3://优选
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().setEventName("YouxuanPageProduct").setCategory("").addProperty("productId", item.productId).addProperty("productName", item.drugName).addProperty("price", item.unitPrice).addProperty("index", helper.getLayoutPosition() + 1).build());
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 绑定价格
     */
    private void bindPrice(final BaseViewHolder helper, final ProductItem item) {
        // A one-character prefix from a string resource followed by the formatted unit price.
        Spannable priceStr = new SpannableString(mContext.getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(item.unitPrice));
        // Spans 0 to 1 assume the currency symbol is exactly one character. It is drawn bold at
        // half size, and the rest of the text gets the price span. For a five-character formatted
        // price the string is six long, so that span covers 1 to 6.
        priceStr.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceStr.setSpan(PriceSpanFactory.create(mContext, true), 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.special_page_item_price_tv, priceStr);
        TextView originPriceTv = helper.getView(R.id.special_page_item_origin_price_tv);
        // Hidden when crossedPrice is empty or not above zero, so "0" hides it. A non-empty value
        // must parse as a number, or new BigDecimal throws while binding.
        if (TextUtils.isEmpty(item.crossedPrice) || new BigDecimal(item.crossedPrice).floatValue() <= 0) {
            originPriceTv.setVisibility(View.INVISIBLE);
        } else {
            originPriceTv.setVisibility(View.VISIBLE);
            originPriceTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Spannable originStr = new SpannableString(mContext.getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(item.crossedPrice));
            originStr.setSpan(PriceSpanFactory.create(mContext, false), 0, originStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            originPriceTv.setText(originStr);
            // setFlags replaces all paint flags with strike-through plus anti-alias, so any flags
            // set earlier on this paint are dropped.
            originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceTv.getPaint().setAntiAlias(true);
        }
    }


    /**
     * 添加到购物车
     */
    private void addToCart(ProductItem item) {
        // mContext must be a BaseActivity, or the cast throws. joinCarMap must be non-null. The
        // amount sent is the row's joined amount plus one. On success the local count is raised,
        // so the next tap asks for one more: a count of 2 sends 3 and then becomes 3.
        CartManager.addToCart(((BaseActivity) mContext), item.productId, item.joinCarMap.joinedCartAmount + 1, new CartManager.CartCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    ToastUtils.show("加入购物车成功");
                    item.joinCarMap.joinedCartAmount++;
                }
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 更新库存状态
     */
    private void updateStockState(ProductItem product, ImageView stateIv, ImageView imgCoverIv) {
        // An in-stock item hides the cover and shows the grab icon; otherwise the cover and
        // sold-out icon are shown. Pages that hide stateIv still get its image set.
        if (product.stockStatus) {
            imgCoverIv.setVisibility(View.GONE);
            stateIv.setImageResource(R.drawable.ic_immediately_grab);
        } else {
            imgCoverIv.setVisibility(View.VISIBLE);
            stateIv.setImageResource(R.drawable.ic_sold_out);
        }
    }
}
