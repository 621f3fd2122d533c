package app.cart.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.list.BaseLoadMoreAdapter;
import app.common.util.ToastUtils;
import app.coupon.model.Coupon;
import app.coupon.model.CouponResult;
import app.coupon.request.CouponApi;
import app.coupon.type.CouponType;
import app.product.model2.ProductDetail;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import lib.common.click.ClickUtils;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds one coupon row. Only rows whose availableCouponStatus is not 1 or 2 get a click handler
 * that sends a receive request.
 */
public class CouponAdapter extends BaseLoadMoreAdapter<Coupon, BaseViewHolder> {

    // Set once a receive request has returned a result
    public boolean hasGottenCoupon = false;
    public ProductDetail product;

    public CouponAdapter(@Nullable List<Coupon> data) {
        super(R.layout.store_dialog_cell_coupon, data);
    }

    public boolean isCouponGotten() {
        return hasGottenCoupon;
    }

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    @Override
    public void convert(BaseViewHolder helper, final Coupon item) {
        SpannableStringBuilder couponType = new SpannableStringBuilder();
        // The discount branch puts the number before its unit. The amount branch puts the currency
        // sign first.
        if (CouponType.isZK(item.couponType)) {
            couponType.append(String.valueOf(item.discount));
            SpannableString span = new SpannableString("折") {
                {
                    // Sizes the single unit character at 18dp (the true flag means dip),
                    // independent of the number's size. The span is applied in the anonymous
                    // subclass's initializer, so it is in place before append copies the text.
                    setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            };
            couponType.append(span);
        } else if (CouponType.isFreeDelivery(item.couponType)) {
            couponType.append("免邮");
        } else {
            SpannableString span = new SpannableString("¥") {
                {
                    setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            };
            couponType.append(span);
            couponType.append(String.valueOf(item.price));
        }
        helper.setTypeface(R.id.store_dialog_cell_tv_preferential, Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Bold.otf"));
        helper.setText(R.id.store_dialog_cell_tv_preferential, couponType);
        helper.setText(R.id.store_dialog_cell_tv_type, item.couponName);
        helper.setText(R.id.store_dialog_cell_tv_description, item.couponNote + "，" + item.validTimeNote);
        helper.addOnClickListener(R.id.store_dialog_cell_tv_get);
        TextView tvGet = helper.getView(R.id.store_dialog_cell_tv_get);
        ImageView ivGetArea = helper.getView(R.id.store_dialog_cell_iv_get_area);
        if (Coupon.isPintaiCoupon(item.couponType)) {
            helper.setText(R.id.store_dialog_cell_tv_type_logo, "平台");
            helper.setBackgroundRes(R.id.store_dialog_cell_cons_bg, R.drawable.bg_solid_fff3ee_corner_3dp);
            helper.setBackgroundRes(R.id.store_dialog_cell_tv_type_logo, R.drawable.bg_solid_ff400d_corner_lt_3dp_rb_3dp);
        } else {
            helper.setText(R.id.store_dialog_cell_tv_type_logo, "店铺");
            helper.setBackgroundRes(R.id.store_dialog_cell_cons_bg, R.drawable.bg_solid_fff7e7_corner_3dp);
            helper.setBackgroundRes(R.id.store_dialog_cell_tv_type_logo, R.drawable.bg_solid_ff8e0d_corner_lt_3dp_rb_3dp);
        }
        // Rows are recycled, so the sold-out mark is hidden on every bind and only status 2 shows
        // it again.
        helper.setVisible(R.id.store_dialog_cell_iv_gone_mark, false);
        // Status 2 overrides the card and logo backgrounds chosen above, so this switch has to run
        // after the platform/store block.
        switch (item.availableCouponStatus) {
            case 1://已领取
                tvGet.setBackgroundResource(R.drawable.bg_gradient_l_4dfc5d00_r_4dff4219_corner_14dp);
                tvGet.setText(R.string.store_got);
                tvGet.setTextColor(Color.WHITE);
                helper.setTextColor(R.id.store_dialog_cell_tv_preferential, 0xFFFF400D);
                helper.setTextColor(R.id.store_dialog_cell_tv_type, 0xFFFF400D);
                helper.setTextColor(R.id.store_dialog_cell_tv_description, 0xFF666666);
                // Clears any handler left from an earlier bind, so a recycled row that is no
                // longer claimable cannot send a request.
                ivGetArea.setOnClickListener(null);
                break;
            case 2://已领完
                tvGet.setText(R.string.store_gone);
                ivGetArea.setOnClickListener(null);
                helper.setBackgroundRes(R.id.store_dialog_cell_cons_bg, R.drawable.bg_solid_ebebeb_corner_3dp);
                tvGet.setTextColor(0xFF949494);
                tvGet.setBackgroundResource(R.drawable.bg_solid_dbdbdb_corner_14dp);
                helper.setTextColor(R.id.store_dialog_cell_tv_preferential, 0xFF949494);
                helper.setTextColor(R.id.store_dialog_cell_tv_type, 0xFF949494);
                helper.setTextColor(R.id.store_dialog_cell_tv_description, 0xFF999999);
                helper.setTextColor(R.id.store_dialog_cell_tv_type_logo, Color.WHITE);
                helper.setBackgroundRes(R.id.store_dialog_cell_tv_type_logo, R.drawable.bg_solid_bfbfbf_corner_lt_3dp_rb_3dp);
                helper.setVisible(R.id.store_dialog_cell_iv_gone_mark, true);
                break;
            case 0:
            case 3:
            default:
                tvGet.setAlpha(1);
                tvGet.setBackgroundResource(R.drawable.bg_gradient_l_fc5d00_r_ff4219_corner_20dp);
                tvGet.setText(R.string.store_get);
                tvGet.setTextColor(Color.WHITE);
                helper.setTextColor(R.id.store_dialog_cell_tv_preferential, 0xFFFF400D);
                helper.setTextColor(R.id.store_dialog_cell_tv_type, 0xFFFF400D);
                helper.setTextColor(R.id.store_dialog_cell_tv_description, 0xFF666666);
                ivGetArea.setOnClickListener(v -> {
                    // A rapid repeat click is still reported to the click tracker, but it sends no
                    // request and no product event.
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    receiveCoupon(item);
                    // The product event is only sent when setProduct was given a product.
                    if (product != null) {
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventName("ProductPageCouponGet")
                                .setCategory("商详页领券")
                                .putProperty("productId", product.productId)
                                .putProperty("productName", product.productName)
                                .putProperty("couponOrderPrice", item.couponNote)
                                .putProperty("couponPrice", item.price)
                                .putProperty("couponId", item.coupontypeId)
                                .build());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
        }
    }

    private void receiveCoupon(Coupon coupon) {
        // The result updates the coupon in place and then rebinds every row. STATUS_INVALID leaves
        // the status unchanged, so that row stays claimable. STATUS_RECEIVED is shown as already
        // gotten, the same as success.
        CouponApi.receiveCoupon(coupon.coupontypeId, new CouponApi.CouponCallback() {
            @Override
            public void onResult(CouponResult result) {
                switch (result.status) {
                    case CouponResult.STATUS_OK:
                        ToastUtils.show("领取成功");
                        coupon.availableCouponStatus = 1;
                        break;
                    case CouponResult.STATUS_USED_UP:
                        ToastUtils.show("优惠券已经领光了");
                        coupon.availableCouponStatus = 2;
                        break;
                    case CouponResult.STATUS_INVALID:
                        ToastUtils.show(result.statusString);
                        break;
                    case CouponResult.STATUS_RECEIVED:
                        ToastUtils.show(StringUtils.orDefault(result.statusString, ""));
                        coupon.availableCouponStatus = 1;
                        break;
                }
                // This runs for every result, including STATUS_INVALID and any status not listed.
                // An unlisted status shows no toast and changes nothing.
                notifyDataSetChanged();
                hasGottenCoupon = true;
            }
        });
    }
}
