/*
 * Shows the price block of a product detail page by inflating a layout that holds five price
 * regions and showing only the one that bindPrice picks from marketType. Codes 1, 2 and 4 select
 * the seckill, cheap and newer regions; any other value selects the normal region, where
 * showSpecial then picks the normal or special style. Each region's binder formats unitPrice
 * through PriceFormatter, writing "---" when it is not positive, and the three promotional regions
 * also fill a struck-through crossed price behind the RMB symbol. The seckill path also styles the
 * CountDownView, feeds it the remaining rush time and starts it, so callers only need to call
 * bindPrice with a filled ProductDetail.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.home.classify.nav.AppFonts;
import app.product.model2.ProductDetail;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.CountDownView;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import java.math.BigDecimal;

/**
 * 详情页-价格 view
 */
public class ProductDetailPriceView extends LinearLayout {

    // root view
    public View rootView;

    // 普通价格区域
    public RelativeLayout normalLayout;
    // 特价价格区域
    public RelativeLayout specialLayout;
    // 低价区
    public RelativeLayout cheapLayout;
    // 新人价区
    public RelativeLayout newerLayout;
    // 秒杀区
    public RelativeLayout seckillLayout;

    // 普通区-价格区
    public TextView normalPriceText;
    // 普通区-特价区-价格区
    public TextView specialPriceText;
    // 低价区-价格区
    public TextView cheapPriceText;
    // 新人价区-价格区
    public TextView newerPriceText;
    // 秒杀区-价格区
    public TextView seckillPriceText;

    // 低价区-划线价格
    public TextView cheapCrossText;
    // 秒杀区-划线价格
    public TextView seckillCrossText;
    // 新人价区-划线价格
    public TextView newerCrossText;

    // 秒杀区-倒计时
    public CountDownView countDownView;

    // 新人折扣mark
    public TextView newerPromoText;

    // 新人价标签
    public NewerPriceLayout newerPriceLayout;

    /**
     * Both constructors run initViews before initExtra, so any views that initExtra uses are
     * already found.
     */
    public ProductDetailPriceView(Context context) {
        super(context);
        initViews();
        initExtra();
    }

    public ProductDetailPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initExtra();
    }

    /**
     * Empty hook called after the views are found; currently does nothing.
     */
    private void initExtra() {

    }

    private void initViews() {
        // The layout is inflated into this view and attached to it, so rootView is this view and
        // every findViewById searches its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.product_widget_product_detail_price, this);

        normalLayout = rootView.findViewById(R.id.rl_product_detail_price_normal);
        specialLayout = rootView.findViewById(R.id.rl_product_detail_price_special);
        cheapLayout = rootView.findViewById(R.id.rl_product_detail_price_cheap);
        newerLayout = rootView.findViewById(R.id.rl_product_detail_price_newer);
        seckillLayout = rootView.findViewById(R.id.rl_product_detail_price_seckill);

        normalPriceText = rootView.findViewById(R.id.tv_product_detail_price_money_normal);
        specialPriceText = rootView.findViewById(R.id.tv_product_detail_price_money_special);
        newerPriceText = rootView.findViewById(R.id.tv_product_detail_price_money_newer);
        cheapPriceText = rootView.findViewById(R.id.tv_product_detail_price_money_cheap);
        seckillPriceText = rootView.findViewById(R.id.tv_product_detail_price_money_seckill);

        cheapCrossText = rootView.findViewById(R.id.tv_product_detail_price_money_cheap_cross);
        newerCrossText = rootView.findViewById(R.id.tv_product_detail_price_money_newer_cross);
        seckillCrossText = rootView.findViewById(R.id.tv_product_detail_price_money_seckill_cross);

        countDownView =rootView.findViewById(R.id.tv_product_detail_price_money_seckill_count_down);
        newerPromoText = rootView.findViewById(R.id.tv_product_detail_price_normal_newer_price_disc);

        newerPriceLayout = rootView.findViewById(R.id.layout_product_detail_price_normal_newer_price);
    }

    /**
     * bind 价格
     * @param productInfo 价格数据
     */
    public void bindPrice(ProductDetail productInfo) {
        // Each case sets the visibility of all five regions, so a second call with a different
        // marketType fully replaces the earlier state before the matching binder runs.
        switch (productInfo.marketType) {
            case 1:
                // 秒杀区
                normalLayout.setVisibility(GONE);
                specialLayout.setVisibility(GONE);
                cheapLayout.setVisibility(GONE);
                newerLayout.setVisibility(GONE);
                seckillLayout.setVisibility(VISIBLE);
                bindSeckillPrice(productInfo);
                break;
            case 2:
                // 低价区
                normalLayout.setVisibility(GONE);
                specialLayout.setVisibility(GONE);
                cheapLayout.setVisibility(VISIBLE);
                newerLayout.setVisibility(GONE);
                seckillLayout.setVisibility(GONE);
                bindCheapPrice(productInfo);
                break;
            case 4: // 新人专享区
                normalLayout.setVisibility(GONE);
                specialLayout.setVisibility(GONE);
                cheapLayout.setVisibility(GONE);
                newerLayout.setVisibility(VISIBLE);
                seckillLayout.setVisibility(GONE);
                bindNewerPrice(productInfo);
                break;
            // Covers every code other than 1, 2 and 4, including 0 and 3.
            default:
                // 普通区
                normalLayout.setVisibility(VISIBLE);
                specialLayout.setVisibility(GONE);
                cheapLayout.setVisibility(GONE);
                newerLayout.setVisibility(GONE);
                seckillLayout.setVisibility(GONE);
                // bindNormalPrice may change normalLayout and specialLayout again according to
                // showSpecial, so the visibility set just above is only a default.
                bindNormalPrice(productInfo);
                break;
        }
    }

    /**
     * 绑定价格
     * @param productInfo 价格数据
     */
    private void bindNormalPrice(ProductDetail productInfo) {
        // 绑定价格
        if (productInfo.unitPrice > 0) {
            // The same formatted unitPrice goes into both the normal and the special text, so
            // switching style by showSpecial needs no second formatting pass.
            normalPriceText.setText(PriceFormatter.format(productInfo.unitPrice));
            normalPriceText.setTypeface(AppFonts.getBoldTypeface());
            specialPriceText.setText(PriceFormatter.format(productInfo.unitPrice));
            specialPriceText.setTypeface(AppFonts.getBoldTypeface());
        } else {
            // Zero or negative prices show as "---" and keep whatever typeface the text already
            // had.
            normalPriceText.setText("---");
            specialPriceText.setText("---");
        }

        // 新人价描述
        if (productInfo.newerPromotionPriceDesc != null && !productInfo.newerPromotionPriceDesc.isEmpty()) {
            newerPromoText.setText(productInfo.newerPromotionPriceDesc);
            newerPromoText.setVisibility(VISIBLE);
        } else {
            newerPromoText.setVisibility(GONE);
        }

        // 新人价 标签
        if (productInfo.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
            newerPriceLayout.set(productInfo.newerPromotionPrice);
            newerPriceLayout.setVisibility(VISIBLE);
        } else {
            newerPriceLayout.setVisibility(GONE);
        }

        // Chooses between the two normal-area styles; both hold the same price text set above.
        if (productInfo.showSpecial) {
            // 特价样式
            normalLayout.setVisibility(GONE);
            specialLayout.setVisibility(VISIBLE);
        } else {
            // 非特价样式
            normalLayout.setVisibility(VISIBLE);
            specialLayout.setVisibility(GONE);
        }

    }

    /**
     * 绑定低价区下价格
     * @param productInfo 价格数据
     */
    private void bindCheapPrice(ProductDetail productInfo) {
        // 绑定价格
        if (productInfo.unitPrice > 0) {
            cheapPriceText.setText(PriceFormatter.format(productInfo.unitPrice));
            cheapPriceText.setTypeface(AppFonts.getBoldTypeface());
        } else {
            cheapPriceText.setText("---");
        }

        // 划线价
        if (productInfo.crossedPrice > 0) {
            // The crossed price is the RMB symbol string resource followed by the formatted
            // amount, e.g. symbol plus "59.00".
            cheapCrossText.setText(getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(productInfo.crossedPrice));
            cheapCrossText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            cheapCrossText.setTypeface(AppFonts.getRegularTypeface());
        } else {
            // INVISIBLE rather than GONE keeps the space the crossed price takes, so the layout
            // does not shift when no crossed price exists.
            cheapCrossText.setVisibility(INVISIBLE);
        }

        // 背景
        cheapLayout.setBackgroundResource(R.drawable.img_product_detail_cheap);
    }


    /**
     * 绑定新人价区下价格
     *
     * @param productInfo 价格数据
     */
    private void bindNewerPrice(ProductDetail productInfo) {
        // 绑定价格
        if (productInfo.unitPrice > 0) {
            // Same rule as the other binders: a positive unitPrice is formatted in bold, otherwise
            // "---" is shown.
            newerPriceText.setText(PriceFormatter.format(productInfo.unitPrice));
            newerPriceText.setTypeface(AppFonts.getBoldTypeface());
        } else {
            newerPriceText.setText("---");
        }

        // 划线价
        if (productInfo.crossedPrice > 0) {
            // Uses the same crossed-price format as the cheap region, symbol followed by the
            // formatted amount, struck through in the regular typeface.
            newerCrossText.setText(getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(productInfo.crossedPrice));
            newerCrossText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            newerCrossText.setTypeface(AppFonts.getRegularTypeface());
        } else {
            newerCrossText.setVisibility(INVISIBLE);
        }

        // 背景
        newerLayout.setBackgroundResource(R.drawable.img_product_detail_newer_price);
    }


    /**
     * 绑定秒杀区下价格
     *
     * @param productInfo 价格数据
     */
    private void bindSeckillPrice(ProductDetail productInfo) {
        // 绑定价格
        if (productInfo.unitPrice > 0) {
            // Price rule matches the other regions: positive values formatted in bold, otherwise
            // "---".
            seckillPriceText.setText(PriceFormatter.format(productInfo.unitPrice));
            seckillPriceText.setTypeface(AppFonts.getBoldTypeface());
        } else {
            seckillPriceText.setText("---");
        }

        // 划线价
        if (productInfo.crossedPrice > 0) {
            seckillCrossText.setText(getResources().getString(R.string.symbol_of_RMB) + PriceFormatter.format(productInfo.crossedPrice));
            seckillCrossText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            seckillCrossText.setTypeface(AppFonts.getRegularTypeface());
        } else {
            seckillCrossText.setVisibility(INVISIBLE);
        }

        // 秒杀
        // 样式
        countDownView.setDividerType(1);
        countDownView.setNumberBackgrounds(getResources().getDrawable(R.drawable.bg_solid_a00606_corner_6dp)
                ,getResources().getDrawable(R.drawable.bg_solid_a00606_corner_6dp)
                ,getResources().getDrawable(R.drawable.bg_solid_a00606_corner_6dp));
        countDownView.setNumberTextColors( getResources().getColor(R.color._ffffff)
                ,getResources().getColor(R.color._ffffff)
                ,getResources().getColor(R.color._ffffff));
        countDownView.setNumberTextSize(14);
        // 文案
        countDownView.setTime(productInfo.seckillInfo.rushLeftTime);
        countDownView.setDividerSymbolColor(getResources().getColor(R.color._ffffff));
        // Digits are separated by " : " in white bold text.
        countDownView.setDividerSymbol(" : ");
        countDownView.setDividerSymbolBold(true);
        // Starting the countdown is the last step, after style, time and divider are all set.
        countDownView.start();
    }

}
