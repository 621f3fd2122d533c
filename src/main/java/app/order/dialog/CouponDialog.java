/*
 * Shows a bottom-sheet dialog that splits the order's coupons into two tabs, usable and unusable,
 * and reports the user's pick through CouponSelectListener. A caller constructs it with a context
 * and type, then calls setCoupons and setListener, then showDialog. onViewCreated builds the pager
 * adapter from the dialog's fields at that moment, so coupons, selection and listener must be set
 * before the view is created. Only the type is kept in the arguments Bundle; the coupon lists,
 * selection and listener exist only in fields.
 */
package app.order.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import app.order.ui.CouponDialogFragment;

import app.util.CollectionUtils;
import app.util.ScreenUtil;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends DialogFragment {
    // 运费优惠
    public static final int TYPE_SHIPPING = 1;
    // 店铺优惠
    public static final int TYPE_STORE = 2;
    // 平台运费优惠
    public static final int TYPE_PLATFORM_SHIPPING = 3;
    // 平台优惠
    public static final int TYPE_PLATFORM = 4;

    /**
     * Stays -1 until a constructor or initViews sets it; initViews always replaces it with the
     * value from the arguments.
     */
    public int type = -1;

    public FragmentActivity activity;
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public CouponDialog.CouponPagerAdapter pagerAdapter;
    public CouponSelectListener listener;
    public View rootView;
    public View closeView;
    public TextView titleView;

    /**
     * The adapter receives these same list objects, so setCoupons refills the lists that the tabs
     * read rather than replacing them.
     */
    public List<ConfirmOrderInfoModel.UserCouponModel> usableCoupons = new ArrayList<>();
    public List<ConfirmOrderInfoModel.UserCouponModel> unusableCoupons = new ArrayList<>();
    public ConfirmOrderInfoModel.UserCouponModel selectedCoupon;

    public static final String KEY_TYPE = "type";

    /**
     * Used when the framework recreates the dialog; activity stays null until initViews, so
     * showDialog needs the other constructor.
     */
    public CouponDialog() {
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
    }

    /**
     * The context must be a FragmentActivity or the cast throws; the type is also put in the
     * arguments so initViews can read it back.
     */
    public CouponDialog(Context context, int type) {
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
        this.activity = (FragmentActivity) context;
        this.type = type;
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_dialog_confirm_order_coupon, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        // Sized before super.onStart: full width, pinned to the bottom, 70% of screen height, e.g.
        // a 2000 px screen gives 1400 px.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.height = (int) (ScreenUtil.getScreenHeight() * 0.7f);
        params.windowAnimations = R.style.popupwindow_animation_style;
        getDialog().getWindow().setAttributes(params);
        super.onStart();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Runs once per view creation, after onCreateView has filled rootView, which every
     * findViewById below depends on.
     */
    private void initViews() {
        activity = requireActivity();
        type = requireArguments().getInt(KEY_TYPE);

        closeView = rootView.findViewById(R.id.confirm_order_dialog_coupon_iv_close);
        titleView = rootView.findViewById(R.id.confirm_order_dialog_coupon_tv_title);
        viewPager = rootView.findViewById(R.id.confirm_order_dialog_view_pager);
        tabStrip = rootView.findViewById(R.id.confirm_order_dialog_slide_tab);

        // An unknown type matches no case and leaves the title text from the layout unchanged.
        switch (type) {
            case TYPE_SHIPPING:
                titleView.setText("运费优惠");
                break;
            case TYPE_STORE:
                titleView.setText("店铺优惠");
                break;
            case TYPE_PLATFORM_SHIPPING:
                titleView.setText("平台运费优惠");
                break;
            case TYPE_PLATFORM:
                titleView.setText("平台优惠");
                break;
            default:
                break;
        }

        // listener and selectedCoupon are passed by value here, so a later setListener or change
        // of selection does not reach this adapter.
        pagerAdapter = new CouponPagerAdapter(getChildFragmentManager(), listener, usableCoupons, unusableCoupons, selectedCoupon);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setSelectedTextStyle(Typeface.BOLD);
        tabStrip.setTextSize(15);
        tabStrip.setTextColor(activity.getResources().getColor(R.color._222222));
        tabStrip.setSelectedTextColor(activity.getResources().getColor(R.color._222222));
        tabStrip.setSelectedTextSize(15);

    }

    /**
     * The close button only dismisses the dialog; the MethodInfo and Sensors calls around dismiss
     * are analytics hooks.
     */
    private void initListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CouponDialog.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Splits allUsableCoupons by id. Each model's canUseInBusiness flag is reset and set on the
     * caller's objects. Example: coupons with ids 5 and 7 and usableCouponIds [7] give usable [7]
     * and unusable [5].
     */
    public void setCoupons(List<ConfirmOrderInfoModel.UserCouponModel> allUsableCoupons, List<Integer> usableCouponIds, ConfirmOrderInfoModel.UserCouponModel selectedCouponModel) {
        // Both lists are cleared first, so repeated calls replace the previous split, and an empty
        // or null allUsableCoupons leaves both tabs empty.
        unusableCoupons.clear();
        usableCoupons.clear();
        // 可用与不可用优惠券数据组装
        if (CollectionUtils.isNotEmpty(allUsableCoupons)) {
            if (CollectionUtils.isNotEmpty(usableCouponIds)) { // 可用优惠券ID列表非空
                // ID在列表中的为可用优惠券，其他券即为不可用优惠券
                ConfirmOrderInfoModel.UserCouponModel userCouponModel;
                // Each coupon is checked against the whole id list, so the cost is coupons times
                // ids.
                for (int i = 0, len = allUsableCoupons.size(); i < len; i++) {
                    userCouponModel = allUsableCoupons.get(i);
                    userCouponModel.canUseInBusiness = false;
                    boolean canUse = false;
                    for (Integer usableCouponId : usableCouponIds) {
                        if (userCouponModel.userCouponId == usableCouponId) {
                            canUse = true;
                            break;
                        }
                    }
                    if (canUse) { // 订单可用
                        userCouponModel.canUseInBusiness = true;
                        usableCoupons.add(userCouponModel);
                    } else { // 不可用优惠券
                        unusableCoupons.add(userCouponModel);
                    }
                }
            } else { // 为空，订单不可享受任一优惠券
                // With no usable ids, every coupon goes to the unusable tab with its flag cleared.
                for (ConfirmOrderInfoModel.UserCouponModel userCouponModel : allUsableCoupons) {
                    userCouponModel.canUseInBusiness = false;
                    unusableCoupons.add(userCouponModel);
                }
            }
        }

        // Stored as given even if it is null or not in usableCoupons; only the usable tab receives
        // it.
        selectedCoupon = selectedCouponModel;
    }

    /**
     * The tag includes the type, e.g. "CouponDialog_type=2", so dialogs of different types get
     * distinct tags.
     */
    public void showDialog() {
        super.show(activity.getSupportFragmentManager(), "CouponDialog_type=" + type);
    }

    /**
     * This override and the two below call super first, then forward the event to the Sensors
     * fragment tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 优惠券可用不可用
     */
    public static class CouponPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set only by the constructor; setListener on the dialog does not update it.
         */
        public CouponSelectListener listener;
        public List<ConfirmOrderInfoModel.UserCouponModel> usableCoupons = new ArrayList<>();
        public List<ConfirmOrderInfoModel.UserCouponModel> unusableCoupons = new ArrayList<>();

        public ConfirmOrderInfoModel.UserCouponModel selectedCoupon;

        /**
         * Keeps the given list references rather than copying them, so entries added later to the
         * dialog's lists are visible here.
         */
        public CouponPagerAdapter(@NonNull FragmentManager fm, CouponSelectListener couponSelectListener, List<ConfirmOrderInfoModel.UserCouponModel> usableCoupons, List<ConfirmOrderInfoModel.UserCouponModel> unusableCoupons, ConfirmOrderInfoModel.UserCouponModel selectedCoupon) {
            super(fm);
            listener = couponSelectListener;
            this.usableCoupons = usableCoupons;
            this.unusableCoupons = unusableCoupons;
            this.selectedCoupon = selectedCoupon;
        }

        /**
         * Each position gets a new CouponDialogFragment; only the usable page gets the listener,
         * so the unusable page cannot report a selection.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            CouponDialogFragment couponDialogFragment = null;
            switch (position) {
                case 0: //可用
                    // The cast needs an ArrayList, which the dialog's own fields are; 1 marks the
                    // usable list and carries the current selection.
                    couponDialogFragment = CouponDialogFragment.newInstance(1, (ArrayList<ConfirmOrderInfoModel.UserCouponModel>) usableCoupons, selectedCoupon);
                    couponDialogFragment.setListener(listener);
                    break;
                case 1: //不可用
                    // 2 marks the unusable list, which is shown with no selected coupon.
                    couponDialogFragment = CouponDialogFragment.newInstance(2, (ArrayList<ConfirmOrderInfoModel.UserCouponModel>) unusableCoupons, null);
                    break;
            }
            return couponDialogFragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles show the current list sizes, e.g. three usable coupons give "可用优惠券（3）"; any
            // other position gives an empty title.
            CharSequence title = "";
            switch (position) {
                case 0: //可用
                    title = "可用优惠券（" + usableCoupons.size() + "）";
                    break;
                case 1: //不可用
                    title = "不可用优惠券（" + unusableCoupons.size() + "）";
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two cases in getItem and getPageTitle.
            return 2;
        }
    }

    /**
     * Called by the usable-tab fragment with the coupon the user picked.
     */
    public interface CouponSelectListener {
        void onCouponSelected(ConfirmOrderInfoModel.UserCouponModel data);
    }

    /**
     * Must be called before the view is created, because initViews hands this listener to the
     * adapter only once.
     */
    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }
}
