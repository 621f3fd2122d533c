/*
 * Shows the user's coupons in three swipeable tabs. onCreate looks up the navigation bar, tab
 * strip and pager, then fills a fragment list and wires it to the pager through an adapter that
 * takes each page's title from tabTitles at the same index. The navigation bar's right-side text
 * opens the coupon center through CouponRouter. initViews must run before setupViewPager, because
 * setupViewPager uses the view fields that initViews assigns.
 */
package cn.brilevo.linkpharm.component.coupon.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.BaseActivity;
import app.coupon.CouponRouter;
import app.coupon.fragment.CouponListFragment;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.order.widgets.MyOrderPagerSlidingTabStrip;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity {

    /**
     * Assigned in initViews from the inflated layout, so these stay null until onCreate has set
     * the content view.
     */
    public YSBNavigationBar navBar;
    public MyOrderPagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;

    /**
     * 页签对应的Fragment
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * 页签标题
     */
    public String[] tabTitles = new String[]{"未使用", "已过期", "已使用"};
    /**
     * PagerAdapter
     */
    public FragmentPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket the whole setup, so the measured span covers
        // layout inflation, view lookup and pager setup.
        ActivityInfo.startTraceActivity(MyCouponActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycoupon_activity_my_coupon);
        initViews();

        // 加载Fragmet
        setupViewPager();
        ActivityInfo.endTraceActivity(MyCouponActivity.class.getName());
    }

    /**
     * Page order comes from list order: position 1 holds CouponListFragment(2) and position 2
     * holds CouponListFragment(1). Each appears under the tabTitles entry at the same index, so
     * reordering either the list or the titles changes which fragment sits under which title.
     */
    private void setupViewPager() {
        fragments.add(new CouponListFragment(0));
        fragments.add(new CouponListFragment(2));
        fragments.add(new CouponListFragment(1));

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE: 每次刷新都重建页面
                return -2;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance rather than creating one; FragmentPagerAdapter
                // calls this only when no fragment for that position is attached yet.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes tabTitles directly, so tabTitles needs at least as many entries as the
                // fragment list.
                return tabTitles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 5 keeps every page alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);// 预加载5页
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabStrip.setSelectedTextStyle(Typeface.BOLD);
        tabStrip.setTextSize(14);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color._333333));
        tabStrip.setSelectedTextSize(15);
    }

    private void initViews() {
        navBar = findViewById(R.id.mycoupon_nav);
        tabStrip = findViewById(R.id.my_coupon_tab_indicator);
        viewPager = findViewById(R.id.my_coupon_viewpager);
        navBar.setTitle("优惠券");
        tabStrip.setTextColor(getResources().getColor(R.color._333333));
        tabStrip.setTextSize(14);
        navBar.showRight();
        navBar.setRightText("领券中心");
        navBar.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyCouponActivity.class);
                // Opens the coupon center; the calls around it only record the click for tracing
                // and analytics.
                CouponRouter.openCouponCenter(MyCouponActivity.this);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
