/*
 * Adapter that renders each coupon as one item in the shopping cart coupon layout, feeding a list
 * that can load more.
 */
package app.cart.ui;

import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;
import app.coupon.model.Coupon;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CartCouponAdapter extends BaseLoadMoreAdapter<Coupon, BaseViewHolder> {

    public CartCouponAdapter(@Nullable List<Coupon> data) {
        super(R.layout.shopping_cart_layout_item_coupon, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Coupon item) {
        // Only the coupon's tabText is bound; no other coupon field is shown.
        helper.setText(R.id.shopping_cart_layout_item_coupon_tv_content, item.tabText);
    }
}
