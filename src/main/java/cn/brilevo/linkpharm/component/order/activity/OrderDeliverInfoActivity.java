package cn.brilevo.linkpharm.component.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util2.ClipboardUtils;
import app.util.CollectionUtils;

import app.order.adapter.DeliveryAdapter;
import app.order.model.DeliveryInfoModel;
import order.api.OrderApi;
import app.ui.BaseActivity;
import app.response.ApiResponse;
import app.util.ScreenUtil;
import app.util.DrawableFactory;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.NoScrollListView;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.net.ApiCallback;

import java.util.List;

/**
 * Shows the logistics company, tracking number and tracking history of one order. Only the first
 * delivery record is displayed.
 */
public class OrderDeliverInfoActivity extends BaseActivity {

    public static final String EXTRA_ORDER_ID = "INTENT_ORDER_ID";
    public static final String EXTRA_ORDER_UID = "INTENT_ORDER_UID";

    public YSBNavigationBar navBar;
    public TextView nameView;
    public TextView snView;
    public TextView copyView;
    public TextView addressView;
    public NoScrollListView deliveryList;

    public int orderId;
    public int orderUid;

    public DeliveryAdapter deliveryAdapter;
    public DeliveryInfoModel detail;


    private void initViews() {
        navBar = findViewById(R.id.order_delivery_bar);
        nameView = findViewById(R.id.tv_delivery_name);
        snView = findViewById(R.id.tv_delivery_sn);
        copyView = findViewById(R.id.tv_delivery_copy);
        addressView = findViewById(R.id.tv_delivery_address);
        deliveryList = findViewById(R.id.lv_delivery);

        navBar.setTitle("订单物流信息");
        navBar.showBack();
        copyView.setBackground(DrawableFactory.createRoundRect(
                getResources().getColor(R.color._f5f5f5),
                getResources().getColor(R.color._f5f5f5),
                ScreenUtil.dpToPx(this, 15)));

        // Missing extras fall back to 0, and the request is still sent with that value.
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        orderUid = getIntent().getIntExtra(EXTRA_ORDER_UID, 0);

        // copyView is hidden whenever there is no delivery record or no tracking number. So a
        // click only reaches get(0) when a non-empty first record exists.
        copyView.setOnClickListener(v -> {
            // detail stays null until the delivery info has loaded
            if (detail != null
                    && ClipboardUtils.copyToClipboard(OrderDeliverInfoActivity.this, detail.deliveryInfoDTOS.get(0).logisticsNo)) {
                showToast("复制成功");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        deliveryAdapter = new DeliveryAdapter(this);
        deliveryList.setAdapter(deliveryAdapter);
    }


    private void loadDeliveryInfo() {
        // Cleared in onResponse.
        showPending();
        OrderApi.fetchOrderDetailByIds(orderId, orderUid, new ApiCallback<DeliveryInfoModel>() {
            @Override
            public void onSuccess(String tag, DeliveryInfoModel item, List<DeliveryInfoModel> items, String total, String version) {
                detail = item;

                addressView.setText(detail.address);

                // Each part of the header is hidden on its own when its value is empty. An empty
                // record list hides all three views.
                if (CollectionUtils.isNotEmpty(detail.deliveryInfoDTOS)) {
                    if (StringUtils.isNotEmpty(detail.deliveryInfoDTOS.get(0).logisticsName)) {
                        nameView.setText(detail.deliveryInfoDTOS.get(0).logisticsName);
                    } else {
                        nameView.setVisibility(View.GONE);
                    }

                    if (StringUtils.isNotEmpty(detail.deliveryInfoDTOS.get(0).logisticsNo)) {
                        snView.setText(detail.deliveryInfoDTOS.get(0).logisticsNo);
                    } else {
                        snView.setVisibility(View.GONE);
                        copyView.setVisibility(View.GONE);
                    }

                    // A signed shipment flags its first tracking row so the adapter can mark it.
                    // This expects deliveryDetails to hold at least one row.
                    if (detail.deliveryInfoDTOS.get(0).sign) {
                        detail.deliveryInfoDTOS.get(0).deliveryDetails.get(0).isSign = true;
                    }

                    // Appends to the adapter. Loading runs once per onCreate, so rows are not
                    // added twice.
                    deliveryAdapter.addAll(detail.deliveryInfoDTOS.get(0).deliveryDetails);
                } else {
                    nameView.setVisibility(View.GONE);
                    snView.setVisibility(View.GONE);
                    copyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String tag, String message, String errorCode) {
                showToast(message);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                // Runs for every response, success or failure, so the pending indicator is cleared
                // before either callback shows its result.
                clearPending();
                return true;
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderDeliverInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_delivery);
        initViews();
        loadDeliveryInfo();
        ActivityInfo.endTraceActivity(OrderDeliverInfoActivity.class.getName());
    }
}
