package cn.brilevo.linkpharm.component.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.search.constants.SearchParams;
import app.ui.BaseActivity;
import app.home.classify.model.ProductSearchParams;
import app.search.SearchLauncher;

import cn.ysbang.zxing.BGAQRCodeUtil;
import cn.ysbang.zxing.BarcodeType;
import cn.ysbang.zxing.ScanResult;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.ysbang.zxing.QRCodeView;
import cn.ysbang.zxing.ZXingView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ScreenUtil;
import lib.common.click.ClickUtils;

/**
 * Scans EAN-13 barcodes and opens a product search that uses the scanned code as its keyword,
 * limited to one shop when a positive shop ID is passed in.
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    public static final String TAG = ScanActivity.class.getSimpleName();

    /**
     * 二维码扫描
     */
    public ZXingView zxingView;

    /**
     * 导航栏
     */
    public YSBNavigationBar navigationBar;

    /**
     * 根布局
     */
    public ConstraintLayout rootLayout;

    /**
     * 提示文字
     */
    public TextView hintText;

    /**
     * 轻触照亮按钮
     */
    public TextView flashlightButton;

    /**
     * 选择二维码图片的请求码
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 257;

    /**
     * 传递店铺ID的Intent键
     */
    public static final String EXTRA_SHOP_ID_KEY = "EXTRA_SCAN_WITH_SHOP_ID";

    /**
     * 存储扫码对应的shopId
     */
    public int shopId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ScanActivity.class.getName());
        super.onCreate(savedInstanceState);

        readShopIdFromIntent();
        initViews();

        bindFlashlightClick();

        ActivityInfo.endTraceActivity(ScanActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        // The scanner view is torn down before the activity's own destroy runs.
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(ScanActivity.class.getName());

        zxingView.startCamera();
        // Spotting starts 10 ms later through the view's message queue, so it runs after
        // startCamera and after super.onStart have returned.
        zxingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                zxingView.startSpotAndShowRect();
            }
        }, 10);
        super.onStart();
        logInfo("onStart");

        ActivityInfo.endStartTrace(ScanActivity.class.getName());
    }

    @Override
    public void onStop() {
        ActivityInfo.stopActivity();
        // This pairs with startCamera in onStart, so the camera is held only between onStart and
        // onStop.
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(ScanActivity.class.getName());
        super.onResume();
        ActivityInfo.endResumeTrace(ScanActivity.class.getName());
    }

    /**
     * 读取传递过来的店铺ID
     */
    private void readShopIdFromIntent() {
        try {
            // A missing extra leaves -1, which handleScanResult treats as no shop restriction.
            shopId = getIntent().getIntExtra(EXTRA_SHOP_ID_KEY, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化View
     */
    public void initViews() {
        BGAQRCodeUtil.setDebug(false);
        // 加载视图资源
        setContentView(R.layout.san_activity_scan);
        rootLayout = findViewById(R.id.cl_scan);
        zxingView = findViewById(R.id.scan_bga_zxing);
        navigationBar = findViewById(R.id.nav_scan);
        hintText = findViewById(R.id.tv_scan_hint);
        flashlightButton = findViewById(R.id.btn_scan_flashlight);
        zxingView.setDelegate(this);
        // Only EAN-13 barcodes are requested, so QR codes are not reported as a scan success.
        zxingView.setType(BarcodeType.ONLY_EAN_13, null);
        // With a translucent status bar the layout draws under the status bar, which is why the
        // navigation bar gets a top margin below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setSystemUiVisibility is only called on API 23 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // 导航栏下移一个状态栏高度
        ConstraintLayout.LayoutParams navigationBarParams = (ConstraintLayout.LayoutParams) navigationBar.getLayoutParams();
        navigationBarParams.topMargin = ScreenUtil.getStatusBarHeight(this);
        navigationBar.setLayoutParams(navigationBarParams);
    }

    /**
     * 绑定轻触照亮按钮事件
     */
    public void bindFlashlightClick() {
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            // The torch state lives in this listener and always starts off, so it resets whenever
            // the views are rebuilt.
            public boolean flashlightOn = false;

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ScanActivity.class);
                // The early return still closes the click trace, keeping every enter call paired
                // with an end call.
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (flashlightOn) {
                    // If the scanner view is null, neither the torch state nor the button label
                    // changes.
                    if (zxingView != null) {
                        zxingView.closeFlashlight();
                        flashlightOn = false;
                        flashlightButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, getDrawable(R.drawable.img_scan_flash_light_off), null, null);
                        flashlightButton.setText("轻触照亮");
                    }
                } else {
                    if (zxingView != null) {
                        zxingView.openFlashlight();
                        flashlightOn = true;
                        flashlightButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, getDrawable(R.drawable.img_scan_flash_light_on), null, null);
                        flashlightButton.setText("轻触关闭");
                    }
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onScanQRCodeSuccess(ScanResult result) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        // Recognition stops before the result is handled, because handleScanResult leaves this
        // screen.
        zxingView.stopSpot();
        handleScanResult(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {
        if (b) {
            // The 10000 window throttles the dark-scene hint so it does not repeat on every
            // brightness callback.
            if (ClickUtils.isFastClick(10000)) {
                return;
            }
            showToast("环境过暗，请打开闪光灯");
        }
    }

    /**
     * 处理扫描结果
     *
     * @param result
     */
    private void handleScanResult(ScanResult result) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // 以扫码内容为关键词进入搜索结果
        ProductSearchParams searchParams = new ProductSearchParams();
        searchParams.searchKey = result.result;
        // Zero and negative IDs, including the -1 default, search across all shops.
        if (shopId > 0) {
            // 在指定店铺内搜索
            searchParams.shopId = shopId;
            searchParams.optType = ProductSearchParams.OPT_TYPE_SHOP;
        }
        SearchLauncher.openSearchResult(this, searchParams, SearchParams.MODEL_REQUEST_CODE);
        // Finishing after the launch means pressing back from the search results does not return
        // to the scanner.
        finish();
    }

    /**
     * 选择图片返回后解析。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // The decode is posted to the view's queue, so it runs after this callback has returned.
        zxingView.post(new Runnable() {
            @Override
            public void run() {
                zxingView.decodeQRCode(data.getData());
            }
        });
    }
}
