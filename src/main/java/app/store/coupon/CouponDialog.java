package app.store.coupon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.ToastUtils;
import app.coupon.model.Coupon;
import app.coupon.model.CouponResult;
import app.coupon.request.CouponApi;
import app.coupon.type.CouponType;
import app.util.ScreenUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ysb.payment.R;

import java.util.List;

/**
 * Bottom-anchored dialog that lists coupons and can claim them, with an optional delivery note.
 * Views are built in the constructor, and window size and dim are set in onCreate.
 */
public class CouponDialog extends Dialog {

    public View dialogView;
    public List<Coupon> coupons;
    public ImageView closeButton;
    public TextView freeIconText;
    public TextView deliveryText;
    public RecyclerView couponList;
    public CouponAdapter adapter;

    public String deliveryNote;

    public CouponDialog(@NonNull Context context, List<Coupon> coupons, String deliveryNote) {
        super(context, R.style.universal_dialog);
        this.coupons = coupons;
        this.deliveryNote = deliveryNote;
        // Views are inflated here, before onCreate, because adjustListHeight reads couponList.
        setupViews();
    }

    private void inflateContent() {

        View view = LayoutInflater.from(getContext()).inflate(cn.brilevo.linkpharm.R.layout.store_dialog_coupon, null);
        dialogView = view;

        closeButton = dialogView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_coupon_iv_close);
        freeIconText = dialogView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_coupon_tv_free_icon);
        deliveryText = dialogView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_coupon_tv_delivery);
        couponList = dialogView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_coupon_rv_coupons);

        closeButton.setOnClickListener(v->{
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Only null hides the note and icon; an empty string still shows both.
        if (deliveryNote != null) {
            freeIconText.setVisibility(View.VISIBLE);
            deliveryText.setVisibility(View.VISIBLE);
            deliveryText.setText(deliveryNote);
        } else {
            freeIconText.setVisibility(View.GONE);
            deliveryText.setVisibility(View.GONE);
        }

        couponList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CouponAdapter();
        // Adds 12dp below every row, the last one included.
        couponList.addItemDecoration(new RecyclerView.ItemDecoration(){
            int spacing;
            {
                // Converted to pixels once, when the decoration is created, not on each layout
                // pass.
                spacing = ScreenUtil.dpToPx(getContext(), 12f);
            }
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = spacing;
            }
        });
        couponList.setAdapter(adapter);


        setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            // Without a window, the sizing, dim and list height below are all skipped.
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;

        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(cn.brilevo.linkpharm.R.style.popupwindow_animation_style);
        dialogWindow.setBackgroundDrawableResource(cn.brilevo.linkpharm.R.color.transparent);

        // The list gets a fixed height, so a short list still leaves the sheet at 62% of the
        // screen.
        adjustListHeight();
    }

    private void setupViews() {
        inflateContent();
    }

    private void adjustListHeight() {
        // Truncates to an int, e.g. 2000 px of screen height gives 1240 px.
        int newHeight = (int)(ScreenUtil.getScreenHeight() * 0.62);
        couponList.getLayoutParams().height = newHeight;
        // Setting the params again is what triggers a relayout with the new height.
        couponList.setLayoutParams(couponList.getLayoutParams());
    }

    public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            Coupon coupon = coupons.get(position);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The unit glyph gets an 18dp span (the true flag means dip). It covers index 0 to 1,
            // which is the whole one-character string.
            if (CouponType.isZK(coupon.couponType)) {
                builder.append(String.valueOf(coupon.discount));
                builder.append(new SpannableString("折"){
                    {
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
                        setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
            } else if(CouponType.isFreeDelivery(coupon.couponType)){
                builder.append("免邮");
            }
            else {
                // Every type that is neither a discount nor free delivery shows the currency sign
                // followed by price.
                builder.append(new SpannableString("¥"){
                    {
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
                        setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
                builder.append(String.valueOf(coupon.price));
            }

            holder.preferentialText.setText(builder);
            holder.typeText.setText(coupon.couponName);
            holder.descriptionText.setText(String.format("%s，%s%s", coupon.couponNote, "有效期至", coupon.validTimeNote));
            // Status 1 and 2 show a dimmed label with no click action; any other value is
            // claimable. Case order does not affect matching.
            switch (coupon.availableCouponStatus) {
                default:
                {
                    holder.actionText.setAlpha(1);
                    holder.actionText.setText(cn.brilevo.linkpharm.R.string.store_get);
                    holder.actionArea.setOnClickListener(v->{
                        receiveCoupon(coupon);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
                break;
                case 1: {

                    holder.actionText.setAlpha(0.1f);
                    holder.actionText.setText(cn.brilevo.linkpharm.R.string.store_got);
                    // Clearing the listener matters because holders are recycled and could still
                    // carry a claim listener from an earlier row.
                    holder.actionArea.setOnClickListener(null);
                }
                break;
                case 2: {
                    holder.actionText.setAlpha(0.1f);
                    holder.actionText.setText(cn.brilevo.linkpharm.R.string.store_gone);
                    holder.actionArea.setOnClickListener(null);
                }
                break;

            }


        }

        @Override
        public int getItemCount() {
            // A null coupon list shows as empty rather than throwing.
            return coupons != null ? coupons.size() : 0;
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the holder sets its own layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(cn.brilevo.linkpharm.R.layout.store_dialog_cell_coupon, null);
            return new CouponViewHolder(view);
        }

        public class CouponViewHolder extends RecyclerView.ViewHolder {

            public TextView preferentialText;
            public TextView typeText;
            public TextView descriptionText;
            public TextView actionText;

            public ImageView actionArea;

            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);

                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

                preferentialText = itemView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_cell_tv_preferential);
                typeText = itemView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_cell_tv_type);
                descriptionText = itemView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_cell_tv_description);
                actionText = itemView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_cell_tv_get);
                actionArea = itemView.findViewById(cn.brilevo.linkpharm.R.id.store_dialog_cell_iv_get_area);

                // The font is loaded once per created holder, not per bind; a missing asset makes
                // this throw.
                Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Akrobat-Bold.otf");
                preferentialText.setTypeface(tf);
            }
        }
    }

    private void receiveCoupon(Coupon coupon) {
        CouponApi.receiveCoupon(coupon.coupontypeId, new CouponApi.CouponCallback() {
            @Override
            public void onResult(CouponResult result) {

                // Only a success result marks the coupon as claimed, and it mutates the same
                // object held in coupons. The toast shows on every result, and the full refresh
                // redraws all rows.
                if (result.status == CouponResult.STATUS_OK) {
                    coupon.availableCouponStatus = 1;
                }
                ToastUtils.show(result.statusString);

                adapter.notifyDataSetChanged();
            }
        });
    }
}
