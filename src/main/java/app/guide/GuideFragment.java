/*
 * Shows a swipeable onboarding guide made of three images, with a row of page dots and an enter
 * button. onViewCreated finds the views and wires the button, then loadIfReady builds one
 * ImageView and one dot per image, sets the adapter over those prebuilt views and registers the
 * page listener. The listener keeps the dot for the current page selected and shows the enter
 * button only on the last page. Pressing the button opens the home activity, finishes the host 500
 * ms later and stores the current version name in preferences.
 */
package app.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.AppInfo;
import app.navigation.NavigationHelper;
import app.prefs.SharedPrefsUtil;
import app.ui.page.LoadingFragment;
import lib.common.click.ClickUtils;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends LoadingFragment {
    public LinearLayout    dotContainer;
    /**
     * The order of this array is the page order, and its length sets both the page count and the
     * dot count.
     */
    public int[]           guideImages      = new int[]{R.drawable.ic_start_guider_1, R.drawable.ic_start_guider_2, R.drawable.ic_start_guider_3};
    public ViewPager       guideViewPager;
    public List<View>      pageViews;
    public boolean         atLastPage;
    public ViewPager.OnPageChangeListener   pageChangeListener;
    public TextView        enterButton;
    /**
     * Computed once, when the fragment is constructed. For example, a 1080 by 1920 screen gives
     * 0.5625, which is compared below against each image's width over height.
     */
    public float   screenRatio = ScreenUtil.getScreenWidth() * 1.0f / (ScreenUtil.getScreenHeight() * 1.0f);

    @Override
    public void loadData() {
        // no data
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // With a null root, this inflate call does not apply the root element's XML layout params.
        return inflater.inflate(R.layout.start_fragment_guider, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        guideViewPager = view.findViewById(R.id.vp_frg_start_guider);
        dotContainer = view.findViewById(R.id.ll_frg_start_task);
        enterButton = view.findViewById(R.id.btn_frg_start_coming);

        enterButton.setOnClickListener(v -> {
            // When isFastClick(2000) reports a fast click, the press is only tracked and then
            // ignored, so the home screen is not opened twice.
            if (ClickUtils.isFastClick(2000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Home is started first, and the host is finished 500 ms later through a Handler on
            // the current (click) thread, so the next screen is already launching when this one
            // closes.
            NavigationHelper.startHomeActivity(getActivity());
            new Handler().postDelayed(new FinishActivityTask(GuideFragment.this), 500);
            // Written only when the user actually enters, under the key
            // lastShowWelcomeGuideImageVersionName, with the current version name.
            SharedPrefsUtil.put("lastShowWelcomeGuideImageVersionName", AppInfo.getVersionName());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        loadIfReady();
    }

    /**
     * Must run after the views are found, because it fills dotContainer and configures
     * guideViewPager. pageViews is rebuilt here, so the adapter's count and positions follow
     * guideImages.
     */
    private void loadIfReady() {
        pageViews = new ArrayList<>();
        // 从视图容器中按顺序加入滑动的数据
        for (int index = 0; index < guideImages.length; index++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(16777215);
            Drawable resource = getResources().getDrawable(guideImages[index]);
            float imageRatio = resource.getIntrinsicWidth() * 1.0f / resource.getIntrinsicHeight();
            // An image whose aspect is narrower than the screen's is cropped to fill it, and a
            // wider or equal one is fitted whole. For example, a 0.5 image on a 0.5625 screen gets
            // CENTER_CROP, while a 0.6 image gets FIT_CENTER.
            if (imageRatio < screenRatio) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            imageView.setImageDrawable(resource);
            // -1 is MATCH_PARENT in both directions, so each image fills its pager page.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

            pageViews.add(imageView);

            // 设置 dot
            ImageView dot = new ImageView(getContext());
            if (index == 0) {
                dot.setImageResource(R.drawable.bg_start_guider_dot_select);
            } else {
                dot.setImageResource(R.drawable.bg_start_guider_dot_normal);
            }

            // The first dot keeps its default params and no margin. Each later dot gets the
            // getDp8() size and a getDp10() left margin, so gaps appear only between dots.
            if (index != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getDp8(), ScreenUtil.getDp8());
                layoutParams.leftMargin = ScreenUtil.getDp10();
                dot.setLayoutParams(layoutParams);
            }
            // Dots are appended in page order, so child i is the dot for page i; onPageSelected
            // relies on this.
            dotContainer.addView(dot);
        }

        // Created only after pageViews is filled, since getCount and the item lookups read that
        // list.
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
        guideViewPager.setAdapter(guidePagerAdapter);
        pageChangeListener = new GuidePageChangeListener();
        guideViewPager.addOnPageChangeListener(pageChangeListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener that loadIfReady added to the pager.
        guideViewPager.removeOnPageChangeListener(pageChangeListener);
    }

    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Selects the dot whose index equals the new page and resets every other dot, so
            // exactly one dot is marked.
            for (int index = 0; index < dotContainer.getChildCount(); index++) {
                if (index == position) {
                    ((ImageView) dotContainer.getChildAt(index)).setImageResource(R.drawable.bg_start_guider_dot_select);
                } else {
                    ((ImageView) dotContainer.getChildAt(index)).setImageResource(R.drawable.bg_start_guider_dot_normal);
                }
            }
            if (position == pageViews.size() - 1) {
                // The visibility check makes the enable and fade-in run only when moving onto the
                // last page, not again while the button is already showing.
                if (enterButton.getVisibility() == View.GONE) {
                    enterButton.setEnabled(true);
                    enterButton.setVisibility(View.VISIBLE);
                    enterButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.start_guider_alph0_in));
                }
            } else if (enterButton.getVisibility() == View.VISIBLE) {
                // Disabled before the fade-out so the button cannot be tapped while it disappears
                // on any page other than the last.
                enterButton.setEnabled(false);
                enterButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.start_guider_alph1_out));
                enterButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // atLastPage ends up true whenever the pager is idle or settling and false only while
            // it is being dragged, whatever page is showing.
            switch (state) {
                case 0:// 当 viewPager 处于静止状态时
                    if (guideViewPager.getCurrentItem() == guideViewPager.getAdapter().getCount() - 1 && !atLastPage) {
                    }
                    atLastPage = true;
                    break;
                case 1:// 当 viewPager 处于滑动状态时
                    atLastPage = false;
                    break;
                case 2:// 当用户松手后 viewPager 自行滑动时
                    atLastPage = true;
                    break;
            }
        }
    }


    /**
     * Serves the prebuilt views from pageViews instead of creating pages. Each view is its own
     * page key, which is why isViewFromObject compares by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. It stays in pageViews and is added back by
            // instantiateItem when the page returns.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }
}
