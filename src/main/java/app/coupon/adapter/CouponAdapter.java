package app.coupon.adapter;

import android.graphics.drawable.Drawable;

import app.coupon.model.Coupon;
import app.coupon.ui.DrawableUtils;
import app.home.classify.nav.AppFonts;
import app.ui.dialog.RoundDrawable;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.DensityUtils;

import cn.brilevo.linkpharm.R;

import d.g.a.b.a.e_2;

public class CouponAdapter extends BaseLoadMoreAdapter<Coupon, e_2> {

    public RoundDrawable normalBackground;
    public RoundDrawable pintaiBackground;
    public RoundDrawable usedBackground;

    public RoundDrawable redTypeBackground;
    public RoundDrawable orangeTypeBackground;
    public RoundDrawable greyTypeBackground;

    public Drawable buttonDrawableActive;
    public Drawable buttonDrawableDisabled;

    public CouponAdapter(int layoutResId) {
        super(layoutResId);

    }

    private void initLoadMore() {
        if (normalBackground == null) {
            normalBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._fff7e7))
                    .radius(DensityUtils.dp2px(mContext, 6))
                    .build();
        }
        if (pintaiBackground == null) {
            pintaiBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._fff3ee))
                    .radius(DensityUtils.dp2px(mContext, 6))
                    .build();
        }
        if (usedBackground == null) {
            usedBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ebebeb))
                    .radius(DensityUtils.dp2px(mContext, 6))
                    .build();
        }
        if (buttonDrawableActive == null) {
            buttonDrawableActive = DrawableUtils.createGradientDrawable(new int[]{}, true, DensityUtils.dp2px(mContext, 14));
        }
        if (buttonDrawableDisabled == null) {
            buttonDrawableDisabled = DrawableUtils.createGradientDrawable(new int[]{}, true, DensityUtils.dp2px(mContext, 14));
        }
        if (redTypeBackground == null) {
            redTypeBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ff400d))
                    .build();
            redTypeBackground.setCornerRadii(new float[]{
                    DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6), 0, 0,
                    DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 3), 0, 0
            });
        }
        if (orangeTypeBackground == null) {
            orangeTypeBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ff8e0d))
                    .build();
            orangeTypeBackground.setCornerRadii(new float[]{
                    DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6), 0, 0,
                    DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 3), 0, 0
            });
        }
        if (greyTypeBackground == null) {
            greyTypeBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._bfbfbf))
                    .build();
            greyTypeBackground.setCornerRadii(new float[]{
                    DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6), 0, 0,
                    0, 0, 0, 0
            });
        }
    }

    private void setCouponBackground(e_2 helper, Coupon coupon) {
        if(Coupon.isPintaiCoupon(coupon.couponType)) {
            helper.e(R.id.root_couponItem).setBackground(pintaiBackground);
            helper.e(R.id.coupon_type).setBackground(getTypeBackground(2));
            helper.d(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_pintai);
        } else {
            helper.e(R.id.root_couponItem).setBackground(normalBackground);
            helper.e(R.id.coupon_type).setBackground(getTypeBackground(1));
            helper.d(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_provider);
        }
    }

    private RoundDrawable getTypeBackground(int type) {
        RoundDrawable drawable = null;
        switch (type) {
            case 1:
                orangeTypeBackground = new RoundDrawable.Builder()
                        .solidColor(mContext.getResources().getColor(R.color._ff8e0d))
                        .build();
                orangeTypeBackground.setCornerRadii(new float[]{
                        DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6), 0, 0,
                        DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 3), 0, 0
                });
                drawable = orangeTypeBackground;
                break;
            case 2:
                redTypeBackground = new RoundDrawable.Builder()
                        .solidColor(mContext.getResources().getColor(R.color._ff400d))
                        .build();
                redTypeBackground.setCornerRadii(new float[]{
                        DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6), 0, 0,
                        DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 3), 0, 0
                });
                drawable = redTypeBackground;
                break;
            case 3:
                greyTypeBackground = new RoundDrawable.Builder()
                        .solidColor(mContext.getResources().getColor(R.color._bfbfbf))
                        .build();
                greyTypeBackground.setCornerRadii(new float[]{
                        DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6), 0, 0,
                        0, 0, 0, 0
                });
                drawable = greyTypeBackground;
                break;
            default:
                break;
        }
        return drawable;
    }

    @Override
    public void convert(e_2 helper, Coupon item) {
        initLoadMore();

        helper.a(R.id.coupon_type, getShopName(item));
        helper.a(R.id.tv_coupon_price, item.price + "");
        helper.a(R.id.tv_coupon_price, AppFonts.getBoldTypeface());
        helper.a(R.id.tv_label_coupontype, getTypeLabel(item));

        //优惠券购买门槛与有效期
        String couponNote = item.couponNote;
        String validTime = item.validTimeNote;
        helper.a(R.id.tv_validtimeScope, couponNote + "" + validTime);

        helper.e(R.id.tvbutton).setBackground(buttonDrawableActive);
        helper.e(R.id.coupon_type).setBackground(null);

        switch (item.availableCouponStatus) {
            case 0:
            case 1:
                helper.h(R.id.tv_validtimeScope, mContext.getResources().getColor(R.color._666666));
                helper.h(R.id.tv_label_RMB, mContext.getResources().getColor(R.color._ff400d));
                helper.h(R.id.tv_coupon_price, mContext.getResources().getColor(R.color._ff400d));
                helper.h(R.id.tv_label_coupontype, mContext.getResources().getColor(R.color._ff400d));
                helper.h(R.id.tvbutton, mContext.getResources().getColor(R.color._ffffff));

                setCouponBackground(helper, item);
                //可使用
                switch (item.availableCouponStatus) {
                    case 0:
                        helper.a(R.id.tvbutton, "");
                        helper.d(R.id.img_status, false);
                        break;
                    case 1:
                        helper.a(R.id.tvbutton, "");
                        helper.d(R.id.img_status, true);
                        helper.d(R.id.img_status, R.drawable.coupon_status_got);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                //已使用
                helper.e(R.id.root_couponItem).setBackground(usedBackground);
                helper.e(R.id.tvbutton).setBackground(buttonDrawableDisabled);
                helper.e(R.id.coupon_type).setBackground(getTypeBackground(3));
                helper.h(R.id.tv_validtimeScope, mContext.getResources().getColor(R.color._999999));
                helper.h(R.id.tv_label_RMB, mContext.getResources().getColor(R.color._949494));
                helper.h(R.id.tv_coupon_price, mContext.getResources().getColor(R.color._949494));
                helper.h(R.id.tv_label_coupontype, mContext.getResources().getColor(R.color._949494));
                helper.h(R.id.tvbutton, mContext.getResources().getColor(R.color._949494));
                helper.a(R.id.tvbutton, "");
                helper.d(R.id.img_status, true);
                helper.d(R.id.img_status, R.drawable.coupon_status_usedup);
                helper.d(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_useup);
                break;
            case 3:
            default:
                break;
        }
    }

    /**
     * 获取展示 店铺名称
     */
    private String getShopName(Coupon bean) {
        String shopNameResult = "";
        switch (bean.couponType) {
            case 5:
            case 12:
                break;
            default:
                shopNameResult = bean.shopName;
                break;
        }
        return shopNameResult;
    }

    /**
     * 获取优惠券头部显示文案
     */
    private String getTypeLabel(Coupon bean) {
        String typeLabelResult = "";
        switch (bean.couponType) {
            case 25:
            case 26:
                typeLabelResult = "";
                break;
        }
        return typeLabelResult;
    }
}
