package app.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.product.model2.ProductDetail;
import app.product.request.ProductRequests;
import app.response.ApiResponse;
import app.share.ShareHelper;
import app.share.model.ProductShareInfo;
import app.share.model.ShareData;
import app.ui.BaseActivity;
import app.ui.picture.BasePopupWindow;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.net.ApiCallback;

import java.util.List;

/**
 * Bottom sheet that shares the current product to WeChat friends or moments, using share info
 * fetched per click.
 */
public class SharePopupWindow extends BasePopupWindow {

    public BaseActivity mActivity;
    public View contentView;
    public ImageView closeButton;
    public TextView friendButton;
    public TextView circleButton;
    public ProductDetail productDetail;

    public SharePopupWindow(Context context) {
        super(context);
        // The context must be a BaseActivity. Any other context throws ClassCastException here.
        mActivity = (BaseActivity) context;
        // 设置PopupWindow布局
        contentView = LayoutInflater.from(context).inflate(R.layout.common_widget_share_popup_window, null);
        this.setContentView(contentView);
        bindViews(contentView);
        // The popup is full width and only as tall as its content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_animation_style);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // A non-null background is what lets outside touches and the back key dismiss the popup on
        // older Android versions. The drawable wraps a null bitmap, so nothing is drawn.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        // Must run after bindViews, because the button fields are null until then.
        bindClickListeners();
    }

    public void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The enter and end calls bracket the handler body and must stay paired around
                // dismiss().
                MethodInfo.onClickEventEnter(v, SharePopupWindow.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SharePopupWindow.class);
                mActivity.showPending();
                // productDetail must have been set by showWithProduct before any click, or this
                // throws NullPointerException. The friend button passes 0 and the circle button
                // passes 1.
                ProductRequests.fetchShareInfo(productDetail.productId, 0, new ApiCallback<ProductShareInfo>() {
                    @Override
                    public void onError(String msg) {
                        mActivity.clearPending();
                        mActivity.showToast(msg);
                    }

                    @Override
                    public boolean onResponse(ApiResponse response) {
                        // onSuccess never calls clearPending, so on a response this is the step
                        // that hides the pending indicator.
                        mActivity.clearPending();
                        return true;
                    }

                    @Override
                    public void onSuccess(String id, ProductShareInfo model, List<ProductShareInfo> models, String page, String total) {
                        ShareHelper.shareWeb(mActivity, SHARE_MEDIA.WEIXIN, buildShareData(model), null).share();
                        // The share has already started, so a tracking failure is caught and
                        // logged rather than thrown.
                        try {
                            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ProductPageShare")
                                    .setCategory("商详页分享")
                                    .addProperty("productId", productDetail.productId)
                                    .addProperty("productName", productDetail.productName)
                                    .addProperty("shopId", productDetail.shopId)
                                    .addProperty("shopName", productDetail.shopName)
                                    .addProperty("manufacture", productDetail.factoryName)
                                    .addProperty("price", productDetail.unitPrice)
                                    .addProperty("channel", "微信")
                                    .build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message, String hint) {
                        mActivity.clearPending();
                        mActivity.showToast(message);
                    }
                });
                // The popup closes right away, before the request returns. The callbacks only
                // touch mActivity, never the popup's views.
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SharePopupWindow.class);
                mActivity.showPending();
                // Same flow as the friend button, but it uses 1 and shares to WEIXIN_CIRCLE with
                // channel "朋友圈".
                ProductRequests.fetchShareInfo(productDetail.productId, 1, new ApiCallback<ProductShareInfo>() {
                    @Override
                    public void onError(String msg) {
                        mActivity.clearPending();
                        mActivity.showToast(msg);
                    }

                    @Override
                    public boolean onResponse(ApiResponse response) {
                        mActivity.clearPending();
                        return true;
                    }

                    @Override
                    public void onSuccess(String id, ProductShareInfo model, List<ProductShareInfo> models, String page, String total) {
                        ShareHelper.shareWeb(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, buildShareData(model), null).share();
                        try {
                            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ProductPageShare")
                                    .setCategory("商详页分享")
                                    .addProperty("productId", productDetail.productId)
                                    .addProperty("productName", productDetail.productName)
                                    .addProperty("shopId", productDetail.shopId)
                                    .addProperty("shopName", productDetail.shopName)
                                    .addProperty("manufacture", productDetail.factoryName)
                                    .addProperty("price", productDetail.unitPrice)
                                    .addProperty("channel", "朋友圈")
                                    .build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message, String hint) {
                        mActivity.clearPending();
                        mActivity.showToast(message);
                    }
                });
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only title, productLogo, linkUrl and desc are copied into the share payload. Any other field
     * of the model is dropped.
     */
    private ShareData buildShareData(ProductShareInfo model) {
        ShareData shareData = new ShareData();
        shareData.title = model.title;
        shareData.logo = model.productLogo;
        shareData.url = model.linkUrl;
        shareData.content = model.desc;
        return shareData;
    }

    public void bindViews(View contentView) {
        closeButton = contentView.findViewById(R.id.iv_common_share_popup_close);
        friendButton = contentView.findViewById(R.id.iv_common_share_popup_friend);
        circleButton = contentView.findViewById(R.id.iv_common_share_popup_circle);
    }

    public void showWithProduct(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // The popup is anchored to the activity's decor view and pinned to the bottom edge with no
        // offset.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }
}
