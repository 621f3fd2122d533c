/*
 * Shows a bottom popup, 70% of the screen high, with sample pictures and a close button. The
 * constructor inflates the layout, finds the views, sets the popup's window options and wires the
 * close button. It then requests the remote config entry named by KEY_EXAMPLE_PICTURE at once. On
 * success the entry's string is split on ";" into picture URLs, wrapped as AdConfig.AdItem objects
 * and handed to picView. show() places the popup at the bottom of the activity's decor view and
 * calls showDim.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.common.util.ToastUtils;
import app.ui.picture.BasePopupWindow;

import app.config.http.ConfigData;
import app.config.http.HttpClient;

import app.home.classify.model.AdConfig;

import app.net.ApiCallback;
import app.response.ApiResponse;

import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.widgets.UseMedicineDemoPicView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DemoPicDialog extends BasePopupWindow {

    /**
     * The same key names the request and the field read from the returned ConfigData.
     */
    public static final String KEY_EXAMPLE_PICTURE = "LYH_RX_EXAMPLE_PICTURE";

    public View contentView;
    public Activity activity;
    public View closeView;
    public UseMedicineDemoPicView picView;

    /**
     * The context is cast to Activity, since show() needs its window. initViews runs before
     * initListeners because the close listener uses closeView. The request is sent in the
     * constructor, so pictures may arrive before or after show().
     */
    public DemoPicDialog(Context context) {
        super(context);
        this.activity = (Activity) context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.order_dialog_use_medicine_man_pic_demo, null);

        setContentView(contentView);
        initViews();
        setAnimationStyle(R.style.popupwindow_animation_style);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        //设置一个透明的背景
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);  //设置弹框的宽度
        // 0.7 of the screen height, truncated to an int: a 1920 px screen gives 1344 px.
        setHeight(((Float) (ScreenUtil.getScreenHeight() * 0.7f)).intValue());  //设置弹框的高度
        initListeners();
        //加载示例图片
        loadDemoPictures();
    }

    /**
     * 加载示例图片
     */
    private void loadDemoPictures() {

        HttpClient.get(KEY_EXAMPLE_PICTURE, ConfigData.class, new ApiCallback<ConfigData>() {
            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(String code, ConfigData response, List<ConfigData> list, String msg, String jsonData) {
                if (response != null) {
                    // The value is read as a String under the same key that was requested.
                    String value = response.get(KEY_EXAMPLE_PICTURE, String.class);
                    List<AdConfig.AdItem> contents = new ArrayList<>();
                    // A value with separators yields one item per piece, for example "a.png;b.png"
                    // gives two items. A value without ";" becomes a single item.
                    if (value.contains(";")) {
                        String[] urls = value.split(";");
                        AdConfig.AdItem adItem;
                        for (String url : urls) {
                            adItem = new AdConfig.AdItem();
                            adItem.logoUrl = url;
                            contents.add(adItem);

                            picView.setData(contents);
                        }
                    } else {
                        AdConfig.AdItem adItem = new AdConfig.AdItem();
                        adItem.logoUrl = value;
                        contents.add(adItem);

                        picView.setData(contents);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message, String jsonData) {
                // Both the error and the failure path only show the message; picView keeps
                // whatever it held before.
                ToastUtils.show(message);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }
        });

    }

    private void initViews() {
        closeView = contentView.findViewById(R.id.order_dialog_use_medicine_pic_demo_iv_close);
        picView = contentView.findViewById(R.id.order_dialog_use_medicine_pic_demo_ad_view);
    }

    private void initListeners() {
        // 关闭
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, DemoPicDialog.class);
                // Dismissing only hides the popup; a request still pending keeps its reference to
                // picView.
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 显示
     */
    public void show() {
        //弹出的位置
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }
}
