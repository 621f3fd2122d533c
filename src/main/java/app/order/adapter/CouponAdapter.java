package app.order.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.list.BaseLoadMoreAdapter;
import app.coupon.type.CouponType;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Coupon picker list. The model's viewType picks the row layout, and one selectedPosition marks
 * the chosen row, whether a coupon or the "no coupon" row.
 */
public class CouponAdapter extends BaseLoadMoreAdapter<ConfirmOrderInfoModel.UserCouponModel, BaseViewHolder> {

    /**
     * -1 means nothing selected. The value is compared with getAdapterPosition(), so it must be an
     * adapter position rather than a data index.
     */
    public int selectedPosition = -1;

    public int secondaryPosition = -1;

    public CouponAdapter(@Nullable List<ConfirmOrderInfoModel.UserCouponModel> data) {
        super(data);
        super.setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<ConfirmOrderInfoModel.UserCouponModel>() {
            @Override
            public int getItemType(ConfirmOrderInfoModel.UserCouponModel model) {
                // Only types 1 and 2 have layouts registered below.
                return model.viewType;
            }
        });

        // view type 1: coupon cell, view type 2: the "no coupon" option
        getMultiTypeDelegate().registerItemType(1, R.layout.order_layout_item_confirm_order_coupon)
                .registerItemType(2, R.layout.order_layout_item_confirm_order_no_select_coupon);
    }

    @Override
    public void convert(BaseViewHolder viewHolder, ConfirmOrderInfoModel.UserCouponModel couponModel) {

        // A row with any other viewType is left unbound and keeps whatever the recycled view
        // showed.
        switch (couponModel.viewType) {
            case 1:
                bindCouponCell(viewHolder, couponModel);
                break;
            case 2:
                bindNoSelectCoupon(viewHolder, couponModel);
                break;
        }
    }


    private void bindCouponCell(BaseViewHolder viewHolder, ConfirmOrderInfoModel.UserCouponModel coupon) {

        CharSequence price;
        // Discount coupons show no amount, free-delivery coupons show a label, and all others show
        // the yen sign and the price, e.g. price 10 gives "¥10".
        if (CouponType.isZK(coupon.couponType)) {
            // 不设置价格
            price = "";
        } else if (CouponType.isFreeDelivery(coupon.couponType)) {
            price = "免邮";
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ssPrice = new SpannableString("¥") {{
                // true makes the 18 a dip size. The span covers index 0 to 1, so only the "¥" is
                // resized and the number keeps the TextView's own size.
                Object sizeSpan = new AbsoluteSizeSpan(18, true);
                setSpan(sizeSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }};
            ssb.append(ssPrice);
            ssb.append(String.valueOf(coupon.price));
            price = ssb;
        }

        // The path must match a font file in the app's assets folder. It is read again on every
        // bind.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Bold.otf");


        viewHolder.setTypeface(R.id.confirm_order_dialog_coupon_cell_tv_preferential, tf);
        viewHolder.setText(R.id.confirm_order_dialog_coupon_cell_tv_preferential, price);
        viewHolder.setText(R.id.confirm_order_dialog_coupon_cell_tv_type, coupon.couponName);
        viewHolder.setText(R.id.confirm_order_dialog_coupon_cell_tv_description, coupon.description);

        // Only couponType 5 is labelled as a platform coupon; every other type is labelled as a
        // shop coupon.
        if (isPlatformCoupon(coupon.couponType)) {
            viewHolder.setText(R.id.confirm_order_dialog_coupon_cell_tv_type_logo, "平台");
        } else {
            viewHolder.setText(R.id.confirm_order_dialog_coupon_cell_tv_type_logo, "店铺");
        }


        ImageView ivCheckArea = viewHolder.getView(R.id.confirm_order_dialog_coupon_cell_iv_check_area);

        // An unusable coupon never shows a check icon, even when selectedPosition points at it. It
        // shows its cannotUseReason and a grey scheme instead.
        if (coupon.canUseInBusiness) {

            ivCheckArea.setImageResource(R.drawable.coupon_divider_pintai);

            viewHolder.setGone(R.id.confirm_order_dialog_coupon_cell_iv_can_not_use_reason, false);
            viewHolder.setTextColor(R.id.confirm_order_dialog_coupon_cell_tv_preferential, ContextCompat.getColor(mContext, R.color._ff400d));
            viewHolder.setTextColor(R.id.confirm_order_dialog_coupon_cell_tv_type, ContextCompat.getColor(mContext, R.color._ff400d));
            viewHolder.setTextColor(R.id.confirm_order_dialog_coupon_cell_tv_description, ContextCompat.getColor(mContext, R.color._666666));

            viewHolder.setGone(R.id.confirm_order_dialog_coupon_cell_iv_check, true);
            // Unselected rows show an outline icon whose colour depends on platform or shop, while
            // a selected row uses one shared checked icon.
            if (selectedPosition == viewHolder.getAdapterPosition()) {
                viewHolder.setImageResource(R.id.confirm_order_dialog_coupon_cell_iv_check, R.drawable.order_ic_coupon_check);
            } else {
                if (isPlatformCoupon(coupon.couponType)) {
                    viewHolder.setImageResource(R.id.confirm_order_dialog_coupon_cell_iv_check, R.drawable.order_ic_platform_coupon_no_check);
                } else {
                    viewHolder.setImageResource(R.id.confirm_order_dialog_coupon_cell_iv_check, R.drawable.order_ic_shop_coupon_no_check);
                }
            }


            if (isPlatformCoupon(coupon.couponType)) {
                viewHolder.setBackgroundColor(R.id.confirm_order_dialog_coupon_cell_cl, Color.parseColor("#fff3ee"));
                viewHolder.setBackgroundRes(R.id.confirm_order_dialog_coupon_cell_tv_type_logo, R.drawable.bg_solid_ff400d_corner_lt_3dp_rb_3dp);
            } else {
                viewHolder.setBackgroundColor(R.id.confirm_order_dialog_coupon_cell_cl, Color.parseColor("#fff7e7"));
                viewHolder.setBackgroundRes(R.id.confirm_order_dialog_coupon_cell_tv_type_logo, R.drawable.bg_solid_ff8e0d_corner_lt_3dp_rb_3dp);
            }

        } else {

            ivCheckArea.setImageResource(R.drawable.coupon_divider_useup);


            viewHolder.setGone(R.id.confirm_order_dialog_coupon_cell_iv_check, false);

            viewHolder.setGone(R.id.confirm_order_dialog_coupon_cell_iv_can_not_use_reason, true);
            viewHolder.setText(R.id.confirm_order_dialog_coupon_cell_iv_can_not_use_reason, coupon.cannotUseReason);

            viewHolder.setTextColor(R.id.confirm_order_dialog_coupon_cell_tv_preferential, ContextCompat.getColor(mContext, R.color._949494));
            viewHolder.setTextColor(R.id.confirm_order_dialog_coupon_cell_tv_type, ContextCompat.getColor(mContext, R.color._949494));
            viewHolder.setTextColor(R.id.confirm_order_dialog_coupon_cell_tv_description, ContextCompat.getColor(mContext, R.color._949494));

            viewHolder.setBackgroundColor(R.id.confirm_order_dialog_coupon_cell_cl, Color.parseColor("#ebebeb"));
            viewHolder.setBackgroundRes(R.id.confirm_order_dialog_coupon_cell_tv_type_logo, R.drawable.bg_solid_949494_corner_lt_3dp_rb_3dp);
        }

    }


    /**
     * Type 5 is the only value treated as platform.
     */
    private boolean isPlatformCoupon(int couponType) {
        return couponType == 5;
    }

    /**
     * The "no coupon" row uses the same selectedPosition, so selecting it leaves every coupon cell
     * unchecked.
     */
    private void bindNoSelectCoupon(BaseViewHolder viewHolder, ConfirmOrderInfoModel.UserCouponModel data) {
        if (selectedPosition == viewHolder.getAdapterPosition()) {
            viewHolder.setImageResource(R.id.confirm_order_no_select_coupon_iv_check, R.drawable.order_ic_coupon_check);
        } else {
            if (isPlatformCoupon(data.couponType)) {
                viewHolder.setImageResource(R.id.confirm_order_no_select_coupon_iv_check, R.drawable.order_ic_platform_coupon_no_check);
            } else {
                viewHolder.setImageResource(R.id.confirm_order_no_select_coupon_iv_check, R.drawable.order_ic_shop_coupon_no_check);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This only stores the value. Check icons change only after the affected rows are rebound, for
     * example after a notify call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSecondaryPosition(int secondaryPosition) {
        this.secondaryPosition = secondaryPosition;
    }
}
