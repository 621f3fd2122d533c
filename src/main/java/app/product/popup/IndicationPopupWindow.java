/*
 * Shows a bottom popup with a title, a text body and an optional delivery-policy line. The
 * constructor inflates the layout, binds the views with the policy line hidden, and wires both
 * close controls to dismiss. Callers either set the title, content, tag and policy through the
 * setters and then call show(), or call showWithTitleAndContent, which sets the title and text,
 * hides the policy line and shows the window in one step. The context passed in must be an
 * Activity, because the window is anchored to its decor view.
 */
package app.product.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.picture.BasePopupWindow;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.TagTextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述、适应症的弹框
 */
public class IndicationPopupWindow extends BasePopupWindow {
    public View contentView;
    public Activity activity;

    public ImageView closeIconView;
    public Button closeButton;
    public TagTextView contentTextView;
    public TextView deliveryPolicyView;
    public TextView titleView;


    public IndicationPopupWindow(Context context) {
        super(context);
        // This cast fails for a non-Activity context; the activity provides the decor view used as
        // the anchor.
        this.activity = (Activity) context;

        contentView = LayoutInflater.from(context).inflate(R.layout.product_widget_product_detail_indication_popup_window, null);
        setContentView(contentView);
        bindViews(contentView);

        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(R.style.popupwindow_animation_style);

        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // A non-null but empty background lets outside touches dismiss the window.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        setupCloseClicks();
    }

    private void bindViews(View contentView) {
        closeIconView = contentView.findViewById(R.id.iv_indication_popup_close);
        closeButton = contentView.findViewById(R.id.btn_indication_popup_close);
        contentTextView = contentView.findViewById(R.id.tv_indication_popup_content);
        titleView = contentView.findViewById(R.id.tv_indication_popup_title);
        deliveryPolicyView = contentView.findViewById(R.id.tv_indication_popup_delivery_policy);
        // Stays hidden until setDeliveryPolicy receives non-empty text.
        deliveryPolicyView.setVisibility(View.GONE);
    }

    private void setupCloseClicks() {
        // The icon and the button behave the same: each dismisses, with the click wrapped in
        // MethodInfo enter/end calls and sent to the Sensors Data tracker.
        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, IndicationPopupWindow.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, IndicationPopupWindow.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }

    public void setContent(String content) {
        contentTextView.setText(content);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showWithTitleAndContent(String title, String description) {
        contentTextView.setText(description);
        titleView.setText(title);
        // Hides any policy set earlier, so on this path a policy appears only if setDeliveryPolicy
        // is called afterwards.
        deliveryPolicyView.setVisibility(View.GONE);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }

    /**
     * Passes the tag type, name and normal and selected drawables to TagTextView, which puts the
     * tag on the content text.
     */
    public void setContentTag(Context context, int tagType, String tagName, int drawableResource, int selectedDrawableResource) {
        contentTextView.setTagText(context, tagType, tagName, drawableResource, selectedDrawableResource);
    }

    public void setDeliveryPolicy(String deliveryPolicy) {
        // Null or empty text hides the line; any other text shows it.
        if (deliveryPolicy == null || deliveryPolicy.isEmpty()) {
            deliveryPolicyView.setVisibility(View.GONE);
        } else {
            deliveryPolicyView.setVisibility(View.VISIBLE);
            deliveryPolicyView.setText(deliveryPolicy);
        }
    }
}
