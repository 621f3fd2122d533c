package order.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.order.adapter.InquiryAdapter;
import app.order.model.NamedInfoModel;
import app.order.model.OrderShopItemModel;

import app.ui.dialog.UniversalDialog;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.FixedHeightScrollview;
import cn.brilevo.linkpharm.base.widgets.NoScrollListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊信息底部弹窗
 */
public class InquiryInfoPopup extends UniversalDialog {

    public FixedHeightScrollview scrollView;
    public NoScrollListView listView;

    public ImageView closeButton;

    public InquiryAdapter adapter;

    /**
     * The window attributes are applied before the content is inflated. A full display width with
     * bottom gravity and wrap-content height anchors the dialog to the bottom edge.
     */
    public InquiryInfoPopup(Context paramContext) {
        super(paramContext);
        Window localWindow = getWindow();
        WindowManager.LayoutParams attributesParams = localWindow.getAttributes();
        Display display = localWindow.getWindowManager().getDefaultDisplay();
        attributesParams.gravity = Gravity.BOTTOM;
        attributesParams.width = display.getWidth();
        attributesParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributesParams.windowAnimations = R.style.popupwindow_animation_style;
        localWindow.setAttributes(attributesParams);
        initContentView();
    }

    private void initContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.order_layout_inquiry_info_layout, null);
        setContentView(contentView);
        initView(contentView);
    }

    private void initView(View contentView) {
        this.closeButton = contentView.findViewById(R.id.iv_close);
        this.scrollView = contentView.findViewById(R.id.scroll_view);
        this.listView = contentView.findViewById(R.id.list_view);

        // 列表区域固定为屏幕高度的 4/5
        this.scrollView.setFixedHeight((getScreenHeight() * 4) / 5, View.MeasureSpec.EXACTLY);

        this.adapter = new InquiryAdapter(getContext());
        this.listView.setAdapter(this.adapter);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Expects a non-null model. It always adds the same seven rows in this fixed order, and the
     * adapter receives them in one call.
     */
    public void showInquiry(OrderShopItemModel.InquiryOrderInfoModel inquiryInfoModel) {
        List<NamedInfoModel> infoModelList = new ArrayList<>();

        // Java string concatenation prints a null name or gender as "null". An age of 30 ends the
        // row with "30岁".
        infoModelList.add(createInfoItem("用药人信息", inquiryInfoModel.name + " " + inquiryInfoModel.gender + " " + inquiryInfoModel.age + "岁"));
        infoModelList.add(createInfoItem("病情描述", inquiryInfoModel.diseaseDescribe));
        infoModelList.add(createInfoItem("过敏病史", inquiryInfoModel.allergy));
        infoModelList.add(createInfoItem("家族病史", inquiryInfoModel.clanIll));
        infoModelList.add(createInfoItem("其他病史", inquiryInfoModel.preIll));
        // Only a type of 0 shows as normal. Any other value, including unexpected codes, shows as
        // abnormal.
        infoModelList.add(createInfoItem("肝功能", inquiryInfoModel.liverType == 0 ? "正常" : "异常"));
        infoModelList.add(createInfoItem("肾功能", inquiryInfoModel.kidneyType == 0 ? "正常" : "异常"));

        this.adapter.addAll(infoModelList);
    }

    /**
     * Multiplying by 4 before dividing keeps integer precision. A height of 2001 px gives 8004 / 5
     * = 1600 px for the list area.
     */
    private int getScreenHeight() {
        Display localDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localDisplay.getMetrics(localDisplayMetrics);
        return localDisplayMetrics.heightPixels;
    }

    private NamedInfoModel createInfoItem(String name, String info) {
        NamedInfoModel infoModel = new NamedInfoModel();
        infoModel.name = name;
        infoModel.info = info;
        return infoModel;
    }


}
