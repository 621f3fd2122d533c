package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.home.classify.model.AdConfig;

/**
 * 卡片样式的广告轮播（圆角卡片内放 AdvertiseView）
 */
public class AdvertiseCardView extends CardView {
    private final AdvertiseView advertiseView;

    public AdvertiseCardView(Context context) {
        this(context, null);
    }

    public AdvertiseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        advertiseView = new AdvertiseView(context);
        addView(advertiseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPointDrawableResId(int resId) {
        advertiseView.setPointDrawableResId(resId);
    }

    public void setAdData(AdConfig config) {
        advertiseView.setData(config, AdvertiseView.Source.AD);
    }
}
