package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.ImageSettings;
import app.home.classify.model.AdConfig;

import cn.brilevo.linkpharm.R;

import app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用药品的 Demo 示例图片(支持横向轮播栏)
 */
public class UseMedicineDemoPicView extends LinearLayout {

    public List<AdConfig.AdItem> demoPics = new ArrayList<>();

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;

    public UseMedicineDemoPicView(Context context) {
        this(context, null);
    }

    public UseMedicineDemoPicView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
        setBackgroundResource(R.color._f5f5f5);
        setOrientation(VERTICAL);
        // The card is added before the indicator row, so the pictures sit above the dots.
        initViewPager();
        updateIndicators();
    }

    private void updateIndicators() {
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(getContext());
            indicatorLayout.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(getContext(), 35));
            indicatorLayout.setGravity(Gravity.CENTER);
            addView(indicatorLayout, params);
        }
        if (demoPics.size() > 1) {
            indicatorLayout.removeAllViews();
            LinearLayout.LayoutParams indicatorImageParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 6), ScreenUtil.dpToPx(getContext(), 6));
            int margin = ScreenUtil.dpToPx(getContext(), 5);
            indicatorImageParams.setMargins(margin, 0, margin, 0);
            for (int current = 0; current < demoPics.size(); current++) {
                ImageView indicatorImage = new ImageView(getContext());
                indicatorImage.setImageResource(R.drawable.selector_use_medicine_view_indicator);
                indicatorLayout.addView(indicatorImage, indicatorImageParams);
            }
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            indicatorLayout.removeAllViews();
            // INVISIBLE rather than GONE keeps the 35dp row, so the card height does not change
            // with the picture count.
            indicatorLayout.setVisibility(INVISIBLE);
        }
    }

    private void updateIndicator(int index) {
        // With more than one picture, updateIndicators has made one dot per picture, so index is a
        // valid child.
        if (indicatorLayout != null && demoPics != null && demoPics.size() > 1) {
            for (int current = 0; current < indicatorLayout.getChildCount(); current ++) {
                indicatorLayout.getChildAt(current).setEnabled(false);
            }
            indicatorLayout.getChildAt(index).setEnabled(true);
        }
    }

    private void initViewPager() {
        if (viewPager != null && UseMedicineDemoPicView.this.equals(viewPager.getParent())) {
            removeView(viewPager);
            viewPager = null;
        }

        viewPager = new ViewPager(getContext());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PicPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // getCount equals demoPics.size(), so position is already below the size and the
                // modulo leaves it unchanged, e.g. position 2 of 3 pictures stays 2.
                int realPosition = position % demoPics.size();
                updateIndicator(realPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        CardView displayCard = new CardView(getContext());
        displayCard.setRadius(ScreenUtil.dpToPx(getContext(), 6));
        displayCard.setCardElevation(0);
        displayCard.addView(viewPager);
        // Height 0 with weight 1 lets the card take all height left after the 35dp indicator row.
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        viewPagerParams.weight = 1;
        viewPagerParams.leftMargin = ScreenUtil.dpToPx(getContext(), 15);
        viewPagerParams.rightMargin = ScreenUtil.dpToPx(getContext(), 15);
        viewPagerParams.topMargin = ScreenUtil.dpToPx(getContext(), 10);
        addView(displayCard, viewPagerParams);
    }

    public void setData(List<AdConfig.AdItem> demoPics) {
        if (null != demoPics) {
            // The caller's list is kept as is; later changes to it appear only after another
            // setData.
            this.demoPics = demoPics;
        } else {
            // Null input is treated as an empty list: no pages and hidden dots.
            this.demoPics = new ArrayList<>();
        }
        viewPager.getAdapter().notifyDataSetChanged();
        updateIndicators();
        // Must run after updateIndicators, which recreates the dots all enabled; this disables
        // every dot except the first.
        updateIndicator(0);
    }

    public class PicPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return demoPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView displayImage = new ImageView(getContext());
            displayImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                    , LayoutParams.MATCH_PARENT));
            AdConfig.AdItem model = demoPics.get(position);
            displayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageSettings.resetDefaults().keepAspect(true).load(model.logoUrl, displayImage);
            container.addView(displayImage);
            return displayImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so images from a previous setData are not kept.
            return POSITION_NONE;
        }
    }
}
