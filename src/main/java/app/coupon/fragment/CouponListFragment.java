/*
 * Shows the user's coupons as one list with a platform section and a shop section, each starting
 * with a header row. The mode given at construction is saved in the fragment arguments, restored
 * in onViewCreated, and passed to both the adapter and CouponApi.getUserCoupons. Calling loadPage
 * makes the list layout call loadCoupons, which turns paging off, fetches the coupons, appends the
 * header and item rows, and then shows the content, error or empty state.
 */
package app.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.page.LoadingFragment;
import app.coupon.adapter.MyCouponAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.baseview.widget.listview.TitPageListLayout;

import app.util.CollectionUtils;
import app.util.ScreenUtil;

import app.coupon.model.Coupon;
import app.coupon.model.CouponPageResult;
import app.coupon.request.CouponApi;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.stack.AppManager;
import app.navigation.NavigationHelper;
import app.store.nav.StoreNavigator;

import java.util.List;

/**
 * 我的优惠券列表
 */
public class CouponListFragment extends LoadingFragment {

    public TitPageListLayout pageList;

    public MyCouponAdapter adapter;

    /**
     * Passed only to the list layout; the coupon request does not send it.
     */
    public int pageSize = 20;

    /**
     * Holds one of the MODE_ constants; it is overwritten from the arguments when the view is
     * created.
     */
    public int mode = 0;

    public final static int MODE_NORMAL = 0;
    public final static int MODE_HEADER = 1;
    public final static int MODE_EXPIRED = 2;

    public final static String KEY_MODE = "mode";

    public CouponListFragment() {
    }

    /**
     * Putting the mode in the arguments lets it survive when the system recreates the fragment
     * through the no-argument constructor.
     */
    public CouponListFragment(int mode) {
        this.mode = mode;
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.coupon_my_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0, which is MODE_NORMAL, when the key is absent.
            mode = getArguments().getInt(KEY_MODE);
        }

        pageList = view.findViewById(R.id.my_coupon_page_list_layout);
        // Built after mode is restored, so the adapter gets the final value.
        adapter = new MyCouponAdapter(activity, mode);
        pageList.setAdapter(adapter);
        pageList.setListDividerHeight(ScreenUtil.dpToPx(getActivity(), 10));
        pageList.setPageSize(pageSize);
        pageList.getListView().setVerticalScrollBarEnabled(false);
        // 获取数据
        pageList.setOnPageListener(this::loadCoupons);
        pageList.setOnItemClickListener((parent, view1, position, id) -> {
            // In header and expired modes a tap is only tracked and never navigates.
            if (mode != MODE_NORMAL) {
                SensorsDataAutoTrackHelper.trackListView(parent, view1, position);
                return;
            }

            // Header rows are stored in the adapter as ordinary items, so the position indexes the
            // mixed list directly.
            CouponPageResult.CouponPageItem item = adapter.getItem(position);
            if (item.isHeader) {
                SensorsDataAutoTrackHelper.trackListView(parent, view1, position);
                return;
            }
            // A platform coupon closes the activities above the home screen and opens home tab 0;
            // any other coupon opens the home page of the shop given by shopId.
            if (Coupon.isPintaiCoupon(item.couponType)) {
                AppManager manager = AppManager.getInstance();
                manager.finishActivitiesAbove(HomeActivity.class);
                NavigationHelper.openHomeTab(getContext(), 0);
            } else {
                StoreNavigator.openShopHome(getActivity(), item.shopId);
            }

            // Every tap is tracked, including those that return early above.
            SensorsDataAutoTrackHelper.trackListView(parent, view1, position);
        });
        pageList.loadPage();
    }

    /**
     * Type 0 is the platform section and 1 is the shop section; isEmpyt marks a section that has
     * no coupons.
     */
    private void addHeader(int type, boolean isEmpty) {
        CouponPageResult.CouponPageItem header = new CouponPageResult.CouponPageItem();
        header.isHeader = true;
        header.couponTypeInt = type;
        header.isEmpyt = isEmpty;
        adapter.add(header);
    }

    private void loadCoupons() {
        showLoading();
        // Paging is switched off before the request, so the whole result must arrive in this one
        // response.
        pageList.setHaveMoreData(false);

        CouponApi.getUserCoupons(mode, new ApiCallback<CouponPageResult>() {
            @Override
            public void onError(String errorMsg) {
                pageList.setHaveMoreData(false);
                showError();
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                showEmpty();
                return true;
            }

            @Override
            public void onSuccess(String method, CouponPageResult object, List<CouponPageResult> list, String listKey, String totalSize) {
                // For example, 3 platform coupons and no shop coupons give 5 rows: the platform
                // header, 3 items, and a shop header marked empty.
                if (CollectionUtils.isEmpty(object.platformCouponList)) {
                    addHeader(0, true);
                } else {
                    addHeader(0, false);
                    adapter.addAll(object.platformCouponList);
                }

                if (CollectionUtils.isEmpty(object.shopCouponList)) {
                    addHeader(1, true);
                } else {
                    addHeader(1, false);
                    adapter.addAll(object.shopCouponList);
                }

                // One refresh after both sections have been added.
                adapter.notifyDataSetChanged();

                // Hides the paging hint, because no further page follows.
                pageList.setPageHintVisible(false);
                showContent();
            }

            @Override
            public void onFailure(String method, String errorMsg, String errorDetailMsg) {
                // A business failure only shows a toast and leaves the loading view as it is.
                showToast(errorMsg);
            }
        });
    }

    /**
     * Loading is driven by the page listener set in onViewCreated, not by this hook.
     */
    @Override
    public void loadData() {

    }
}
