package app.cart.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;
import app.common.util.PriceSpanFactory;
import app.home.classify.model.ProductItem;
import app.image.ImageSettings;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * Binds the recommended-product rows. The add-to-cart icon is registered as a child click, so the
 * listener attached to the adapter handles the tap.
 */
public class GuessNeedAdapter extends BaseLoadMoreAdapter<ProductItem, BaseViewHolder> {

    /**
     * Each font is loaded from assets on the first bind and then reused for every later row.
     */
    public Typeface boldTypeface, regularTypeface;

    public GuessNeedAdapter(@Nullable List<ProductItem> data) {
        super(R.layout.shopping_cart_layout_item_guess_need, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ProductItem item) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Bold.otf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Regular.otf");
        }
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(item.logo, helper.getView(R.id.shopping_cart_layout_item_guess_need_iv_product));
        helper.setText(R.id.shopping_cart_layout_item_guess_need_tv_product_name, item.drugName);
        helper.setText(R.id.shopping_cart_layout_item_guess_need_tv_price, PriceFormatter.formatString(item.unitPrice));
        helper.setTypeface(R.id.shopping_cart_layout_item_guess_need_tv_price, boldTypeface);
        // The crossed-out price is shown only when it is present and greater than zero. A null,
        // zero or negative value hides the view. When shown, a strike-through is drawn over the
        // text.
        if (item.crossedPrice != null && new BigDecimal(item.crossedPrice).compareTo(BigDecimal.ZERO) > 0) {
            helper.setTypeface(R.id.shopping_cart_layout_item_guess_need_tv_line_price, regularTypeface);
            helper.setText(R.id.shopping_cart_layout_item_guess_need_tv_line_price, PriceSpanFactory.create(mContext, PriceFormatter.formatString(item.crossedPrice), 1));
            helper.setVisible(R.id.shopping_cart_layout_item_guess_need_tv_line_price, true);
            ((TextView) helper.getView(R.id.shopping_cart_layout_item_guess_need_tv_line_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // A recycled row would otherwise keep the previous product's crossed-out price.
            helper.setVisible(R.id.shopping_cart_layout_item_guess_need_tv_line_price, false);
        }
        helper.setText(R.id.shopping_cart_layout_item_guess_need_tv_sales_count, item.paidAmountStr);
        helper.addOnClickListener(R.id.shopping_cart_layout_item_guess_need_iv_add_to_cart);
    }
}
