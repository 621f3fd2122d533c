package app.home.classify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.page.LoadingFragment;
import app.event.EventBusHelper;
import app.util.CollectionUtils;
import app.home.classify.model.AdConfig;
import app.home.classify.nav.JumpHelper;
import app.coupon.model.Coupon;
import app.product.api.HomeApi;
import app.product.model.ArticleInfo;
import app.product.model.HomePromotionInfo;
import app.cart.holder.StringHolder;
import app.account.LoginSession;
import app.user.session.AuthEvent;
import c.a.a.dynamic.net.DynamicWebHelper;
import c.a.a.home.dialog.NewerDialog;
import com.billy.android.loading.Gloading;
import app.util.ScreenUtil;
import lib.common.click.ClickUtils;
import app.net.ApiCallback;
import app.response.ApiResponse;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.AdvertiseView;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.component.home.widget.FFBannerView;
import cn.brilevo.linkpharm.component.home.widget.FFCouponView;
import cn.brilevo.linkpharm.component.home.widget.FFDynamicView;
import cn.brilevo.linkpharm.component.home.widget.FFLoginInBar;
import cn.brilevo.linkpharm.component.home.widget.FFRecommendRecyclerView;
import cn.brilevo.linkpharm.component.home.widget.FFSaleAreaView;
import cn.brilevo.linkpharm.component.home.widget.SearchTitleBar;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: a header image, ad, coupons, sale area, announcement, module banners and a recommend
 * list in one consecutive scroller, wrapped by a loading and error layer.
 */
@Instrumented
public class HomeFirstFragment extends LoadingFragment {
    public ConsecutiveScrollerLayout scrollLayout;
    public ImageView backgroundImage;
    public ImageView navBackgroundImage;
    public AdvertiseView adView;
    public FFCouponView couponView;
    public FFSaleAreaView saleAreaView;
    public FFDynamicView announcementView;
    public FFBannerView bannerView;
    public PullToRefreshCompatFrameLayout pullToRefreshLayout;
    public FFRecommendRecyclerView recommendRecyclerView;
    public FFLoginInBar loginBar;
    public LinearLayout clickToTopView;

    public HomeFirstFragment() {
    }

    public static HomeFirstFragment newInstance() {
        return new HomeFirstFragment();
    }

    /**
     * A login state change reloads the ad and coupon sections. The dialog needs an attached
     * context, so it is skipped when getContext() is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(AuthEvent event) {
        loadAdvertise();
        loadCoupons();
        if (getContext() != null) {
            NewerDialog.Companion.showByNet(getContext());
        }
    }

    /**
     * A StringHolder post reloads the sale area and the recommend list, again with bindRefresh as
     * the list's callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(StringHolder holder) {
        loadSaleArea();
        recommendRecyclerView.setLoadEnabled(false, this::bindRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerIfAbsent in onViewCreated. The IfAbsent form keeps a recreated view
        // from registering this fragment twice.
        EventBusHelper.unregisterIfPresent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the bar disappears after a login finished on another screen.
        updateLoginBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields must be bound first, because initViews and initLoadingView dereference them.
        bindViews(view);
        initViews();
        initLoadingView();
        // Registered only after the views exist, since every event handler touches them.
        EventBusHelper.registerIfAbsent(this);
        recommendRecyclerView.setLoadEnabled(false, this::bindRefresh);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_fragment_first, null);
    }

    private void initViews() {
        adView.setCorner(10);
        setHeadBackground();

        recommendRecyclerView.setRefreshLayout(pullToRefreshLayout);
        // A pull reloads every section and calls setLoadEnabled with true, where the other call
        // sites pass false.
        pullToRefreshLayout.setOnPullToRefreshListener(() -> {
            loadData();
            recommendRecyclerView.setLoadEnabled(true, this::bindRefresh);
        });
    }

    private void setHeadBackground() {
        // Split the header image: the top part goes behind the nav bar, the rest behind the content
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.img_first_fragment_head_bg);
        // Integer ratio 68/154 plus one row. For a 300 px tall image, 300*68/154 = 132, so the nav
        // bar gets 133 rows and the content background gets 167.
        int navHeight = bitmap.getHeight() * 68 / 154 + 1;
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), navHeight);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, navHeight, bitmap.getWidth(), bitmap.getHeight() - navHeight);
        navBackgroundImage.setImageBitmap(bitmap1);
        backgroundImage.setImageBitmap(bitmap2);
        // Both slices are smaller than the source, so they are separate bitmaps and the decoded
        // source can be freed here.
        bitmap.recycle();
    }

    private void initLoadingView() {
        // Loading and error states replace the pull-to-refresh layout. Retry forwards to
        // errorClickListener, passing the extra button as the clicked view.
        loadingHelper = Gloading.getDefault()
                .wrap(pullToRefreshLayout)
                .withRetry(() -> {
                    if (errorClickListener != null) {
                        errorClickListener.onClick(loadingHelper.getWrapper().findViewById(R.id.loading_error_tv_extra_btn));
                    }
                });
        extras = new Bundle();
        loadingHelper.withData(extras);
    }

    private void updateLoginBar() {
        if (!LoginSession.isLoggedIn()) {
            loginBar.setVisibility(View.VISIBLE);
        } else {
            loginBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sections load independently and each hides its own view on failure. Only some error paths
     * switch the page to the error state through bindRefresh.
     */
    @Override
    public void loadData() {
        loadAdvertise();
        loadCoupons();
        loadSaleArea();
        loadAnnouncement();
        loadModules();
    }

    private void loadAdvertise() {
        JumpHelper.openModuleByType(0, new JumpHelper.JumpCallback() {
            @Override
            public void onModulesLoaded(List<AdConfig> adConfigs) {
                // Only the first config is used, and its ad list decides visibility.
                if (CollectionUtils.isNotEmpty(adConfigs.get(0).adList)) {
                    adView.setAdData(adConfigs.get(0), AdvertiseView.Position.HOME_TAB_BANNER);
                    adView.setVisibility(View.VISIBLE);
                } else {
                    adView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onEmpty() {
                adView.setVisibility(View.GONE);
            }
        });
    }

    private void loadCoupons() {
        HomeApi.getCouponList(new ApiCallback<Coupon>() {
            @Override
            public void onSuccess(String code, Coupon data, List<Coupon> adv, String msg, String subCode) {
                if (CollectionUtils.isEmpty(adv)) {
                    couponView.setVisibility(View.GONE);
                } else {
                    couponView.setVisibility(View.VISIBLE);
                    couponView.setCouponData(adv);
                }
            }

            @Override
            public void onFailure(String code, String msg, String subCode) {
                couponView.setVisibility(View.GONE);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String error) {
                couponView.setVisibility(View.GONE);
            }
        });
    }

    private void loadSaleArea() {
        HomeApi.getHomePromotion(new ApiCallback<HomePromotionInfo>() {
            @Override
            public void onSuccess(String code, HomePromotionInfo data, List<HomePromotionInfo> adv, String msg, String subCode) {
                if (data != null) {
                    saleAreaView.setVisibility(View.VISIBLE);
                    saleAreaView.setSaleData(data);
                } else {
                    saleAreaView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg, String subCode) {
                saleAreaView.setVisibility(View.GONE);
            }

            // Unlike onFailure, onError also switches the whole page to the error state. The
            // announcement section below does the same.
            @Override
            public void onError(String error) {
                saleAreaView.setVisibility(View.GONE);
                bindRefresh();
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }
        });
    }

    private void loadAnnouncement() {
        DynamicWebHelper.Companion.loadDynamics(new ApiCallback<ArticleInfo>() {
            @Override
            public void onSuccess(String code, ArticleInfo data, List<ArticleInfo> adv, String msg, String subCode) {
                if (CollectionUtils.isNotEmpty(adv)) {
                    announcementView.setVisibility(View.VISIBLE);
                    announcementView.setAnnouncementData(adv);
                } else {
                    announcementView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg, String subCode) {
                announcementView.setVisibility(View.GONE);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String error) {
                announcementView.setVisibility(View.GONE);
                bindRefresh();
            }
        });
    }

    private void loadModules() {
        JumpHelper.JumpCallback callback = new JumpHelper.JumpCallback() {
            @Override
            public void onModulesLoaded(List<AdConfig> adConfigs) {
                // An empty list only hides the banner; onEmpty also shows the error page.
                if (CollectionUtils.isNotEmpty(adConfigs)) {
                    bannerView.setVisibility(View.VISIBLE);
                    // Each setter takes the ad list of one module type. Every type read here must
                    // also be in the request list below.
                    bannerView.setBannerTitle(JumpHelper.findModuleByType(adConfigs, 61).adList);
                    bannerView.setSingleLine(JumpHelper.findModuleByType(adConfigs, 62).adList);
                    bannerView.setQuadrupleLine(JumpHelper.findModuleByType(adConfigs, 64).adList);
                    bannerView.setDoubleLine(JumpHelper.findModuleByType(adConfigs, 63).adList);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEmpty() {
                bannerView.setVisibility(View.GONE);
                bindRefresh();
            }
        };

        // Module types requested in one call. Each one needs a matching findModuleByType lookup
        // above.
        List<Integer> moduleTypes = new ArrayList<Integer>() {{
            add(61);
            add(62);
            add(64);
            add(63);
        }};
        JumpHelper.loadAndDispatchModules(moduleTypes, callback);
    }

    private void bindViews(View view) {
        SearchTitleBar searchTitleBar = view.findViewById(R.id.nav_home_first);
        scrollLayout = view.findViewById(R.id.first_fragment_consecutive_scroll_layout);
        backgroundImage = view.findViewById(R.id.first_fragment_background_img);
        navBackgroundImage = view.findViewById(R.id.first_fragment_nav_background_img);
        adView = view.findViewById(R.id.first_fragment_ad_view);
        couponView = view.findViewById(R.id.first_fragment_coupon_view);
        saleAreaView = view.findViewById(R.id.first_fragment_sale_area_view);
        announcementView = view.findViewById(R.id.first_fragment_announcement_view);
        bannerView = view.findViewById(R.id.first_fragment_banner_view);
        pullToRefreshLayout = view.findViewById(R.id.first_fragment_pull_to_refresh_layout);
        recommendRecyclerView = view.findViewById(R.id.first_fragment_recommend_rv);
        loginBar = view.findViewById(R.id.first_fragment_login_in_bar);
        clickToTopView = view.findViewById(R.id.first_fragment_click_to_top_iv);

        // A fast repeat click is still tracked but does not start another login.
        loginBar.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            LoginSession.startLoginForResult(v.getContext(), 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Pushes the search bar below the status bar. The cast requires its layout params to be
        // RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)searchTitleBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight(getActivity());
        searchTitleBar.setLayoutParams(layoutParams);

        clickToTopView.setOnClickListener(view1 -> {
            scrollLayout.scrollTo(0, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });

        scrollLayout.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollY, int oldScrollY) {
                // The height check keeps the button hidden before layout, where 0 >= 0 would show
                // it at scrollY 0. Otherwise it appears after 2.5 scroller heights, e.g. at 2000
                // px for an 800 px tall scroller.
                if (scrollLayout.getHeight() > 0 && scrollY >= scrollLayout.getHeight() * 2.5) {
                    clickToTopView.setVisibility(View.VISIBLE);
                } else {
                    clickToTopView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches to the error page. Retry restores the nav background, shows content and reloads
     * every section.
     */
    private void bindRefresh() {
        // INVISIBLE keeps the image's layout space while the error page is shown.
        navBackgroundImage.setVisibility(View.INVISIBLE);
        showErrorWithRetry(v -> {
            // Fast repeat taps are tracked but do not trigger another reload.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            navBackgroundImage.setVisibility(View.VISIBLE);
            showContent();
            loadData();
            recommendRecyclerView.setLoadEnabled(false, this::bindRefresh);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
