package app.cart.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import b.b.i0;

import app.ui.list.BaseLoadMoreAdapter;
import app.client.pharmacy.common.util.PriceSpanFactory;
import app.home.classify.model.ProductItem;
import app.image.ImageSettings;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;

import d.g.a.b.a.e_2;

import java.math.BigDecimal;
import java.util.List;

public class GuessNeedAdapter extends BaseLoadMoreAdapter<ProductItem, e_2> {

    public Typeface boldTypeface, regularTypeface;

    public GuessNeedAdapter(@i0 List<ProductItem> data) {
        super(R.layout.shopping_cart_layout_item_guess_need, data);
    }

    @Override
    public void convert(e_2 helper, ProductItem item) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        }
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(item.logo, helper.e(R.id.shopping_cart_layout_item_guess_need_iv_product));
        helper.a(R.id.shopping_cart_layout_item_guess_need_tv_product_name, item.drugName);
        helper.a(R.id.shopping_cart_layout_item_guess_need_tv_price, PriceFormatter.format(item.unitPrice));
        helper.a(R.id.shopping_cart_layout_item_guess_need_tv_price, boldTypeface);
        if (item.crossedPrice != null && new BigDecimal(item.crossedPrice).compareTo(BigDecimal.ZERO) > 0) {
            helper.a(R.id.shopping_cart_layout_item_guess_need_tv_line_price, regularTypeface);
            helper.a(R.id.shopping_cart_layout_item_guess_need_tv_line_price, PriceSpanFactory.create(context, PriceFormatter.format(item.crossedPrice), 1));
            helper.d(R.id.shopping_cart_layout_item_guess_need_tv_line_price, true);
            ((TextView) helper.e(R.id.shopping_cart_layout_item_guess_need_tv_line_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            helper.d(R.id.shopping_cart_layout_item_guess_need_tv_line_price, false);
        }
        helper.a(R.id.shopping_cart_layout_item_guess_need_tv_sales_count, item.paidAmountStr);
        helper.c(R.id.shopping_cart_layout_item_guess_need_iv_add_to_cart);
    }
}
