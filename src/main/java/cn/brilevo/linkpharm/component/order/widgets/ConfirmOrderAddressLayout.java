/*
 * Shows a card on the order confirmation screen with either the delivery address or, when none is
 * set, an empty prompt. setInfoData stores an AddressInfo and switches between the two child
 * groups, showing the area-limit tip row only when tip text is present. Tapping the card opens the
 * add-address page when no info is stored, or the address page for the stored addressId otherwise.
 * The click outcome therefore follows the last value passed to setInfoData. The view's Context
 * must be an Activity because the click handler casts it.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.my.navigation.MyNavigator;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ConfirmOrderAddressLayout extends LinearLayout {
    public ViewGroup emptyView;
    public ViewGroup infoView;
    public TextView nameView;
    public TextView phoneView;
    public TextView addressView;
    public ViewGroup limitAreaTipsLayout;
    public TextView limitAreaTipsView;

    /**
     * Plain holder filled by the caller. A null or empty limitAreaTips hides the tip row.
     */
    public static class AddressInfo {
        public int addressId;
        public String name;
        public String phone;
        public String address;
        public String limitAreaTips;
    }

    public AddressInfo infoBean;

    public AddressInfo getInfoBean() {
        return infoBean;
    }

    /**
     * Passing null shows the empty group and hides the info group. The name, phone and address
     * views keep whatever text they had, and the stored null makes the next tap open the
     * add-address page.
     */
    public void setInfoData(AddressInfo infoBean) {
        this.infoBean = infoBean;
        if (this.infoBean != null) {
            emptyView.setVisibility(GONE);
            infoView.setVisibility(VISIBLE);
            nameView.setText(infoBean.name);
            phoneView.setText(infoBean.phone);
            addressView.setText(infoBean.address);
            // TextUtils.isEmpty treats both null and "" as empty, so either value hides the tip
            // row.
            if (!TextUtils.isEmpty(this.infoBean.limitAreaTips)) {
                limitAreaTipsLayout.setVisibility(VISIBLE);
                limitAreaTipsView.setText(this.infoBean.limitAreaTips);
            } else {
                limitAreaTipsLayout.setVisibility(GONE);
            }
        } else {
            emptyView.setVisibility(VISIBLE);
            infoView.setVisibility(GONE);
        }
    }

    public ConfirmOrderAddressLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the layout is inflated and the child views are found before
     * any caller can reach setInfoData.
     */
    public ConfirmOrderAddressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates with this view as the root so the findViewById calls below find the inflated
     * children. setInfoData dereferences those fields, so it depends on this running first.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_confirm_order_address, this);
        emptyView = findViewById(R.id.order_layout_confirm_order_address_cd_empty);
        infoView = findViewById(R.id.order_layout_confirm_order_address_cd_info);
        nameView = findViewById(R.id.order_layout_confirm_order_address_info_tv_name);
        phoneView = findViewById(R.id.order_layout_confirm_order_address_info_tv_phone);
        addressView = findViewById(R.id.order_layout_confirm_order_address_info_tv_address);
        limitAreaTipsLayout = findViewById(R.id.order_layout_confirm_order_address_info_ll_limit_area_tips);
        limitAreaTipsView = findViewById(R.id.order_layout_confirm_order_address_info_tv_limit_area_tips);

        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The MethodInfo enter and end calls bracket the navigation, and
                // SensorsDataAutoTrackHelper records the click after it.
                MethodInfo.onClickEventEnter(v, ConfirmOrderAddressLayout.class);
                if (getInfoBean() == null) {
                    MyNavigator.openAddressAdd((Activity) getContext(), true);
                } else {
                    // In this branch the bean is non-null, so its addressId is what gets passed,
                    // together with the literal 2.
                    MyNavigator.openAddressInfo((Activity) getContext(), 2, getInfoBean() != null ? getInfoBean().addressId : -1);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
