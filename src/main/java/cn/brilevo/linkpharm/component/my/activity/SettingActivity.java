package cn.brilevo.linkpharm.component.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.LoginSession;
import app.config.AppInfo;
import app.devmode.DevMode;
import app.my.listener.SettingClickListener;
import app.ui.BaseActivity;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

/**
 * 设置：账号管理、意见反馈、当前版本、退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_setting);
        YSBNavigationBar navBar = findViewById(R.id.nav_setting);
        navBar.setTitle("设置");

        View accountRow = findViewById(R.id.ll_account_management);
        View logout = findViewById(R.id.tv_logout);
        int loggedInVisibility = LoginSession.isLoggedIn() ? View.VISIBLE : View.GONE;
        accountRow.setVisibility(loggedInVisibility);
        logout.setVisibility(loggedInVisibility);
        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AcountManagementActivity.class));
            }
        });
        findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText(AppInfo.getVersionName());
        // 连续点击版本号 7 次激活开发者模式, 之后点击打开服务器选择菜单
        findViewById(R.id.ll_version).setOnClickListener(v -> {
            DevMode.registerTap(this);
            DevMode.showDevMenu(this, getPackageName(), button -> { });
        });
        logout.setOnClickListener(new SettingClickListener(this));
    }
}
