package app.home.classify;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.page.LoadingFragment;
import app.store.model.UserProfile;
import app.store.model.OrderCount;
import app.store.api.UserApi;
import app.cart.holder.StringHolder;
import app.cart.action.CartEvents;
import app.image.ImageSettings;
import app.coupon.CouponRouter;
import app.my.navigation.MyNavigator;
import app.order.OrderOperations;
import app.home.classify.model.AdConfig;
import app.home.classify.nav.JumpHelper;
import app.response.ApiResponse;
import app.net.ApiCallback;
import app.util.log.LogUtils;
import app.util.CollectionUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.AdvertiseCardView;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.component.my.widgets.MyOrderTabLayout;
import cn.brilevo.linkpharm.component.my.widgets.MyRecommendRecyclerView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.baseview.widget.LKImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 订单
 * 关于我的 界面
 */
public class MyFragment extends LoadingFragment {
    public View.OnClickListener clickListener;
    public LKImageView avatarImage;
    public TextView nameText;
    public LinearLayout settingLayout;
    public LinearLayout collectLayout;
    public TextView collectNumText;
    public LinearLayout couponsLayout;
    public TextView couponsNumText;
    public LinearLayout integrationLayout;
    public TextView integrationNumText;
    public LinearLayout addressLayout;
    public TextView addressNumText;
    public MyOrderTabLayout orderTabLayout;
    public ConsecutiveScrollerLayout scrollLayout;
    public RelativeLayout stickyHead;
    public AdvertiseCardView bannerCard;
    public PullToRefreshCompatFrameLayout pullToRefreshLayout;
    public MyRecommendRecyclerView recommendRecyclerView;
    public LinearLayout clickToTopView;


    /**
     * Only the recommend list is reloaded on a StringHolder post; user info is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(StringHolder event) {
        recommendRecyclerView.setRefreshing(true);
        LogUtils.log(MyFragment.class, "MyFragment RefreshListEvent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with CartEvents.register at the end of onViewCreated.
        CartEvents.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarImage = view.findViewById(R.id.iv_my_user_head);
        nameText = view.findViewById(R.id.tv_my_user_name);
        settingLayout = view.findViewById(R.id.ll_my_setting);
        collectLayout = view.findViewById(R.id.ll_my_collect);
        collectNumText = view.findViewById(R.id.tv_my_collect_num);
        couponsLayout = view.findViewById(R.id.ll_my_coupons);
        couponsNumText = view.findViewById(R.id.tv_my_coupons_num);
        stickyHead = view.findViewById(R.id.ll_my_fragment_sticky_head);
        integrationLayout = view.findViewById(R.id.ll_my_integration);
        integrationNumText = view.findViewById(R.id.tv_my_integration_num);
        addressLayout = view.findViewById(R.id.ll_my_address);
        addressNumText = view.findViewById(R.id.tv_my_address_num);
        orderTabLayout = view.findViewById(R.id.my_order_tab_layout);
        bannerCard = view.findViewById(R.id.my_advertise_banner);
        pullToRefreshLayout = view.findViewById(R.id.my_pull_to_refresh_layout);
        scrollLayout = view.findViewById(R.id.my_consecutive_layout);
        recommendRecyclerView = view.findViewById(R.id.my_recommend_rv);
        clickToTopView = view.findViewById(R.id.my_fragment_click_to_top_iv);

        // The pull gesture starts disabled. The refresh listener set in initListeners only runs
        // once pulling is enabled.
        pullToRefreshLayout.setPullEnable(false);
        recommendRecyclerView.setRefreshLayout(pullToRefreshLayout);
        recommendRecyclerView.setRefreshing(false);
        bannerCard.setPointDrawableResId(R.drawable.selector_advertise_view_indicator_my);

        // Listeners and event registration come last, because both dereference the views bound
        // above.
        initListeners();
        CartEvents.register(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_fragment_my, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the view exists. The viewCreated guard keeps
        // loadUserInfo from touching unbound views. It reloads on every visibility change, hiding
        // included.
        if (viewCreated) {
            loadUserInfo();
        }
    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyFragment.class);
                // Setting and integration use the clicked view's context. The other entries use
                // the fragment's context, its activity or the activity field.
                switch (v.getId()) {
                    case R.id.ll_my_setting:
                        MyNavigator.openSetting(v.getContext());
                        break;
                    case R.id.ll_my_collect:
                        MyNavigator.openMyCollection(MyFragment.this.getContext());
                        break;
                    case R.id.ll_my_coupons:
                        CouponRouter.openMyCoupons(MyFragment.this.getContext());
                        break;
                    case R.id.ll_my_integration:
                        MyNavigator.openIntegral(v.getContext());
                        break;
                    case R.id.ll_my_address:
                        MyNavigator.openAddressInfo(MyFragment.this.getActivity(), 1, -1);
                        break;
                    case R.id.my_order_tab_layout:
                        OrderOperations.openOrderList(activity);
                        break;
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        settingLayout.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);
        couponsLayout.setOnClickListener(clickListener);
        integrationLayout.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        orderTabLayout.setOnClickListener(clickListener);
        // Tapping the layout itself opens the order list without a tab. A tab opens it at index +
        // 1, so the first tab (0) passes 1.
        orderTabLayout.setOnClickTabListener(index -> {
            OrderOperations.openOrderList(activity, index + 1);
        });

        pullToRefreshLayout.setOnPullToRefreshListener(() -> {
            loadUserInfo();
            recommendRecyclerView.setRefreshing(true);
        });


        scrollLayout.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollY, int oldScrollY) {
                // Hidden at the very top and shown past 300 px. In between, the head keeps
                // whatever state it last had.
                if (scrollLayout.isScrollTop()) {
                    stickyHead.setVisibility(View.GONE);
                } else if (scrollY > 300) {
                    stickyHead.setVisibility(View.VISIBLE);
                }
                // Same rule as the home tab: shown from 2.5 scroller heights, and never before
                // layout gives the scroller a height.
                if (scrollLayout.getHeight() > 0 && scrollY >= scrollLayout.getHeight() * 2.5) {
                    clickToTopView.setVisibility(View.VISIBLE);
                } else {
                    clickToTopView.setVisibility(View.GONE);
                }
            }
        });

        clickToTopView.setOnClickListener(view1 -> {
            scrollLayout.scrollTo(0, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        recommendRecyclerView.setRefreshing(true);
    }

    @Override
    public void loadData() { }

    /**
     * Three independent requests: profile, order counts and the banner module. Each one updates
     * only its own views.
     */
    public void loadUserInfo() {
        UserApi.loadUserProfile(new ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(String code, UserProfile data, List<UserProfile> adv, String msg, String subCode) {
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Akrobat-Bold.otf");
                nameText.setText(data.nickName);
                // Counts are turned into strings first, because TextView.setText(int) would treat
                // the number as a string resource id.
                collectNumText.setText(data.favor + "");
                couponsNumText.setText(data.coupon + "");
                integrationNumText.setText(data.point + "");
                addressNumText.setText(data.address + "");
                collectNumText.setTypeface(typeface);
                couponsNumText.setTypeface(typeface);
                integrationNumText.setTypeface(typeface);
                addressNumText.setTypeface(typeface);
                ImageSettings
                        .resetDefaults()
                        .placeholder(R.drawable.img_my_fragment_default_head)
                        .load(data.headImgUrl, avatarImage);
            }

            // Profile and order-count failures show the error page, while onError leaves the views
            // as they are.
            @Override
            public void onFailure(String code, String msg, String subCode) {
                showError();
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String error) {}
        });

        UserApi.loadOrderCount(new ApiCallback<OrderCount>() {
            @Override
            public void onSuccess(String code, OrderCount data, List<OrderCount> adv, String msg, String subCode) {
                orderTabLayout.set(data);
            }

            @Override
            public void onFailure(String code, String msg, String subCode) {
                showError();
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String error) {

            }
        });

        JumpHelper.openModuleByType(7, new JumpHelper.JumpCallback() {
            @Override
            public void onModulesLoaded(List<AdConfig> adConfigs) {
                // Only the first config is shown. An empty result or onEmpty leaves the banner
                // with whatever it showed before.
                if (CollectionUtils.isNotEmpty(adConfigs)) {
                    bannerCard.setAdData(adConfigs.get(0));
                }
            }

            @Override
            public void onEmpty() {

            }
        });
    }
}
