package cn.brilevo.linkpharm.component.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.Nullable;

import lib.common.click.ClickUtils;
import app.util.DrawableUtils;
import app.ui.BaseActivity;
import app.event.EventBusHelper;
import app.ui.page.LoadingFragment;
import app.cart.action.CartEvents;
import app.cart.action.CartManager;
import app.cart.holder.ObjectRef;
import app.home.adapter.HomePagerAdapter;
import app.home.state.HomeTabState;
import app.home.classify.ClassifyFragment;
import app.home.classify.HomeFirstFragment;
import app.home.classify.MyFragment;
import app.jump.JumpHelper;
import app.jump.model.JumpInfo;
import app.account.LoginSession;
import app.update.AppUpdateManager;
import lib.shop.app.module.startup.ResumeDispatcher;
import lib.shop.app.module.startup.listener.ResumeListener;
import lib.shop.app.module.startup.model.ResumeEvent;
import app.my.holder.ObjectHolder;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.home.widget.RedDotView;
import cn.brilevo.linkpharm.component.shoppingcart.fragment.ShoppingCartChildFragment;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.baseview.widget.NoScrollViewPager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen with four tabs (home, category, cart, mine) over a pager. Tab position equals pager
 * page index, and both follow the order fragments are added in initContent.
 */
public class HomeActivity extends BaseActivity {

    public TabLayout tabLayout;
    public HomePagerAdapter pagerAdapter;
    public NoScrollViewPager viewPager;
    public TabSelectListener tabSelectListener;//tab监听
    /**
     * Index of the tab that initTabs selects at start. It must be 0–3, or getTabAt returns null.
     */
    public int selectedTabIndex = 0;
    public ConstraintLayout contentLayout;
    public RedDotView cartRedDot;

    public HomeFirstFragment homeFragment;
    public ClassifyFragment categoryFragment;
    public ShoppingCartChildFragment cartFragment;
    public MyFragment mineFragment;

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing. This activity stays on the
        // stack, which is what DispatchCenterActivity checks for through AppManager.
        moveTaskToBack(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(HomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        //主体布局
        initContent();
        //处理 IM 走过来的透传消息跳转
        handleImMessage();
        AppUpdateManager.checkUpdateIfDue(null);
        ActivityInfo.endTraceActivity(HomeActivity.class.getName());
    }

    /**
     * 主体布局
     */
    private void initContent() {
        setContentView(R.layout.home_activity_home);
        this.tabLayout = findViewById(R.id.tl_component_home);
        this.contentLayout = findViewById(R.id.cl_component_home_content);
        this.viewPager = findViewById(R.id.ff_component_home_content);

        // add fragment
        ArrayList<LoadingFragment> fragments = new ArrayList<>();
        homeFragment = HomeFirstFragment.newInstance();
        categoryFragment = ClassifyFragment.newInstance();
        cartFragment = ShoppingCartChildFragment.newInstance();
        mineFragment = MyFragment.newInstance();

        fragments.add(homeFragment);
        fragments.add(categoryFragment);
        fragments.add(cartFragment);
        fragments.add(mineFragment);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        // With four pages, a limit of 3 keeps every page retained, so switching tabs does not
        // recreate a fragment's view.
        viewPager.setOffscreenPageLimit(3);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // 构建tab导航
        initTabs();
        // 购物车角标
        refreshCartBadge();

        // 注册事件
        EventBusHelper.registerIfAbsent(this);
    }

    /**
     * 构建tab导航
     */
    private void initTabs() {
        // Exactly four tabs. Positions 0–3 must match the pager pages and the cases in
        // TabSelectListener.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // States and colors pair by index. Selected gets the first color; any other state falls to
        // the second.
        final int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{-android.R.attr.state_selected}};

        final int[] color = new int[]{getResources().getColor(R.color._07B877), getResources().getColor(R.color._666666)};
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        if (tab0 != null) {
            tab0.setCustomView(R.layout.home_tab_button_layout);
            Drawable d1;
            if (tab0.getCustomView() != null) {
                ImageView imageView = tab0.getCustomView().findViewById(R.id.iv_home_tab);
                TextView textView = tab0.getCustomView().findViewById(R.id.tv_home_tab);
                DrawableUtils.StateSelectorBuilder builder = new DrawableUtils.StateSelectorBuilder(this);
                builder.setSelected(true, R.drawable.img_home_tab_default_select);
                builder.setSelected(false, R.drawable.img_home_tab_default_normal);
                d1 = builder.build();
                imageView.setImageDrawable(d1);
                textView.setText("首页");
                textView.setTextColor(new ColorStateList(states, color));
            }
        }

        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
        if (tab1 != null) {
            tab1.setCustomView(R.layout.home_tab_button_layout);
            Drawable d2;
            if (tab1.getCustomView() != null) {
                ImageView imageView = tab1.getCustomView().findViewById(R.id.iv_home_tab);
                TextView textView = tab1.getCustomView().findViewById(R.id.tv_home_tab);
                DrawableUtils.StateSelectorBuilder builder = new DrawableUtils.StateSelectorBuilder(this);
                builder.setSelected(true, R.drawable.img_home_tab_classify_select);
                builder.setSelected(false, R.drawable.img_home_tab_classify_normal);
                d2 = builder.build();
                imageView.setImageDrawable(d2);
                textView.setText("分类");
                textView.setTextColor(new ColorStateList(states, color));
            }
        }

        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
        if (tab2 != null) {
            tab2.setCustomView(R.layout.home_tab_cart_button_layout);
            View view = tab2.getCustomView();
            if (view != null) {
                Drawable drawableC;
                ImageView cartImageView = tab2.getCustomView().findViewById(R.id.iv_home_tab);
                TextView cartTextView = tab2.getCustomView().findViewById(R.id.tv_home_tab);
                // Only the cart tab layout has the count view. cartRedDot is assigned here, so
                // refreshCartBadge must not run before initTabs.
                cartRedDot = tab2.getCustomView().findViewById(R.id.tv_home_tab_cart_count);
                DrawableUtils.StateSelectorBuilder builder = new DrawableUtils.StateSelectorBuilder(this);
                builder.setSelected(true, R.drawable.img_home_tab_cart_select);
                builder.setSelected(false, R.drawable.img_home_tab_cart_normal);
                drawableC = builder.build();
                cartImageView.setImageDrawable(drawableC);
                cartTextView.setText("购物车");
                cartTextView.setTextColor(new ColorStateList(states, color));
                // While logged out, the listener consumes every touch, so the cart tab can't be
                // selected. Only ACTION_DOWN (0) opens login, throttled by isFastClick. Request
                // code 18 makes onActivityResult select this tab after a successful login.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isLoggedIn()) {
                            if (event.getAction() == 0) {
                                if (ClickUtils.isFastClick()) {
                                    return true;
                                }
                                LoginSession.startLoginForResult(HomeActivity.this, 18);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        TabLayout.Tab tab3 = tabLayout.getTabAt(3);
        if (tab3 != null) {
            tab3.setCustomView(R.layout.home_tab_button_layout);
            View view = tab3.getCustomView();
            if (view != null) {
                Drawable drawableM;//我的
                ImageView imageView = tab3.getCustomView().findViewById(R.id.iv_home_tab);
                TextView textView = tab3.getCustomView().findViewById(R.id.tv_home_tab);
                DrawableUtils.StateSelectorBuilder builder = new DrawableUtils.StateSelectorBuilder(this);
                builder.setSelected(true, R.drawable.img_home_tab_my_select);
                builder.setSelected(false, R.drawable.img_home_tab_my_normal);
                drawableM = builder.build();
                imageView.setImageDrawable(drawableM);
                textView.setText("我的");
                textView.setTextColor(new ColorStateList(states, color));
                // Same login gate as the cart tab, with request code 19 mapped to tab 3 in
                // onActivityResult.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isLoggedIn()) {
                            if (event.getAction() == 0) {
                                if (ClickUtils.isFastClick()) {
                                    return true;
                                }
                                LoginSession.startLoginForResult(HomeActivity.this, 19);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        // 添加监听
        if (tabSelectListener == null) {
            tabSelectListener = new TabSelectListener();
        }
        tabLayout.addOnTabSelectedListener(tabSelectListener);
        // 初始化默认tab
        tabLayout.getTabAt(selectedTabIndex).select();
        // 发送切换首页埋点事件
        if (!homeTabTracked) {
            // Sent at most once per HomeActivity instance. The other tab events follow the same
            // pattern with their own flags.
            homeTabTracked = true;
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventId("HomeTab")
                    .setEventName("App首页")
                    .build());
        }
    }

    /**
     * 处理 IM 走过来的透传消息跳转
     */
    private void handleImMessage() {
        Intent intent = getIntent();
        // The instanceof check also rejects a missing extra (null) before the cast.
        if (intent != null && intent.getSerializableExtra("IM_EXTRA") instanceof JumpInfo) {
            JumpInfo jumpInfo = (JumpInfo) intent.getSerializableExtra("IM_EXTRA");
            JumpHelper.openJump(this, jumpInfo);
        }
    }

    /**
     * 更新购物车角标
     */
    private void refreshCartBadge() {
        // Logged out always hides the badge without asking CartManager.
        if (!isLoggedIn()) {
            cartRedDot.setVisibility(View.GONE);
            return;
        }
        CartManager.fetchCartCount(new CartManager.CartCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onResult(boolean isSuccess) {
                int cnt = CartManager.getTotalCount();
                if (cnt > 0) {
                    cartRedDot.setCount(cnt, true);
                    cartRedDot.setVisibility(View.VISIBLE);
                } else {
                    cartRedDot.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(HomeTabState state) {
        // The event's tab index must be 0–3. Other values make getTabAt return null.
        tabLayout.getTabAt(state.getTabIndex()).select();
        logInfo("SwitchTabEvent = " + state.getTabIndex());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK switches tabs and refreshes the badge. A cancelled login leaves the
        // current tab and badge as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 18 and 19 are the request codes used by the cart and mine tab touch listeners.
                case 18:
                    tabLayout.getTabAt(2).select();
                    break;
                case 19:
                    tabLayout.getTabAt(3).select();
                    break;
                default:
                    break;
            }
            refreshCartBadge();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartEvents.unregister(this);
        //取消监听
        if (tabSelectListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectListener);
        }
    }

    public class TabSelectListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        @SensorsDataInstrumented
        public void onTabSelected(TabLayout.Tab tab) {
            // setSystemUiVisibility replaces the whole flag set. The cart tab swaps LAYOUT_STABLE
            // for LIGHT_STATUS_BAR (dark status bar icons), and every other tab restores
            // LAYOUT_STABLE.
            switch (tab.getPosition()) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    // false switches the page without the scroll animation.
                    viewPager.setCurrentItem(0, false);
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    viewPager.setCurrentItem(1, false);
                    if (!categoryTabTracked) {
                        categoryTabTracked = true;
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventId("CategoryTab")
                                .setEventName("分类tab")
                                .build());
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    viewPager.setCurrentItem(2, false);
                    if (!cartTabTracked) {
                        cartTabTracked = true;
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventId("ShoppingCarTab")
                                .setEventName("购物车tab")
                                .build());
                    }
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    viewPager.setCurrentItem(3, false);
                    if (!mineTabTracked) {
                        mineTabTracked = true;
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventId("MeTab")
                                .setEventName("我的tab")
                                .build());
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(HomeActivity.class.getName());
        super.onResume();
        ResumeDispatcher.dispatch(new ResumeListener() {
            @Override
            public void onResumed(ResumeEvent event) {
                LoginSession.refresh(null);
            }
        });
        ActivityInfo.endResumeTrace(HomeActivity.class.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ObjectRef cartBroadcast) {
        try {
            logInfo(cartBroadcast.toString());
            // The catch keeps a failure here from escaping the event bus handler.
            refreshCartBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ObjectHolder event) {
        // mineFragment is created in initContent, so this event is only handled after onCreate has
        // run.
        mineFragment.loadUserInfo();
    }

    /**
     * Per-instance flags. A new HomeActivity sends each tab analytics event again.
     */
    public boolean homeTabTracked = false;
    public boolean categoryTabTracked = false;
    public boolean cartTabTracked = false;
    public boolean mineTabTracked = false;
}
