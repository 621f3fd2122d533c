/*
 * Binds coupon rows in a load-more list. Colors, background drawables, button text and the status
 * image depend on each coupon's availableCouponStatus and couponType. On every bind, convert first
 * builds the shared drawables once through initLoadMore and fills the texts. It then resets the
 * button and tag backgrounds and branches on status. The two available states go through
 * setCouponBackground, which gets its tag drawable from getTypeBackground.
 */
package app.coupon.adapter;

import android.graphics.drawable.Drawable;

import app.coupon.model.Coupon;
import app.coupon.ui.DrawableUtils;
import app.home.classify.nav.AppFonts;
import lib.kit.ui.drawable.shape.RoundDrawable;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

public class CouponAdapter extends BaseLoadMoreAdapter<Coupon, BaseViewHolder> {

    /**
     * Row backgrounds. The normal one is for ordinary available coupons, the pintai one for
     * coupons Coupon.isPintaiCoupon accepts, and the used one for status 2. All three are built
     * once in initLoadMore.
     */
    public RoundDrawable normalBackground;
    public RoundDrawable pintaiBackground;
    public RoundDrawable usedBackground;

    /**
     * Backgrounds for the coupon_type tag. Each getTypeBackground call replaces the matching field
     * with a newly built drawable, so the instance held here changes over time.
     */
    public RoundDrawable redTypeBackground;
    public RoundDrawable orangeTypeBackground;
    public RoundDrawable greyTypeBackground;

    /**
     * Button backgrounds from DrawableUtils. The active one is used for statuses 0 and 1, the
     * disabled one for status 2. The disabled one repeats a single color, so it shows flat.
     */
    public Drawable buttonDrawableActive;
    public Drawable buttonDrawableDisabled;

    /**
     * Only passes the row layout up. No drawable exists yet; they are built on the first convert.
     */
    public CouponAdapter(int layoutResId) {
        super(layoutResId);

    }

    /**
     * Builds each drawable field only while it is still null, so the work happens on the first
     * bind and later binds reuse it. The fields are public, so a drawable assigned from outside
     * before that bind is kept. All colors and dp sizes are read through mContext.
     */
    private void initLoadMore() {
        if (normalBackground == null) {
            normalBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._fff7e7))
                    .radius(ScreenUtil.dpToPx(mContext, 6))
                    .build();
        }
        if (pintaiBackground == null) {
            pintaiBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._fff3ee))
                    .radius(ScreenUtil.dpToPx(mContext, 6))
                    .build();
        }
        if (usedBackground == null) {
            usedBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ebebeb))
                    .radius(ScreenUtil.dpToPx(mContext, 6))
                    .build();
        }
        if (buttonDrawableActive == null) {
            buttonDrawableActive = DrawableUtils.createGradientDrawable(new int[]{0xFFFC5D00, 0xFFFF4219}, true, ScreenUtil.dpToPx(mContext, 14));
        }
        if (buttonDrawableDisabled == null) {
            buttonDrawableDisabled = DrawableUtils.createGradientDrawable(new int[]{0xFFDBDBDB, 0xFFDBDBDB}, true, ScreenUtil.dpToPx(mContext, 14));
        }
        if (redTypeBackground == null) {
            redTypeBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ff400d))
                    .build();
            // Unlike the three row backgrounds, the tag drawables get per-entry corner radii: 6dp
            // in the first two entries, 3dp in the fifth and sixth, and zero elsewhere.
            redTypeBackground.setCornerRadii(new float[]{
                    ScreenUtil.dpToPx(mContext, 6), ScreenUtil.dpToPx(mContext, 6), 0, 0,
                    ScreenUtil.dpToPx(mContext, 3), ScreenUtil.dpToPx(mContext, 3), 0, 0
            });
        }
        if (orangeTypeBackground == null) {
            orangeTypeBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ff8e0d))
                    .build();
            orangeTypeBackground.setCornerRadii(new float[]{
                    ScreenUtil.dpToPx(mContext, 6), ScreenUtil.dpToPx(mContext, 6), 0, 0,
                    ScreenUtil.dpToPx(mContext, 3), ScreenUtil.dpToPx(mContext, 3), 0, 0
            });
        }
        if (greyTypeBackground == null) {
            greyTypeBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._bfbfbf))
                    .build();
            // The grey tag keeps only the first two radius entries and zeroes the fifth and sixth,
            // so its shape differs from the red and orange tags.
            greyTypeBackground.setCornerRadii(new float[]{
                    ScreenUtil.dpToPx(mContext, 6), ScreenUtil.dpToPx(mContext, 6), 0, 0,
                    0, 0, 0, 0
            });
        }
    }

    /**
     * Styles an available coupon (status 0 or 1). Coupons that Coupon.isPintaiCoupon accepts get
     * the pintai background, the red tag (type 2) and the pintai divider image. All others get the
     * normal background, the orange tag (type 1) and the provider divider. It reads fields that
     * initLoadMore fills, so it must run after that.
     */
    private void setCouponBackground(BaseViewHolder helper, Coupon coupon) {
        if(Coupon.isPintaiCoupon(coupon.couponType)) {
            helper.getView(R.id.root_couponItem).setBackground(pintaiBackground);
            helper.getView(R.id.coupon_type).setBackground(getTypeBackground(2));
            helper.setImageResource(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_pintai);
        } else {
            helper.getView(R.id.root_couponItem).setBackground(normalBackground);
            helper.getView(R.id.coupon_type).setBackground(getTypeBackground(1));
            helper.setImageResource(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_provider);
        }
    }

    /**
     * Maps 1 to orange, 2 to red and 3 to grey. Any other value returns null, which clears the tag
     * background. Each call builds a fresh drawable and stores it in the matching field, replacing
     * the one from initLoadMore, so no two rows share a tag drawable.
     */
    private RoundDrawable getTypeBackground(int type) {
        RoundDrawable drawable = null;
        switch (type) {
            case 1:
                orangeTypeBackground = new RoundDrawable.Builder()
                        .solidColor(mContext.getResources().getColor(R.color._ff8e0d))
                        .build();
                orangeTypeBackground.setCornerRadii(new float[]{
                        ScreenUtil.dpToPx(mContext, 6), ScreenUtil.dpToPx(mContext, 6), 0, 0,
                        ScreenUtil.dpToPx(mContext, 3), ScreenUtil.dpToPx(mContext, 3), 0, 0
                });
                drawable = orangeTypeBackground;
                break;
            case 2:
                redTypeBackground = new RoundDrawable.Builder()
                        .solidColor(mContext.getResources().getColor(R.color._ff400d))
                        .build();
                redTypeBackground.setCornerRadii(new float[]{
                        ScreenUtil.dpToPx(mContext, 6), ScreenUtil.dpToPx(mContext, 6), 0, 0,
                        ScreenUtil.dpToPx(mContext, 3), ScreenUtil.dpToPx(mContext, 3), 0, 0
                });
                drawable = redTypeBackground;
                break;
            case 3:
                greyTypeBackground = new RoundDrawable.Builder()
                        .solidColor(mContext.getResources().getColor(R.color._bfbfbf))
                        .build();
                greyTypeBackground.setCornerRadii(new float[]{
                        ScreenUtil.dpToPx(mContext, 6), ScreenUtil.dpToPx(mContext, 6), 0, 0,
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
    public void convert(BaseViewHolder helper, Coupon item) {
        // Runs on every bind, but the null checks inside limit the building to the first one.
        initLoadMore();

        // The tag text is empty for couponType 5 or 12 and the shop name otherwise.
        helper.setText(R.id.coupon_type, getShopName(item));
        helper.setText(R.id.tv_coupon_price, item.price + "");
        helper.setTypeface(R.id.tv_coupon_price, AppFonts.getBoldTypeface());
        helper.setText(R.id.tv_label_coupontype, getTypeLabel(item));

        //优惠券购买门槛与有效期
        String couponNote = item.couponNote;
        String validTime = item.validTimeNote;
        // The threshold note and the validity note are joined with no separator into one line.
        helper.setText(R.id.tv_validtimeScope, couponNote + "" + validTime);

        // Reset before the status switch because a recycled row keeps the drawables of the coupon
        // it showed before. Only status 2 swaps the button to the disabled drawable, and only
        // statuses 0 to 2 set a tag background.
        helper.getView(R.id.tvbutton).setBackground(buttonDrawableActive);
        helper.getView(R.id.coupon_type).setBackground(null);

        // Statuses 0 and 1 share colors and backgrounds and differ only in button text and status
        // image. Status 2 gets the grey sold-out look. Status 3 and any other value change nothing
        // after the resets above.
        switch (item.availableCouponStatus) {
            case 0:
            case 1:
                helper.setTextColor(R.id.tv_validtimeScope, mContext.getResources().getColor(R.color._666666));
                helper.setTextColor(R.id.tv_label_RMB, mContext.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.tv_coupon_price, mContext.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.tv_label_coupontype, mContext.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.tvbutton, mContext.getResources().getColor(R.color._ffffff));

                setCouponBackground(helper, item);
                //可使用
                switch (item.availableCouponStatus) {
                    case 0:
                        helper.setText(R.id.tvbutton, "立即领取");
                        helper.setVisible(R.id.img_status, false);
                        break;
                    case 1:
                        helper.setText(R.id.tvbutton, "去使用");
                        helper.setVisible(R.id.img_status, true);
                        helper.setImageResource(R.id.img_status, R.drawable.coupon_status_got);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                //已使用
                helper.getView(R.id.root_couponItem).setBackground(usedBackground);
                helper.getView(R.id.tvbutton).setBackground(buttonDrawableDisabled);
                helper.getView(R.id.coupon_type).setBackground(getTypeBackground(3));
                helper.setTextColor(R.id.tv_validtimeScope, mContext.getResources().getColor(R.color._999999));
                helper.setTextColor(R.id.tv_label_RMB, mContext.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.tv_coupon_price, mContext.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.tv_label_coupontype, mContext.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.tvbutton, mContext.getResources().getColor(R.color._949494));
                helper.setText(R.id.tvbutton, "已抢光");
                helper.setVisible(R.id.img_status, true);
                helper.setImageResource(R.id.img_status, R.drawable.coupon_status_usedup);
                helper.setImageResource(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_useup);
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
        // Returns an empty string for couponType 5 or 12 and passes shopName through unchanged for
        // any other type.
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
        // Only couponType 25 and 26 get a label, the freight coupon text. Every other type gets an
        // empty string, so the header label shows nothing.
        String typeLabelResult = "";
        switch (bean.couponType) {
            case 25:
            case 26:
                typeLabelResult = "运费券";
                break;
        }
        return typeLabelResult;
    }
}
