package cn.brilevo.linkpharm.component.coupon.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.util.CollectionUtils;
import app.common.util.ToastUtils;
import app.account.LoginSession;
import app.home.classify.model.AdConfig;
import app.home.classify.nav.JumpHelper;
import app.coupon.CouponRouter;
import app.coupon.adapter.CouponAdapter;
import app.coupon.adapter.ShopCouponAdapter;
import app.coupon.model.Coupon;
import app.coupon.model.CouponGroupList;
import app.coupon.model.CouponResult;
import app.coupon.request.CouponApi;
import app.navigation.NavigationHelper;
import app.store.nav.StoreNavigator;
import app.stack.AppManager;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.AdvertiseCardView;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 领券中心
 */
public class CouponCenterActivity extends BaseActivity {

    public YSBNavigationBar navBar;
    public AdvertiseCardView adCard;
    public Space adSpace;
    public TextView platformTitle;
    public RecyclerView platformList;
    public TextView shopTitle;
    public RecyclerView shopList;

    public CouponAdapter platformAdapter;
    public ShopCouponAdapter shopAdapter;

    // 登录成功后待领取的门店券位置
    public int shopPosition = -1;
    // 登录成功后待领取的平台券位置
    public int platPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing brackets the whole of onCreate, so the end call must stay last.
        ActivityInfo.startTraceActivity(CouponCenterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponcenter_activity_coupon_center);
        // Views must be bound before the listeners, the ad and the adapters use them. The adapters
        // are attached before loadCoupons so that the response has somewhere to go.
        bindViews();
        bindRightListener();
        loadAd();

        setupPlatformList();
        setupShopList();

        loadCoupons();
        ActivityInfo.endTraceActivity(CouponCenterActivity.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 登录成功回调
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is shared by the platform item click and the shop "use" listener. The
        // pending position fields decide which coupon to claim, and the platform one is checked
        // first.
        if (requestCode == 20
                && resultCode == RESULT_OK) {

            // 平台券
            if (platPosition > -1) {
                // After login the whole list is reloaded instead of patching one item. The claim
                // result is not toasted here.
                receiveCoupon(platformAdapter.getItem(platPosition), new CouponApi.CouponCallback() {
                    @Override
                    public void onResult(CouponResult couponResult) {
                        loadCoupons();
                    }
                });
                // Reset after use so that a later login result with code 20 does not claim the
                // same coupon again.
                platPosition = -1;
                // 门店券
            } else if (shopPosition > -1) {
                // The shop lookup is guarded because the stored position may no longer fit the
                // current list. shopPosition is still reset even when this throws.
                try {
                    Coupon coupon = shopAdapter.getItem(shopPosition);
                    if (coupon != null) {
                        receiveCoupon(coupon, new CouponApi.CouponCallback() {
                            @Override
                            public void onResult(CouponResult couponResult) {
                                loadCoupons();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shopPosition = -1;
            }

        } else if (requestCode == REQUEST_CODE_LOGIN_MY_COUPON && resultCode == RESULT_OK) {
            CouponRouter.openMyCoupons(CouponCenterActivity.this);
        }
    }

    public static final int REQUEST_CODE_LOGIN_MY_COUPON = 147;

    private void bindRightListener() {
        navBar.setTitle("领券中心");
        navBar.setRightText("我的优惠券");
        navBar.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CouponCenterActivity.class);
                if (!isLoggedIn()) {
                    LoginSession.startLoginForResult(CouponCenterActivity.this, REQUEST_CODE_LOGIN_MY_COUPON);
                    // The click trace must be closed and the click tracked on both the
                    // early-return path and the normal path.
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                CouponRouter.openMyCoupons(CouponCenterActivity.this);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        JumpHelper.openModuleByType(2, new JumpHelper.JumpCallback() {

            @Override
            public void onModulesLoaded(List<AdConfig> modules) {
                // Only the first ad module is shown. The card and its spacer are hidden only
                // through onEmpty.
                if (CollectionUtils.isNotEmpty(modules)) {
                    adCard.setAdData(modules.get(0));
                }
            }

            @Override
            public void onEmpty() {
                adCard.setVisibility(View.GONE);
                adSpace.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 创建空View
     */
    private View createEmptyView() {
        // The view is inflated without a parent, so it has no layout params until they are set
        // explicitly below.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 平台券列表适配器
     */
    private void setupPlatformList() {
        platformAdapter = new CouponAdapter(R.layout.coupon_center_adapter);
        platformList.setLayoutManager(new LinearLayoutManager(this));
        platformList.setAdapter(platformAdapter);

        platformList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The pixel value is computed once per decoration. Only a bottom gap is added,
            // including under the last item.
            public int space = ScreenUtil.dpToPx(CouponCenterActivity.this, 8.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.bottom = space;
            }
        });

        platformAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored before the login check so that onActivityResult can claim
                // this coupon once login returns RESULT_OK.
                platPosition = position;
                Coupon coupon = platformAdapter.getItem(position);
                if (!isLoggedIn()) {
                    LoginSession.startLoginForResult(view.getContext(), 20);
                    return;
                }

                // Status 0 means not yet claimed, 1 means claimed and 2 means used up. The model
                // is changed in place and the list redrawn, with no reload.
                if (coupon.availableCouponStatus == 0) {// 未领取
                    receiveCoupon(coupon, new CouponApi.CouponCallback() {
                        @Override
                        public void onResult(CouponResult couponResult) {
                            showToast(couponResult.statusString);
                            if (couponResult.status == CouponResult.STATUS_OK) {// 领取成功
                                coupon.availableCouponStatus = 1;
                                platformAdapter.notifyDataSetChanged();
                            } else if (couponResult.status == CouponResult.STATUS_USED_UP) {
                                coupon.availableCouponStatus = 2;
                                platformAdapter.notifyDataSetChanged();
                            } else if (couponResult.status == CouponResult.STATUS_INVALID) {
                            } else if (couponResult.status == CouponResult.STATUS_RECEIVED) {
                                coupon.availableCouponStatus = 1;
                                platformAdapter.notifyDataSetChanged();
                                // The status message is also shown through ToastUtils, falling
                                // back to an empty string when it is null.
                                ToastUtils.show(StringUtils.orDefault(couponResult.statusString, ""));
                            }
                        }
                    });
                    // 已领取
                } else if (coupon.availableCouponStatus == 1) {
                    if (Coupon.isPintaiCoupon(coupon.couponType)) {// 跳转到平台商城
                        // Activities above HomeActivity are finished first, so Back from the home
                        // tab does not return to this screen.
                        AppManager.getInstance().finishActivitiesAbove(HomeActivity.class);
                        NavigationHelper.openHomeTab(CouponCenterActivity.this, 0);
                        return;
                    } else {// 跳转到门店首页
                        StoreNavigator.openShopHome(CouponCenterActivity.this, coupon.shopId);
                    }
                    // 已抢光
                } else if (coupon.availableCouponStatus == 2) {
                    showToast("优惠券已经领光了");
                }
            }
        });
    }

    /**
     * 门店券列表适配器
     */
    private void setupShopList() {
        shopAdapter = new ShopCouponAdapter(this, new ArrayList<>());
        shopAdapter.setUseListener(new ShopCouponAdapter.OnUseListener() {
            @Override
            public void onUse(Coupon coupon) {
                // Clears any pending platform position so that the shop branch in onActivityResult
                // is reached after login.
                platPosition = -1;
                // indexOf relies on Coupon equality. If nothing matches it gives -1, and
                // onActivityResult then claims nothing.
                shopPosition = shopAdapter.getData().indexOf(coupon);
                // This always starts the login flow, whatever the current login state.
                LoginSession.startLoginForResult(CouponCenterActivity.this, 20);
            }
        });

        shopList.setLayoutManager(new LinearLayoutManager(this));
        shopList.setAdapter(shopAdapter);

        shopList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Shop cards get a 12dp bottom gap, compared with 8dp for platform cards.
            public int space = ScreenUtil.dpToPx(CouponCenterActivity.this, 12.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.bottom = space;
            }
        });
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        CouponApi.getCouponList(new ApiCallback<CouponGroupList>() {
            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }

            @Override
            public void onError(String code) {
                showToast(code);
                hideCouponLists();
            }

            @Override
            public void onSuccess(String msg, CouponGroupList data, List<CouponGroupList> dataList, String startPage, String hasNextPage) {
                // A null payload hides both sections, the same as an error or a failure.
                if (data == null) {
                    hideCouponLists();
                    return;
                }

                // 平台优惠券
                if (CollectionUtils.isEmpty(data.platformCouponList)) {
                    platformTitle.setVisibility(View.GONE);
                    platformList.setVisibility(View.GONE);
                } else {
                    platformTitle.setVisibility(View.VISIBLE);
                    platformList.setVisibility(View.VISIBLE);
                    platformAdapter.setNewData(data.platformCouponList);
                }
                // 门店领券
                if (CollectionUtils.isEmpty(data.shopCouponList)) {
                    shopTitle.setVisibility(View.GONE);
                    shopList.setVisibility(View.GONE);
                } else {
                    shopTitle.setVisibility(View.VISIBLE);
                    shopList.setVisibility(View.VISIBLE);
                    shopAdapter.setNewData(data.shopCouponList);
                }
            }

            @Override
            public void onFailure(String code, String msg, String dataFlag) {
                showToast(msg);
                hideCouponLists();
            }
        });
    }

    /**
     * 隐藏优惠券系列
     */
    private void hideCouponLists() {
        platformTitle.setVisibility(View.GONE);
        platformList.setVisibility(View.GONE);
        shopTitle.setVisibility(View.GONE);
        shopList.setVisibility(View.GONE);
    }

    /**
     * 关联View
     */
    private void bindViews() {
        navBar = findViewById(R.id.nav_coupon_center);
        adCard = findViewById(R.id.coupon_center_layout_ad);
        adSpace = findViewById(R.id.coupon_center_space_ad);
        platformTitle = findViewById(R.id.coupon_center_tv_platform_title);
        platformList = findViewById(R.id.coupon_center_rv_platform_coupons);
        shopTitle = findViewById(R.id.coupon_center_tv_shop_title);
        shopList = findViewById(R.id.coupon_center_rv_shop_coupons);
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(Coupon coupon, CouponApi.CouponCallback callback) {
        // A null coupon is ignored and the callback is never called, so no reload or toast
        // follows.
        if (coupon != null) {
            CouponApi.receiveCoupon(coupon.coupontypeId, callback);
        }
    }
}
