package cn.brilevo.linkpharm.component.my.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.auth.activity.ForgetPwActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.prefs.SharedPrefsUtil;
import lib.kit.ui.drawable.shape.RoundDrawable;
import app.util.ScreenUtil;

/**
 * Shows the masked phone number saved in preferences and opens the password reset screen.
 */
public class AcountManagementActivity extends BaseActivity {
    public YSBNavigationBar navBar;
    public TextView phoneView;
    public TextView resetPasswordView;
    public TextView unusedTextView;
    public Drawable backgroundDrawable;
    public Drawable buttonDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This trace start pairs with endTraceActivity at the end of onCreate, so the end call
        // must stay last.
        ActivityInfo.startTraceActivity(AcountManagementActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_acount_management);

        navBar = findViewById(R.id.nav_acountmanage);
        phoneView = findViewById(R.id.usertellphone);
        resetPasswordView = findViewById(R.id.resetPassword);

        backgroundDrawable = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(this, 6f))
                .solidColor(getResources().getColor(R.color._ffffff))
                .build();

        navBar.setupDefault();
        navBar.setTitle("账号管理");

        findViewById(R.id.ll_content).setBackground(backgroundDrawable);

        String phone = SharedPrefsUtil.get("flag_phone", String.class);
        phoneView.setText(maskPhone(phone));

        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AcountManagementActivity.class);
                // The simple class name is passed as the source of the launch.
                ForgetPwActivity.Companion.launch(v.getContext(),AcountManagementActivity.this.getClass().getSimpleName());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ActivityInfo.endTraceActivity(AcountManagementActivity.class.getName());
    }

    /**
     * Masks the middle four digits, e.g. "12345678901" becomes "123****8901". The pattern is not
     * anchored, so it rewrites any run of 11 digits. Text with fewer digits is returned unchanged.
     */
    private String maskPhone(String phone) {
        // 通过正则表达式将phone中间四位数字替换成*号
        String regex = "(\\d{3})\\d{4}(\\d{4})";
        return phone.replaceAll(regex, "$1****$2");
    }
}
