/*
 * Binds shop coupon cards in the coupon center list. Each card shows the price, the threshold
 * note, a shop name that opens the shop, an action button and up to three product previews from
 * shopProducts. The button's text, colors and click behavior follow availableCouponStatus. Tapping
 * the button on a takeable coupon either hands the coupon to the OnUseListener when nobody is
 * logged in, or calls receiveCoupon. receiveCoupon writes the new status back into the same Coupon
 * object and refreshes the list, so the next convert redraws the card in its new state.
 */
package app.coupon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.coupon.model.Coupon;
import app.coupon.model.CouponResult;
import app.coupon.request.CouponApi;
import app.image.ImageSettings;
import app.product.ProductNavigator;
import app.store.nav.StoreNavigator;
import app.account.LoginSession;
import app.home.classify.nav.AppFonts;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.PriceFormatter;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import lib.common.click.ClickUtils;

import app.common.util.ToastUtils;

import java.util.List;

public class ShopCouponAdapter extends BaseLoadMoreAdapter<Coupon, BaseViewHolder> {

    /**
     * Used for color lookups and passed to the navigators that open shop and product screens. It
     * is set once in the constructor.
     */
    public Context context;
    /**
     * Receives the coupon when a logged-out user taps the receive button. It may be null, and then
     * that tap is only tracked.
     */
    public OnUseListener useListener;

    /**
     * Uses one fixed card layout, and the given list becomes the adapter's data.
     */
    public ShopCouponAdapter(Context context, List<Coupon> data) {
        super(R.layout.coupon_center_shop_type_coupon, data);
        this.context = context;
    }

    public void setUseListener(OnUseListener useListener) {
        this.useListener = useListener;
    }

    /**
     * Each status branch sets the button's listener (or clears it), because cards are recycled and
     * would otherwise keep the handler of the coupon shown before.
     */
    @Override
    public void convert(BaseViewHolder helper, Coupon item) {
        // A null entry hides the whole card and skips all other binding.
        if (item == null) {
            helper.setVisible(R.id.coupon_center_shop_coupon_item_cl_root, false);
            return;
        }
        //金额
        helper.setText(R.id.coupon_center_shop_coupon_item_tv_price, String.valueOf(item.price));
        helper.setTypeface(R.id.coupon_center_shop_coupon_item_tv_price, AppFonts.getBoldTypeface());
        //门槛
        helper.setText(R.id.coupon_center_shop_coupon_item_tv_threshold, StringUtils.orDefault(item.couponNote, ""));
        //店铺名
        helper.setText(R.id.coupon_center_shop_coupon_item_tv_shop_name, StringUtils.orDefault(item.shopName, ""));
        // Tapping the shop name opens that shop's home page by shopId, whatever the coupon status.
        helper.getView(R.id.coupon_center_shop_coupon_item_tv_shop_name).setOnClickListener(v -> {
            // A tap that ClickUtils counts as too fast is still tracked but does nothing else.
            // Every click handler in this adapter starts with the same guard.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            StoreNavigator.openShopHome(context, item.shopId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // default is written first, but Java still matches case 2 and case 1 before it. So default
        // covers status 0, 3 and any other value, and shows the coupon as takeable.
        switch (item.availableCouponStatus) {
            //可领取
            default:
                helper.setVisible(R.id.coupon_center_shop_coupon_item_tv_status, false);
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_tv_shop_name, R.drawable.bg_solid_ff8e0d_corner_lt_3dp_rb_3dp);
                helper.setText(R.id.coupon_center_shop_coupon_item_tv_btn, "立即领取");
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_btn, context.getResources().getColor(R.color._ffffff));
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_tv_btn, R.drawable.bg_gradient_l_fc5d00_r_ff4219_corner_20dp);
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_price, context.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_rmb, context.getResources().getColor(R.color._ff400d));
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_cl_root, R.drawable.bg_solid_fff7e7_corner_3dp);
                // Checks run in this order: repeat-tap guard, then login, then the request. A
                // logged-out user therefore never reaches CouponApi from this button.
                helper.getView(R.id.coupon_center_shop_coupon_item_tv_btn).setOnClickListener(view -> {
                    //防重复点击
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    //登陆判断
                    if (!LoginSession.isLoggedIn()) {
                        // With no logged-in user, the coupon goes to useListener if one is set and
                        // no request is made. The card stays as it is, since nothing here changes
                        // the status or refreshes the list.
                        if (useListener != null) {
                            useListener.onUse(item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    //立即领取
                    receiveCoupon(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                break;
            //不可领取
            case 2:
                // Sold out: grey colors, the used-up stamp, and the button listener set to null so
                // the recycled button drops any receive or shop handler from an earlier bind.
                helper.setVisible(R.id.coupon_center_shop_coupon_item_tv_status, true);
                helper.setImageResource(R.id.coupon_center_shop_coupon_item_tv_status, R.drawable.coupon_status_usedup);
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_tv_shop_name, R.drawable.bg_solid_bfbfbf_corner_lt_3dp_rb_3dp);
                helper.setText(R.id.coupon_center_shop_coupon_item_tv_btn, "已抢光");
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_btn, context.getResources().getColor(R.color._999999));
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_tv_btn, R.drawable.bg_solid_dbdbdb_corner_20dp);
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_price, context.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_rmb, context.getResources().getColor(R.color._949494));
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_cl_root, R.drawable.bg_solid_ebebeb_corner_3dp);
                helper.getView(R.id.coupon_center_shop_coupon_item_tv_btn).setOnClickListener(null);
                break;
            //已领取
            case 1:
                helper.setVisible(R.id.coupon_center_shop_coupon_item_tv_status, true);
                helper.setImageResource(R.id.coupon_center_shop_coupon_item_tv_status, R.drawable.coupon_status_got);
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_tv_shop_name, R.drawable.bg_solid_ff8e0d_corner_lt_3dp_rb_3dp);
                helper.setText(R.id.coupon_center_shop_coupon_item_tv_btn, "去使用");
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_btn, context.getResources().getColor(R.color._ffffff));
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_tv_btn, R.drawable.bg_gradient_l_fc5d00_r_ff4219_corner_20dp);
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_price, context.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.coupon_center_shop_coupon_item_tv_rmb, context.getResources().getColor(R.color._ff400d));
                helper.setBackgroundRes(R.id.coupon_center_shop_coupon_item_cl_root, R.drawable.bg_solid_fff7e7_corner_3dp);
                // Already received: the 去使用 button opens the shop home, the same target as tapping
                // the shop name.
                helper.getView(R.id.coupon_center_shop_coupon_item_tv_btn).setOnClickListener(view -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    StoreNavigator.openShopHome(context, item.shopId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                break;
        }
        // Each of the three preview slots is shown only when the list has a non-null entry at that
        // index. For example, a two-item list shows the first two slots and hides the third, and a
        // null list hides all three.
        if (item.shopProducts != null) {
            //第一个商品
            if (item.shopProducts.size() > 0 && item.shopProducts.get(0) != null) {
                helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_first, true);
                TextView priceTV = helper.getView(R.id.coupon_center_shop_coupon_item_iv_product_first_price);
                priceTV.setTypeface(AppFonts.getRegularTypeface());
                // The empty-string prefix turns whatever PriceFormatter.format returns into a
                // String for setText.
                priceTV.setText("" + PriceFormatter.format(item.shopProducts.get(0).displayPrice));
                ImageView logoIV = helper.getView(R.id.coupon_center_shop_coupon_item_iv_product_first);
                // Loads the first product's logo into its slot, with the default drug image as
                // placeholder.
                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).display(item.shopProducts.get(0).productLogo, logoIV);
                helper.getView(R.id.coupon_center_shop_coupon_item_ll_product_first).setOnClickListener(view -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // The lambda reads shopProducts at tap time, not at bind time, so it uses
                    // whatever list the item holds then.
                    ProductNavigator.startProductDetail(context, item.shopProducts.get(0).productId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_first, false);
            }
            //第二个商品
            if (item.shopProducts.size() > 1 && item.shopProducts.get(1) != null) {
                // Same steps as the first slot, applied to index 1.
                helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_second, true);
                TextView priceTV = helper.getView(R.id.coupon_center_shop_coupon_item_iv_product_second_price);
                priceTV.setTypeface(AppFonts.getRegularTypeface());
                priceTV.setText("" + PriceFormatter.format(item.shopProducts.get(1).displayPrice));
                ImageView logoIV = helper.getView(R.id.coupon_center_shop_coupon_item_iv_product_second);
                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).display(item.shopProducts.get(1).productLogo, logoIV);
                helper.getView(R.id.coupon_center_shop_coupon_item_ll_product_second).setOnClickListener(view -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    ProductNavigator.startProductDetail(context, item.shopProducts.get(1).productId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_second, false);
            }
            //第三个商品
            if (item.shopProducts.size() > 2 && item.shopProducts.get(2) != null) {
                // Same steps as the first slot, applied to index 2.
                helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_third, true);
                TextView priceTV = helper.getView(R.id.coupon_center_shop_coupon_item_iv_product_third_price);
                priceTV.setTypeface(AppFonts.getRegularTypeface());
                priceTV.setText("" + PriceFormatter.format(item.shopProducts.get(2).displayPrice));
                ImageView logoIV = helper.getView(R.id.coupon_center_shop_coupon_item_iv_product_third);
                ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).display(item.shopProducts.get(2).productLogo, logoIV);
                helper.getView(R.id.coupon_center_shop_coupon_item_ll_product_third).setOnClickListener(view -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    ProductNavigator.startProductDetail(context, item.shopProducts.get(2).productId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_third, false);
            }
        } else {
            // Without a product list, all three slots are hidden so a recycled card shows no stale
            // products.
            helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_first, false);
            helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_second, false);
            helper.setVisible(R.id.coupon_center_shop_coupon_item_ll_product_third, false);
        }
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(Coupon item) {
        // Requests the coupon by coupontypeId. In the callback, it shows a message and updates
        // item.availableCouponStatus in place. STATUS_OK and STATUS_RECEIVED set 1, STATUS_USED_UP
        // sets 2, and STATUS_INVALID only shows the returned text and keeps the status. Any other
        // status changes nothing but still triggers the refresh.
        CouponApi.receiveCoupon(item.coupontypeId, new CouponApi.CouponCallback() {
            @Override
            public void onResult(CouponResult result) {
                switch (result.status) {
                    case CouponResult.STATUS_OK:
                        //成功
                        ToastUtils.show("领取成功");
                        // Status 1 makes the next bind draw the card as received, with the 去使用
                        // button leading to the shop.
                        item.availableCouponStatus = 1;
                        break;
                    case CouponResult.STATUS_INVALID:
                        // statusString is shown as given here, while the STATUS_RECEIVED branch
                        // falls back to an empty string.
                        ToastUtils.show(result.statusString);
                        break;
                    case CouponResult.STATUS_USED_UP:
                        //已经领光
                        ToastUtils.show("优惠券已经领光了");
                        // Status 2 makes the next bind draw the card as sold out, with the button
                        // listener cleared.
                        item.availableCouponStatus = 2;
                        break;
                    case CouponResult.STATUS_RECEIVED:
                        ToastUtils.show(StringUtils.orDefault(result.statusString, ""));
                        item.availableCouponStatus = 1;
                        break;
                }
                // Rebinds every card, not just this one. convert then reads the updated status and
                // swaps the button, colors and stamp.
                ShopCouponAdapter.this.notifyDataSetChanged();
            }
        });
    }


    /**
     * Called with the tapped coupon when receiving is attempted without a logged-in user; that is
     * the only call this adapter makes to it.
     */
    public interface OnUseListener {
        void onUse(Coupon item);
    }
}
