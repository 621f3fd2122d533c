package cn.brilevo.linkpharm.component.start.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import app.ui.BaseActivity;
import app.config.AppInfo;
import app.account.LoginSession;
import app.user.bean.UserInfo;
import core.app.main.feature.ad.AdManager;
import core.app.main.feature.ad.listener.AdListener;
import core.app.main.feature.ad.model.AdInfo;
import app.guide.GuideFragment;
import app.navigation.NavigationHelper;
import app.privacy.PrivacyPolicyDialog;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.im.ImManager;
import app.devmode.DevMode;
import app.prefs.SharedPrefsUtil;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.info.SecurityInfo;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class StartActivity extends BaseActivity {

    public FrameLayout contentLayout;
    public boolean showWelcomeGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(StartActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Only the root activity of its task runs the startup flow; an instance launched into an
        // existing task closes at once. The trace is ended here as well, because this early return
        // skips the end call below.
        if (!isTaskRoot()) {
            finish();
            ActivityInfo.endTraceActivity(StartActivity.class.getName());
            return;
        }
        initLayout();
        ActivityInfo.endTraceActivity(StartActivity.class.getName());
    }

    private void initLayout() {
        setContentView(R.layout.start_activity_start);
        contentLayout = findViewById(R.id.fl_start_content);
        checkPrivacyAndStart();
    }

    /**
     * 检查隐私协议并启动应用
     */
    private void checkPrivacyAndStart() {
        Boolean agreed = SharedPrefsUtil.get(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, Boolean.class);
        if (!agreed) {
            // 未同意隐私协议，显示隐私协议弹窗
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
            dialog.setOnAgreeListener(() -> {
                // 用户同意后，设置标志并继续启动流程
                SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
                showWelcomeOrAd();
            });
            dialog.show();
        } else {
            // 已同意隐私协议，直接继续启动流程
            showWelcomeOrAd();
        }
    }

    /**
     * 显示引导页或进入首页
     */
    private void showWelcomeOrAd() {
        String lastVersion = SharedPrefsUtil.get("lastShowWelcomeGuideImageVersionName", String.class);
        // The guide shows on first run, when nothing is stored, and whenever the stored version
        // name differs from the current one. For example, stored A with current B shows the guide.
        showWelcomeGuide = lastVersion == null || !lastVersion.equals(AppInfo.getVersionName());
        if (showWelcomeGuide) {
            AdManager.load(new AdListener() {
                @Override
                public void onLoaded(AdInfo adInfo) {
                    // 显示引导页
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_start_content, new GuideFragment()).commit();
                }
            });
        } else {
            AdManager.load(new AdListener() {
                @Override
                public void onLoaded(AdInfo adInfo) {
                    LoginSession.refresh(new LoginSession.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean success, UserInfo userInfo, String errorMsg) {
                            // The home screen opens whatever the login result is; success and
                            // errorMsg are not checked.
                            NavigationHelper.startHomeActivity(StartActivity.this);
                            // 延迟关闭当前页面
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 500 ms after the home activity is started, not in the
                                    // same step.
                                    finish();
                                }
                            }, 500); // 延迟500ms
                        }
                    });
                }
            });
        }
        // Runs right after the ad load requests are issued, without waiting for their callbacks.
        // It is only reached once the privacy agreement is accepted, so no SDK starts before
        // consent.
        initSdks();
    }

    /**
     * 初始化各种SDK
     */
    private void initSdks() {
        initUmeng();
        initMonitor();
        initBaiduMap();
        initAnalytics();
        initIm();
    }

    /**
     * 初始化Umeng SDK
     */
    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, SecurityInfo.getInfo(0), "umeng", 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //微信
        PlatformConfig.setWeixin(SecurityInfo.getInfo(1), SecurityInfo.getInfo(2));
    }

    /**
     * 初始化统计
     */
    private void initAnalytics() {
        AnalyticsManager.getInstance().enableCollection(new SuperPropertiesEvent());
    }

    /**
     * 初始化监控服务
     */
    private void initMonitor() {
        Welvilio.withApplicationToken(SecurityInfo.getInfo(3))
                .withConfigUrl(SecurityInfo.getInfo(4)).start(getApplicationContext());
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        SDKInitializer.initialize(getApplicationContext());
        // Set after initialize, so map coordinates are treated as BD09 latitude/longitude.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * 初始化IM
     */
    private void initIm() {
        // The second argument is true unless dev mode uses a custom domain.
        ImManager.Companion.getInstance().init(getApplication(), !DevMode.isCustomDomain(), null);
    }
}
