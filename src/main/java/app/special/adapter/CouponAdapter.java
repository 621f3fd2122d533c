/*
 * Binds coupon rows in a load-more list. Each bind first styles the card by coupon type (platform
 * or shop), then by claim status, and sets the row click. Rows with status 0 claim the coupon
 * through CouponApi, after a fast-click check and a login check. The claim response updates the
 * item's status in place and re-binds the same row. Drawables are built once, on the first bind,
 * and every row shares them.
 */
package app.special.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import app.ui.list.BaseLoadMoreAdapter;
import app.common.util.ToastUtils;
import app.coupon.model.Coupon;
import app.coupon.model.CouponResult;
import app.coupon.request.CouponApi;
import app.coupon.ui.DrawableUtils;
import app.account.LoginSession;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import lib.kit.ui.drawable.shape.RoundDrawable;
import lib.common.click.ClickUtils;

import java.util.Locale;

/**
 * 优惠券适配器
 */
public class CouponAdapter extends BaseLoadMoreAdapter<Coupon, BaseViewHolder> {
    /**
     * Only used as the activityId property of the analytics event sent when a coupon claim starts.
     */
    public int activityId;
    /**
     * Together with the background fields below, null until the first convert call; initLoadMore
     * fills each one once and every bound row reuses the same instance.
     */
    public Drawable availableButtonDrawable;           // 可领取按钮背景
    public Drawable gotButtonDrawable;                 // 已领取按钮背景
    public Drawable usedButtonDrawable;                // 已领光按钮背景

    public RoundDrawable pintaiBackground;             // 品台优惠券背景
    public RoundDrawable providerBackground;           // 商家优惠券背景
    public RoundDrawable usedBackground;               // 已领光优惠券背景

    public RoundDrawable pintaiTagBackground;          // 品台优惠券类型角标背景
    public RoundDrawable providerTagBackground;        // 商家优惠券类型角标背景
    public RoundDrawable usedTagBackground;            // 已领光优惠券类型角标背景

    public CouponAdapter() {
        super(R.layout.coupon_center_adapter);
    }

    /**
     * Builds the shared drawables on demand. It needs mContext, so convert calls it on every bind
     * rather than the constructor calling it once. The null checks make each drawable get created
     * only on the first call, so later calls do nothing. A drawable assigned from outside before
     * the first bind is kept, not replaced.
     */
    private void initLoadMore() {
        if (providerBackground == null) {
            providerBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._fff7e7))
                    .radius(ScreenUtil.dpToPx(mContext, 6.0F))
                    .build();
        }
        if (pintaiBackground == null) {
            pintaiBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._fff3ee))
                    .radius(ScreenUtil.dpToPx(mContext, 6.0F))
                    .build();
        }
        if (usedBackground == null) {
            usedBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ebebeb))
                    .radius(ScreenUtil.dpToPx(mContext, 6.0F))
                    .build();
        }

        //可领取按钮背景
        if (availableButtonDrawable == null) {
            // Two-colour gradient with a 14dp radius. The got-button variant below uses the same
            // two colours with a lower alpha byte, and the used-up variant uses one colour twice.
            availableButtonDrawable = DrawableUtils.createGradientDrawable(new int[]{0xFFFC5D00, 0xFFFF4219}, true, ScreenUtil.dpToPx(mContext, 14.0F));
        }
        //已领取按钮背景
        if (gotButtonDrawable == null) {
            gotButtonDrawable = DrawableUtils.createGradientDrawable(new int[]{0x4DFC5D00, 0x4DFF4219}, true, ScreenUtil.dpToPx(mContext, 14.0F));
        }
        //已领光按钮背景
        if (usedButtonDrawable == null) {
            usedButtonDrawable = DrawableUtils.createGradientDrawable(new int[]{0xFFDBDBDB, 0xFFDBDBDB}, true, ScreenUtil.dpToPx(mContext, 14.0F));
        }

        //品台优惠券标签背景
        if (pintaiTagBackground == null) {
            pintaiTagBackground = new RoundDrawable.Builder()
                    .solidColor(mContext.getResources().getColor(R.color._ff400d)).build();
            // Of the eight radius values, only the first pair (6dp) and the third pair (3dp) are
            // non-zero, so the tag is rounded on just those corners. The provider and used-up tags
            // repeat the same layout.
            pintaiTagBackground.setCornerRadii(new float[]{ScreenUtil.dpToPx(mContext, 6.0F), ScreenUtil.dpToPx(mContext, 6.0F), 0, 0,
                    ScreenUtil.dpToPx(mContext, 3.0F), ScreenUtil.dpToPx(mContext, 3.0F), 0, 0});
        }
        //商家优惠券标签背景
        if (providerTagBackground == null) {
            providerTagBackground = new RoundDrawable.Builder().solidColor(mContext.getResources().getColor(R.color._ff8e0d)).build();
            providerTagBackground.setCornerRadii(new float[]{ScreenUtil.dpToPx(mContext, 6.0F), ScreenUtil.dpToPx(mContext, 6.0F), 0, 0,
                    ScreenUtil.dpToPx(mContext, 3.0F), ScreenUtil.dpToPx(mContext, 3.0F), 0, 0});
        }
        //已领光优惠券标签背景
        if (usedTagBackground == null) {
            usedTagBackground = new RoundDrawable.Builder().solidColor(mContext.getResources().getColor(R.color._bfbfbf)).build();
            usedTagBackground.setCornerRadii(new float[]{ScreenUtil.dpToPx(mContext, 6.0F), ScreenUtil.dpToPx(mContext, 6.0F), 0, 0,
                    ScreenUtil.dpToPx(mContext, 3.0F), ScreenUtil.dpToPx(mContext, 3.0F), 0, 0});
        }
    }


    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    @Override
    public void convert(final BaseViewHolder helper, final Coupon item) {
        // Must run before any drawable below is used; on the first bind every background field is
        // still null.
        initLoadMore();
        // Runs before bindButtonState because status 2 overrides the card, tag and divider
        // backgrounds set here. In the other order, used-up coupons would show the type colours.
        // Running it on every bind also restores those backgrounds on a recycled row.
        bindCouponType(helper, item);

        //优惠券金额显示
        TextView couponPriceTv = helper.getView(R.id.tv_coupon_price);
        couponPriceTv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Akrobat-Bold.otf"));
        // %d needs an integer-typed price, or String.format throws. The fixed locale keeps the
        // digits ASCII, so a price of 20 shows as 20 whatever the device language.
        couponPriceTv.setText(String.format(Locale.CHINA, "%d", item.price));
        couponPriceTv.setPadding(0, 0, ScreenUtil.getDp4(), 0);

        helper.setText(R.id.tv_label_coupontype, item.couponName);
        //可使用时间范围
        helper.setText(R.id.tv_validtimeScope, item.couponNote + "" + item.validTimeNote);
        //领取/已领取等按钮
        helper.getView(R.id.tvbutton).setBackground(availableButtonDrawable);
        bindButtonState(helper, item);
    }

    /**
     * 领取/已领取等按钮
     */
    private void bindButtonState(BaseViewHolder helper, Coupon item) {
        // Status 0 is claimable, 1 already claimed and 2 used up. Any other value changes nothing,
        // so the row keeps the text and click listener of whatever it showed before. The click
        // listener is set on the whole item view, not just the button.
        switch (item.availableCouponStatus) {
            case 0:
                helper.setTextColor(R.id.tv_validtimeScope, mContext.getResources().getColor(R.color._666666));
                helper.setTextColor(R.id.tv_label_RMB, mContext.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.tv_coupon_price, mContext.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.tv_label_coupontype, mContext.getResources().getColor(R.color._ff400d));
                helper.setTextColor(R.id.tvbutton, mContext.getResources().getColor(R.color._ffffff));
                helper.setText(R.id.tvbutton, "立即领取");
                helper.setVisible(R.id.img_status, false);
                //领取按钮点击事件
                helper.itemView.setOnClickListener(v -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (!LoginSession.isLoggedIn()) {
                        // Not logged in: opens login with request code 0 and sends no claim
                        // request.
                        LoginSession.startLoginForResult(mContext, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Asynchronous claim. The callback changes item.availableCouponStatus in place
                    // and re-runs bindButtonState on the same holder. The new status therefore
                    // both redraws the row and replaces this listener. For example, STATUS_OK sets
                    // status 1, so the next tap only shows the already-claimed toast.
                    CouponApi.receiveCoupon(item.coupontypeId, gotCouponResponse -> {
                        switch (gotCouponResponse.status) {
                            case CouponResult.STATUS_OK:
                                ToastUtils.show("领取成功");
                                item.availableCouponStatus = 1;
                                break;
                            case CouponResult.STATUS_USED_UP:
                                ToastUtils.show("优惠券已经领光了");
                                item.availableCouponStatus = 2;
                                break;
                            // Shows the server's message and keeps status 0, so the coupon stays
                            // claimable.
                            case CouponResult.STATUS_INVALID:
                                ToastUtils.show(gotCouponResponse.statusString);
                                break;
                            case CouponResult.STATUS_RECEIVED:
                                // Uses the server message when present, otherwise fixed text, and
                                // treats the coupon as claimed.
                                ToastUtils.show(StringUtils.orDefault(gotCouponResponse.statusString, "你已经领过了"));
                                item.availableCouponStatus = 1;
                                break;
                            default:
                                break;
                        }
                        // Also runs for STATUS_INVALID and unknown statuses. Those keep status 0
                        // and simply re-register the claim listener.
                        bindButtonState(helper, item);
                    });
                    // Sent as soon as the request is issued, before and regardless of the claim
                    // result.
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().setEventName("").setCategory("").addProperty("activityId", activityId).addProperty("couponId", item.coupontypeId).build());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                break;
            case 1:
                helper.setText(R.id.tvbutton, "已领取");
                // Only the text, button background and status image change here. The type
                // backgrounds from bindCouponType stay.
                helper.getView(R.id.tvbutton).setBackground(gotButtonDrawable);
                helper.setVisible(R.id.img_status, true);
                helper.setImageResource(R.id.img_status, R.drawable.coupon_status_got);
                helper.itemView.setOnClickListener(v -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ToastUtils.show("你已经领过了");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                break;
            case 2:
                helper.setText(R.id.tvbutton, "已抢光");
                // Overrides the type-specific card, button, tag and divider visuals set earlier in
                // this bind, and greys every text.
                helper.getView(R.id.root_couponItem).setBackground(usedBackground);
                helper.getView(R.id.tvbutton).setBackground(usedButtonDrawable);
                helper.getView(R.id.coupon_type).setBackground(usedTagBackground);
                helper.setTextColor(R.id.tv_validtimeScope, mContext.getResources().getColor(R.color._999999));
                helper.setTextColor(R.id.tv_label_RMB, mContext.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.tv_coupon_price, mContext.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.tv_label_coupontype, mContext.getResources().getColor(R.color._949494));
                helper.setTextColor(R.id.tvbutton, mContext.getResources().getColor(R.color._949494));
                helper.setVisible(R.id.img_status, true);
                helper.setImageResource(R.id.img_status, R.drawable.coupon_status_usedup);
                helper.setImageResource(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_useup);
                // A used-up coupon cannot be claimed; taps only show a toast.
                helper.itemView.setOnClickListener(v -> {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ToastUtils.show("优惠券已经领光了");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });


                break;
            default:
                break;
        }


    }

    /**
     * 优惠券类型,有品台优惠券和商家优惠券
     *
     * @param item 优惠券bean
     */
    private void bindCouponType(BaseViewHolder helper, Coupon item) {
        TextView typeTv = helper.getView(R.id.coupon_type);
        String couponTypeStr = null;

        // Platform coupons get a fixed label. All others are labelled with the shop name, and the
        // tag, divider and card backgrounds follow the same choice.
        if (Coupon.isPintaiCoupon(item.couponType)) {
            couponTypeStr = "平台";
            helper.getView(R.id.coupon_type).setBackground(pintaiTagBackground);
            helper.setImageResource(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_pintai);
            helper.getView(R.id.root_couponItem).setBackground(pintaiBackground);
        } else {
            couponTypeStr = item.shopName;
            helper.getView(R.id.coupon_type).setBackground(providerTagBackground);
            helper.getView(R.id.root_couponItem).setBackground(providerBackground);
            helper.setImageResource(cn.ysbang.im.R.id.divider, R.drawable.coupon_divider_provider);
        }

        typeTv.setText(couponTypeStr);
        // TextView.setTextSize(float) reads the value as sp, so this is 10sp.
        typeTv.setTextSize(10);
    }

}
