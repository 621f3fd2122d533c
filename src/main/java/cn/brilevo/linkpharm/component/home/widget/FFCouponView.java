package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.account.LoginSession;
import app.util.CollectionUtils;
import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;
import app.coupon.CouponRouter;
import app.coupon.model.Coupon;
import app.coupon.model.CouponResult;
import app.coupon.request.CouponApi;
import lib.common.click.ClickUtils;
import app.util.ScreenUtil;
import app.util.DrawableFactory;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Home-page coupon strip. It shows the coupons in a four-column grid on a rounded white panel, and
 * a tap on the strip outside the cards opens the coupon center.
 */
public class FFCouponView extends ConstraintLayout {

    public CouponAdapter adapter;

    public FFCouponView(Context context) {
        this(context, null);
    }

    public FFCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_coupon_view_layout, this, true);
        RecyclerView rv = findViewById(R.id.first_fragment_coupon_rv);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new CouponAdapter(getContext());
        rv.setAdapter(adapter);
        // Each cell gets 10dp above and below and 9dp on the right only, so the last column also
        // leaves a 9dp gap at the panel edge.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = ScreenUtil.dpToPx(getContext(), 10.0F);
                outRect.bottom = ScreenUtil.dpToPx(getContext(), 10.0F);
                outRect.right = ScreenUtil.dpToPx(getContext(), 9.0F);
            }
        });
        rv.setBackground(DrawableFactory.createRounded(Color.WHITE, 20));
        setOnClickListener(v -> {
            CouponRouter.openCouponCenter(getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setCouponData(List<Coupon> couponList) {
        adapter.setCoupons(couponList);
    }

    /**
     * Kept as an inner class so binding can use the outer view's getResources().
     */
    public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

        public List<Coupon> coupons;
        public Context context;

        public CouponAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.first_fragment_coupon_view_item_layout, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            Coupon coupon = getCoupon(position);
            if (coupon != null) {
                // The available look is restored on every bind because holders are recycled. The
                // status branches below only override these defaults.
                holder.coverView.setVisibility(View.INVISIBLE);
                holder.titleTv.setText(TextUtils.isEmpty(coupon.shopName) ? "全场通用" : coupon.shopName);
                Spannable span = new SpannableString(getResources().getString(R.string.rmb_symbol) + coupon.price);
                // Only the first character is shrunk to 48%, so this assumes the currency symbol
                // string is exactly one character long. The price digits from index 1 to the end
                // get the price style.
                span.setSpan(new RelativeSizeSpan(0.48f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(PriceSpanFactory.create(context, true), 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceTv.setText(span);
                holder.descTv.setText(coupon.couponNote);
                holder.infoLayout.setBackgroundResource(R.drawable.img_first_fragment_coupon_item_available_top);
                holder.stateTv.setBackgroundResource(R.drawable.img_first_fragment_coupon_item_available_bottom);
                holder.stateTv.setText("立即领取");
                holder.stateTv.setTextColor(getResources().getColor(R.color._ff4219));
                // 0: can be claimed, 1: already claimed, 2: sold out
                switch (coupon.availableCouponStatus) {
                    case 0:
                        holder.titleTv.setTextColor(getResources().getColor(R.color._ff400d));
                        // Only claimable cards send a claim request. Claimed and sold-out cards
                        // get their own listeners from the bind helpers.
                        holder.itemView.setOnClickListener(v -> {
                            // A rapid repeat tap is still tracked but sends no request.
                            if (ClickUtils.isFastClick()) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (LoginSession.isLoggedIn()) {
                                // The reply restyles this holder's views directly. The coupon's
                                // own availableCouponStatus is left as it was.
                                CouponApi.receiveCoupon(coupon.coupontypeId, (CouponResult obj) -> {
                                    ToastUtils.show(obj.statusString);
                                    // 0 and 3 mark the coupon as claimed, 1 as sold out
                                    switch (obj.status) {
                                        case CouponResult.STATUS_OK:
                                            bindClaimed(holder);
                                            break;
                                        case CouponResult.STATUS_USED_UP:
                                            bindUnavailable(holder);
                                            break;
                                        // The toast with the server message is the only feedback
                                        // here, and the card stays claimable.
                                        case CouponResult.STATUS_INVALID:
                                            break;
                                        case CouponResult.STATUS_RECEIVED:
                                            bindClaimed(holder);
                                            break;
                                    }
                                });
                            } else {
                                // A guest is sent to login with request code 0 instead, and no
                                // claim is sent.
                                LoginSession.startLoginForResult(getContext(), 0);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        break;
                    case 1:
                        bindClaimed(holder);
                        break;
                    case 2:
                        bindUnavailable(holder);
                        break;
                }
            }
        }

        /**
         * Sold out replaces the card's top and bottom backgrounds with the unavailable ones and
         * greys the title and state text. The claimed cover is hidden.
         */
        private void bindUnavailable(CouponViewHolder holder) {
            holder.coverView.setVisibility(View.INVISIBLE);
            holder.infoLayout.setBackgroundResource(R.drawable.img_first_fragment_coupon_item_unavailable_top);
            holder.titleTv.setTextColor(getResources().getColor(R.color._999999));
            holder.stateTv.setBackgroundResource(R.drawable.img_first_fragment_coupon_item_unavailable_bottom);
            holder.stateTv.setText("已抢光");
            holder.stateTv.setTextColor(getResources().getColor(R.color._999999));
            holder.itemView.setOnClickListener(v -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ToastUtils.show("优惠券已经领光了");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Claimed keeps the available backgrounds and title colour, shows the cover over the card
         * and changes the state text.
         */
        private void bindClaimed(CouponViewHolder holder) {
            holder.stateTv.setText("已领取");
            holder.coverView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ToastUtils.show("您已经领过了");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Returns null for a null or empty list. getItemCount is 0 in that case, so normal binding
         * never reaches it.
         */
        private Coupon getCoupon(int position) {
            if (CollectionUtils.isNotEmpty(coupons)) {
                return coupons.get(position);
            } else {
                return null;
            }
        }

        /**
         * The list is kept as the same reference, not a copy. Every card is rebound.
         */
        public void setCoupons(List<Coupon> coupons) {
            this.coupons = coupons;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return coupons == null ? 0 : coupons.size();
        }

        public class CouponViewHolder extends RecyclerView.ViewHolder {

            public View infoLayout;
            public TextView titleTv;
            public TextView priceTv;
            public TextView descTv;
            public TextView stateTv;

            public View coverView;

            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);
                infoLayout = itemView.findViewById(R.id.first_fragment_coupon_item_info_layout);
                titleTv = itemView.findViewById(R.id.first_fragment_coupon_item_title_tv);
                priceTv = itemView.findViewById(R.id.first_fragment_coupon_item_price_tv);
                descTv = itemView.findViewById(R.id.first_fragment_coupon_item_desc_tv);
                stateTv = itemView.findViewById(R.id.first_fragment_coupon_item_state_tv);
                coverView = itemView.findViewById(R.id.first_fragment_coupon_item_cover);
                // The title background is set once per holder, since it is the same for every
                // state.
                titleTv.setBackground(DrawableFactory.createRounded(Color.WHITE, 50));
            }
        }
    }
}
