package app.cart.ui;

import b.b.i0;

import app.ui.list.BaseLoadMoreAdapter;
import app.coupon.model.Coupon;

import cn.brilevo.linkpharm.R;

import d.g.a.b.a.e_2;

import java.util.List;

public class CartCouponAdapter extends BaseLoadMoreAdapter<Coupon, e_2> {

    public CartCouponAdapter(@i0 List<Coupon> data) {
        super(R.layout.shopping_cart_layout_item_coupon, data);
    }

    @Override
    public void convert(e_2 helper, Coupon item) {
        helper.a(R.id.shopping_cart_layout_item_coupon_tv_content, item.tabText);
    }
}
