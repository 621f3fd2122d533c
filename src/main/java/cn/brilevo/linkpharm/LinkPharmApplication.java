package cn.brilevo.linkpharm;

import app.db.DatabaseManager;
import app.ui.loadingstatus.GlobalLoadingViewProvider;
import app.privacy.PrivacyPolicyDialog;
import app.analytics.AnalyticsManager;
import app.analytics.ProviderNames;
import app.analytics.model.EventParams;
import app.im.ImManager;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import cn.brilevo.linkpharm.base.info.DoMainInfo;
import cn.brilevo.linkpharm.base.info.SecurityInfo;

import com.umeng.commonsdk.UMConfigure;
import com.welvilio.agent.android.Statistics;

import app.stack.AppManager;
import app.devmode.DevMode;
import app.devmode.ServerCallback;
import app.devmode.ServerConfig;
import app.prefs.SharedPrefsUtil;
import app.util.ScreenUtil;
import app.util.log.LogUtils;
import com.billy.android.loading.Gloading;

/**
 * Application entry point. init() runs the setup steps in a fixed order, and some steps depend on
 * earlier ones.
 */
public class LinkPharmApplication extends AppManager {

    static {
        // Runs once when the class loads, before any activity inflates resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Recorded before super.attachBaseContext so the launch measurement starts as early as the
        // process allows.
        Statistics.recordLaunchTime();
        super.attachBaseContext(base);
    }

    private void initDatabase() {
        DatabaseManager.init();
    }

    private void initApiDomains() {
        DevMode.setServerConfig(new ServerConfig.ServerConfigBuilder()
                .setDefaultServer("正式服", DoMainInfo.getDoMainInfo(0))
                .addServer("测试服", DoMainInfo.getDoMainInfo(1))
                .addServer("RC服", DoMainInfo.getDoMainInfo(2))
                .setServerEnabled(true)
                .build());

        // Debug logging is turned off when the server check reports a valid network and turned on
        // otherwise.
        DevMode.checkServer(new ServerCallback() {
            @Override
            public void onServerChecked(boolean isNetworkValid, String message) {
                if (isNetworkValid) {
                    LogUtils.setDebug(false);
                } else {
                    LogUtils.setDebug(true);
                }

            }
        });
    }

    private void initLoadingViews() {
        Gloading.debug(false);
        Gloading.initDefault(new GlobalLoadingViewProvider());
    }

    private void initPackageContext() {
        SharedPrefsUtil.init(this, getPackageName());
        ScreenUtil.initDimens(this);
    }

    private void initAnalytics() {

        // Reads SharedPrefsUtil, so initPackageContext must already have run.
        boolean privacyAgreed = SharedPrefsUtil.get(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, Boolean.class);
        // Domain index 4 is used for a custom DevMode domain, otherwise index 3.
        AnalyticsManager.getInstance().init(
                this,
                new EventParams().put(
                        ProviderNames.SENSORS_PROVIDER_CLASS_NAME,
                        DoMainInfo.getDoMainInfo(DevMode.isCustomDomain() ? 4 : 3)),
                false,
                privacyAgreed
        );

    }

    private void initIm() {
        ImManager.Companion.getInstance().initMustInApplication(this);

    }

    private void initUmengAnalytics() {
        UMConfigure.setLogEnabled(false);

        // Only pre-initialises Umeng here, with logging switched off on the line above.
        UMConfigure.preInit(this, SecurityInfo.getInfo(0), "umeng");

    }

    /**
     * initPackageContext must come first because initAnalytics reads SharedPrefsUtil.
     */
    @Override
    public void init() {
        // Sets up prefs and screen dimensions for the steps below.
        initPackageContext();
        initDatabase();

        initApiDomains();
        initUmengAnalytics();
        initLoadingViews();
        initAnalytics();
        initIm();
    }
}
