/*
 * A LinearLayout that inflates a row of order-status tabs, turns each child of the tab root into a
 * clickable tab, and shows a count badge for each of five order states. The one- and two-argument
 * constructors delegate to the three-argument one, which inflates and binds the views.
 * set(OrderCount) then passes each count through setBadgeCount. A click sends the tab's index to
 * the listener registered through setOnClickTabListener; with no listener registered, only the
 * tracking calls run.
 */
package cn.brilevo.linkpharm.component.my.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.store.model.OrderCount;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ScreenUtil;

@Instrumented
public class MyOrderTabLayout extends LinearLayout implements View.OnClickListener {

    public LinearLayout llTabRoot;
    public TextView unPayNumber, unReviewNumber, unDeliveryNumber, unReceiveNumber, unEvaluateNumber;
    public OnTabClickListener tabClickListener;

    public MyOrderTabLayout(Context context) {
        this(context, null);
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.my_layout_order_tab,this);
        llTabRoot = findViewById(R.id.ll_tab_root);
        unPayNumber = findViewById(R.id.tv_un_pay_number);
        unReviewNumber = findViewById(R.id.tv_un_review_number);
        unDeliveryNumber = findViewById(R.id.tv_un_delivery_number);
        unReceiveNumber = findViewById(R.id.tv_un_receive_number);
        unEvaluateNumber = findViewById(R.id.tv_un_evaluate_number);

        //给所有子控件添加下点击事件
        for (int i = 0; i < llTabRoot.getChildCount(); i++) {
            // The tag stores the child's index so onClick can recover it. Every direct child
            // counts, so the layout's child order sets the positions the listener receives.
            llTabRoot.getChildAt(i).setTag(i);
            llTabRoot.getChildAt(i).setOnClickListener(this);
        }

    }

    public MyOrderTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter and end calls bracket the listener dispatch for click tracking, so they stay
        // on either side of it.
        MethodInfo.onClickEventEnter(v, MyOrderTabLayout.class);
        if (tabClickListener != null){
            // Unboxes the index set in initView: for example, the third child gives position 2.
            tabClickListener.onTabClick(((int) v.getTag()));
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each field of orderCount updates one badge, and the calls do not depend on each other.
     */
    public void set(OrderCount orderCount){

        setBadgeCount(unPayNumber, orderCount.unPaid);
        setBadgeCount(unReviewNumber, orderCount.waitReview);
        setBadgeCount(unDeliveryNumber, orderCount.waitDeliver);
        setBadgeCount(unReceiveNumber, orderCount.waitReceiving);
        setBadgeCount(unEvaluateNumber, orderCount.toBeEvaluated);
    }

    /**
     * A count of zero or less hides the badge. From 1 to 9 it shows the digit on a circle with no
     * padding. From 10 to 99 it uses a rounded background with 3dp of side padding. Above 99 the
     * text is capped, so 150 shows "99+".
     */
    private void setBadgeCount(TextView badgeView, int count){
        if (count <= 0) {
            badgeView.setVisibility(GONE);
        }else {
            badgeView.setVisibility(VISIBLE);
            if (count > 99){
                badgeView.setText("99+");
                badgeView.setBackgroundResource(R.drawable.bg_solid_white_border_ff400d_corner_8dp);
                badgeView.setPadding(ScreenUtil.dpToPx(getContext(), 3), 0,
                        ScreenUtil.dpToPx(getContext(), 3), 0);
            } else if (count >= 10){
                badgeView.setText(count + "");
                badgeView.setBackgroundResource(R.drawable.bg_solid_white_border_ff400d_corner_8dp);
                badgeView.setPadding(ScreenUtil.dpToPx(getContext(), 3), 0,
                        ScreenUtil.dpToPx(getContext(), 3), 0);
            } else {
                badgeView.setText(count + "");
                badgeView.setBackgroundResource(R.drawable.bg_solid_white_border_ff400d_cycle);
                // Clears padding left by an earlier two-digit count, so a badge that drops from 12
                // to 5 fits its circle again.
                badgeView.setPadding(0,0,0,0);
            }
        }
    }

    public MyOrderTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches this call, so the views are inflated and bound exactly once.
        initView();
    }

    public void setOnClickTabListener(OnTabClickListener tabClickListener){
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
