package app.product.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.home.classify.model.ProductItem;
import app.image.ImageSettings;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class RecommendProductAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {

    public Typeface boldTypeface;
    public Typeface regularTypeface;

    public RecommendProductAdapter(@Nullable List<ProductItem> data) {
        super(R.layout.product_widget_product_detail_recommend_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ProductItem item) {
        // The fonts are loaded on first bind and then reused, so the assets are read once per
        // adapter instance.
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Bold.otf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Regular.otf");
        }

        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(item.logo, helper.getView(R.id.iv_product_detail_recommend_product_item_logo));
        helper.setText(R.id.tv_product_detail_recommend_product_item_name, item.drugName);
        // newerPromotionPrice must be non-null here. Only a positive promotion price replaces
        // unitPrice, and zero or negative falls back to it.
        if (item.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
            helper.setText(R.id.tv_product_detail_recommend_product_item_price, PriceFormatter.format(item.newerPromotionPrice.toString()));
        } else {
            helper.setText(R.id.tv_product_detail_recommend_product_item_price, PriceFormatter.format(item.unitPrice));
        }
        // Set on every bind so recycled rows keep the bold price font.
        helper.setTypeface(R.id.tv_product_detail_recommend_product_item_price, boldTypeface);
        helper.setText(R.id.tv_product_detail_recommend_product_item_sale_count, item.paidAmountStr);

        TextView iv = helper.getView(R.id.iv_product_detail_recommend_product_item_mark);
        // The mark appears only when otc is 1. Both branches set visibility so a recycled row does
        // not keep the previous item's state.
        if (item.otc == 1) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }
}
