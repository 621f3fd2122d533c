/*
 * Shows an icon with a numeric badge over it. Both constructors inflate the layout, look up the
 * icon and badge, set the badge background and then hide the badge with setNum(0). Callers set the
 * picture with setImage and the count with setNum.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.R;

public class ProductDetailIconWithNum extends RelativeLayout {
    public RelativeLayout rootLayout;
    public ImageView iconView;
    public ProductDetailRedDotView numBadge;

    public ProductDetailIconWithNum(Context context) {
        super(context);
        initViews();
        initDefaults();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.product_widget_product_detail_icon_with_num, this);
        iconView = rootLayout.findViewById(R.id.product_detail_small_icon);
        numBadge = rootLayout.findViewById(R.id.product_detail_small_icon_num);
    }

    public ProductDetailIconWithNum(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initDefaults();
    }

    private void initDefaults() {
        numBadge.setRedDotBackgroundResource(R.drawable.spec_circle_solid_ed2442);
        setNum(0);
    }

    public void setImage(int imageId) {
        iconView.setImageResource(imageId);
    }

    public void setNum(int num) {
        // Zero and negative counts make the badge INVISIBLE rather than GONE, so it keeps its
        // space in the layout; a positive count is passed to the badge with false and the badge is
        // then shown.
        if (num <= 0) {
            numBadge.setVisibility(INVISIBLE);
        } else {
            numBadge.setNum(num, false);
            numBadge.setVisibility(VISIBLE);
        }
    }
}
