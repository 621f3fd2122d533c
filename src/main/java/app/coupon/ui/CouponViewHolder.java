/*
 * Holds the views of one coupon list section and sets up its empty-state panel. The constructor
 * finds the views and gives the empty hint a rounded light background. Callers then use
 * setTypeLabel to pick the title and show or hide the hint, and showEmpty to fill in its text and
 * image.
 */
package app.coupon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.brilevo.linkpharm.R;

import lib.kit.ui.drawable.shape.RoundDrawable;
import app.util.ScreenUtil;

public class CouponViewHolder {
    public ConstraintLayout rootLayout;
    public TextView titleView;
    public View emptyHintView;
    public TextView emptyTextView;
    public ImageView emptyImageView;
    /**
     * Last type passed to setTypeLabel; stays 0 until that call.
     */
    public int labelType = 0;
    public CouponViewHolder(View item) {
        rootLayout = item.findViewById(R.id.root_couponItem);
        titleView = item.findViewById(R.id.coupon_type_title);
        emptyHintView = item.findViewById(R.id.emptyhint);
        emptyTextView = item.findViewById(R.id.tv_mycoupon_empyttext);
        emptyImageView = item.findViewById(R.id.tv_mycoupon_emptyimg);

        // Radius is 10dp converted to pixels, so corners keep the same physical size across screen
        // densities.
        RoundDrawable drawable = new RoundDrawable.Builder()
            .solidColor(emptyHintView.getContext().getResources().getColor(R.color._f7f7f7))
            .radius(ScreenUtil.dpToPx(emptyHintView.getContext(), 10.0F))
            .build();
        emptyHintView.setBackground(drawable);
    }

    /**
     * Only sets text and image; visibility is controlled by setTypeLabel.
     */
    public void showEmpty(String text, int res){
        emptyTextView.setText(text);
        emptyImageView.setImageResource(res);
    }

    public void setTypeLabel(int type, boolean empty){
        labelType = type;
        // Type 0 and type 1 each have a fixed title; any other type leaves the previous title as
        // it is.
        if (type == 0) titleView.setText("平台专享");
        else if (type == 1) titleView.setText("店铺专享");
        if (empty) emptyHintView.setVisibility(View.VISIBLE);
        else emptyHintView.setVisibility(View.GONE);
    }
}
