/*
 * Shows the payment-success screen. onCreate sets the layout, then initArguments reads the order
 * uid, cost string and shop id from the intent and reports a pay-success analytics event.
 * setupViews then fills in the amount, wires the order-detail and back-to-home buttons, loads the
 * recommendation list and asks the server whether an inquiry-chat entry should appear for this
 * order. The nested PaySuccessViews holder looks up each view once, so it must be built after
 * setContentView. The fields read from the intent are shared by both setup steps.
 */
package cn.brilevo.linkpharm.component.payment.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.navigation.NavigationHelper;
import app.jump.JumpHelper;
import app.order.OrderOperations;
import app.order.model.InquiryChatButtonModel;
import app.payment.api.OrderApi;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.payment.wdiget.PaymentSuccessRecommendView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.baseview.widget.PullFrameLayout;

import app.stack.AppManager;
import app.net.ApiCallback;
import app.response.ApiResponse;

import java.util.List;

/**
 * 支付成功页
 */
public class PaySuccessActivity extends BaseActivity {

    public static final String EXTRA_ORDER_UID = "orderUid";
    public static final String EXTRA_COST = "cost";
    public static final String EXTRA_SHOP_ID = "shopId";

    /**
     * Built inside initArguments, which runs after setContentView; built any earlier, its
     * findViewById calls would find nothing and the setTitle call on the navigation bar would
     * fail.
     */
    private PaySuccessViews views;

    private int orderUid;
    private String cost;
    /**
     * Defaults to 0 both here and when the intent lacks the extra; the value is passed unchanged
     * to loadCategory.
     */
    private int shopId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(PaySuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_pay_success);
        // Must come before setupViews, which reads views, cost, orderUid and shopId as set here.
        initArguments();//初始化变量
        setupViews();//初始化view
        ActivityInfo.endTraceActivity(PaySuccessActivity.class.getName());
    }

    private void initArguments() {
        views = new PaySuccessViews();
        // The three fields are assigned before the analytics call. If Double.valueOf throws on a
        // null or non-numeric cost ("12.5" parses, "¥12.5" does not), the catch keeps the values
        // already read and only the event is lost.
        try {
            orderUid = getIntent().getIntExtra(EXTRA_ORDER_UID, 0);
            cost = getIntent().getStringExtra(EXTRA_COST);
            shopId = getIntent().getIntExtra(EXTRA_SHOP_ID, 0);
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("OrderPaySuccess")
                    .setCategory("")
                    .putSuperProperty("orderId", orderUid)
                    .putSuperProperty("orderAmount", Double.valueOf(cost))
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {

        // Shows the cost string exactly as it came in the intent; a missing extra leaves the text
        // empty.
        views.costText.setText(cost);
        views.costText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf"));
        views.orderDetailText.setOnClickListener(v -> {
            OrderOperations.openOrderDetailByUid(this, orderUid);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        views.backToHomeText.setOnClickListener(v -> {
            // Finishes the pages stacked above HomeActivity first, then opens home tab 0.
            AppManager.getInstance().finishActivitiesAbove(HomeActivity.class);
            NavigationHelper.openHomeTab(this, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        views.recommendView.loadCategory(shopId);
        views.pullFrameLayout.openView(1);
        // The listener hands back newHeight unchanged, so the extra view's size always follows the
        // new height; lastOfFour applies the same rule.
        views.pullFrameLayout.setExtraViewSizeChangeListener((oldWidth, oldHeight, newWidth, newHeight) -> newHeight);

        // The pull header and the nested scrolling with the recycler view are switched on only
        // after recommendations load successfully; on a failed load neither is set.
        views.recommendView.setOnLoadRecommendListener(success -> {
            if (success) {
                views.pullFrameLayout.setHeadViewEnable(true);
                views.pullFrameLayout.setVerticalNestScrollView(views.recommendView.getRecyclerView());
            }
        });

        // The entry is decided per order. Every error path hides the layout, and every branch
        // null-checks the views so that a missing view is skipped.
        OrderApi.getInquiryChatButton(orderUid, new ApiCallback<InquiryChatButtonModel>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String error) {
                if (views.inquiryChatLayout != null) {
                    views.inquiryChatLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String pathId, InquiryChatButtonModel data, List<InquiryChatButtonModel> list, String errorCode, String errorMessage) {
                // Only a non-null model with show set makes the entry visible; a null body or show
                // false takes the else branch and hides it.
                if (data != null && data.show) {
                    if (views.inquiryChatLayout != null) {
                        views.inquiryChatLayout.setVisibility(View.VISIBLE);
                        if (views.inquiryChatText != null) {
                            views.inquiryChatText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PaySuccessActivity.class);
                                    // Captures data from the enclosing callback, so the click
                                    // opens the jumpPage returned by this response.
                                    JumpHelper.openUrl(PaySuccessActivity.this, data.jumpPage);
                                    MethodInfo.onClickEventEnd();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                } else {
                    if (views.inquiryChatLayout != null) {
                        views.inquiryChatLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String snippetId, String error, String errorMessage) {
                if (views.inquiryChatLayout != null) {
                    views.inquiryChatLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /** Size-change offset rule of the pull frame: keeps the new height (as the listener set in onCreate does). */
    public static int lastOfFour(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        return newHeight;
    }

    /**
     * Non-static so that its constructor can call the activity's findViewById and getString.
     */
    public class PaySuccessViews {

        public PullFrameLayout pullFrameLayout;
        public YSBNavigationBar navigationBar;
        public TextView costText;
        public TextView orderDetailText;
        public TextView backToHomeText;
        public PaymentSuccessRecommendView recommendView;
        public ViewGroup inquiryChatLayout;
        public TextView inquiryChatTitleText;
        public TextView inquiryChatText;

        PaySuccessViews() {
            pullFrameLayout = findViewById(R.id.payment_pay_success_pfl);
            navigationBar = findViewById(R.id.payment_pay_success_navigation_bar);
            // The title is set during lookup, so a layout without this navigation bar id fails
            // here.
            navigationBar.setTitle(getString(R.string.cart_pay_success_title));
            costText = findViewById(R.id.payment_pay_success_tv_cost);
            orderDetailText = findViewById(R.id.payment_pay_success_tv_order_detail);
            backToHomeText = findViewById(R.id.payment_pay_success_tv_back_to_home);

            recommendView = findViewById(R.id.payment_pay_success_rv_recommend);
            inquiryChatLayout = findViewById(R.id.payment_pay_success_cl_inquiry_chat);
            inquiryChatTitleText = findViewById(R.id.payment_pay_success_tv_inquiry_chat_title);
            inquiryChatText = findViewById(R.id.payment_pay_success_tv_inquiry_chat);

        }

    }
}
