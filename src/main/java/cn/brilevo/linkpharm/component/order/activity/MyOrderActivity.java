package cn.brilevo.linkpharm.component.order.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.order.ui.AllOrderFragment;
import app.order.ui.BaseOrderListFragment;
import app.order.ui.UnDeliveryOrderFragment;
import app.order.ui.UnEvaluateOrderFragment;
import app.order.ui.UnPayOrderFragment;
import app.order.ui.UnReceiveOrderFragment;
import app.order.ui.UnReviewOrderFragment;

import app.event.EventBusHelper;
import app.my.holder.ObjectHolder;
import app.store.api.UserApi;
import app.store.model.OrderCount;
import app.ui.BaseActivity;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.order.widgets.MyOrderPagerSlidingTabStrip;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import app.net.ApiCallback;
import app.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  我的订单列表
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Tab index that opens first; 0, the default when the extra is missing, is the "全部" (all) tab.
     */
    public static final String EXTRA_INDEX = "INTENT_INDEX";

    public YSBNavigationBar navBar;
    public MyOrderPagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;

    /**
     * Order must match titles and the badge indices in loadOrderCounts: position 0 is "all", 1–5
     * are the status tabs.
     */
    public List<BaseOrderListFragment> fragments = new ArrayList<>();
    public String[] titles = {"全部", "待支付", "待审核", "待发货", "待收货", "待评价"};
    public FragmentPagerAdapter pagerAdapter;

    public int tabIndex;


    private void initViews() {
        navBar = findViewById(R.id.my_order_bar);
        tabStrip = findViewById(R.id.my_order_tab_indicator);
        viewPager = findViewById(R.id.my_order_viewpager);

        navBar.setTitle("我的订单");
        navBar.setBackVisibility(4);

        tabStrip.setTextColor(getResources().getColor(R.color._333333));
        tabStrip.setTextSize(14);

        // Only stored here; setupViewPager applies it after the adapter exists, so initViews must
        // run first.
        tabIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);

        EventBusHelper.registerIfAbsent(this);
    }


    private void setupViewPager() {
        fragments.add(AllOrderFragment.newInstance());
        fragments.add(UnPayOrderFragment.newInstance());
        fragments.add(UnReviewOrderFragment.newInstance());
        fragments.add(UnDeliveryOrderFragment.newInstance());
        fragments.add(UnReceiveOrderFragment.newInstance());
        fragments.add(UnEvaluateOrderFragment.newInstance());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            @NonNull
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getItemPosition(Object object) {
                // Reports every page as changed, so the pager rebuilds all pages whenever the
                // adapter is notified.
                return pagerAdapter.POSITION_NONE;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
            }

            // The manager may hand back a fragment it already holds rather than the one from
            // getItem. Storing that instance keeps the list pointing at the live fragments, so
            // refresh() reaches pages actually on screen.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (BaseOrderListFragment) item);
                return item;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Current page plus 5 neighbours keeps all six pages alive, so none is torn down between
        // refreshes.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setViewPager(viewPager);

        // Set after setViewPager so the strip highlights the chosen tab.
        viewPager.setCurrentItem(tabIndex);
        tabStrip.setSelectedTextStyle(Typeface.BOLD);

        tabStrip.setTextSize(14);

        loadOrderCounts();
    }


    private void loadOrderCounts() {
        UserApi.loadOrderCount(new ApiCallback<OrderCount>() {
            @Override
            public void onSuccess(String tag, OrderCount item, List<OrderCount> items, String total, String version) {
                // Tab 0 ("all") gets no badge; indices 1–5 follow the titles order.
                tabStrip.setTabBadge(1, item.unPaid);
                tabStrip.setTabBadge(2, item.waitReview);
                tabStrip.setTabBadge(3, item.waitDeliver);
                tabStrip.setTabBadge(4, item.waitReceiving);
                tabStrip.setTabBadge(5, item.toBeEvaluated);
            }

            @Override
            public void onFailure(String tag, String message, String errorCode) {
                showToast(message);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    /**
     * Runs on the main thread because it touches the tab strip and the list fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ObjectHolder event) {
        loadOrderCounts();

        // 通知各列表刷新
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).refresh();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(MyOrderActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_activity_my_order);

        initViews();

        setupViewPager();
        ActivityInfo.endTraceActivity(MyOrderActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        EventBusHelper.unregisterIfPresent(this);
    }
}
