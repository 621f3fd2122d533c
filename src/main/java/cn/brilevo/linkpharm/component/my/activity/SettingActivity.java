package cn.brilevo.linkpharm.component.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.LoginSession;
import app.config.AppInfo;
import app.devmode.DevMode;
import app.my.listener.SettingClickListener;
import app.ui.BaseActivity;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

/**
 * 设置：账号管理、意见反馈、当前版本、退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = YSBNavigationBar.createPage(this, "设置");

        if (LoginSession.isLoggedIn()) {
            addRow(root, "账号管理", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingActivity.this, AcountManagementActivity.class));
                }
            });
        }
        addRow(root, "意见反馈", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
            }
        });
        addRow(root, "当前版本", AppInfo.getVersionName(), null);
        // 连续点击版本号 7 次激活开发者模式, 之后点击打开服务器选择菜单
        root.getChildAt(root.getChildCount() - 1).setOnClickListener(v -> {
            DevMode.registerTap(this);
            DevMode.showDevMenu(this, getPackageName(), button -> { });
        });

        if (LoginSession.isLoggedIn()) {
            TextView logout = new TextView(this);
            logout.setText("退出登录");
            logout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            logout.setTextColor(Color.parseColor("#FF400D"));
            logout.setGravity(Gravity.CENTER);
            logout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            params.topMargin = dp(20);
            root.addView(logout, params);
            logout.setOnClickListener(new SettingClickListener(this));
        }
        setContentView(root);
    }

    private void addRow(LinearLayout root, String title, String value, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), 0, dp(16), 0);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView valueView = new TextView(this);
        valueView.setText(listener != null ? value + " >" : value);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setTextColor(Color.parseColor("#999999"));
        row.addView(valueView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        params.topMargin = 1;
        root.addView(row, params);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
