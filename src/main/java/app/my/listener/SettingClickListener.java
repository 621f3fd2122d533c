/*
 * Click handler for a settings screen button that calls LoginSession.logoutAndRestart, placed
 * between two analytics tracking steps.
 */
package app.my.listener;

import android.view.View;

import app.account.LoginSession;

import cn.brilevo.linkpharm.component.my.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class SettingClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The MethodInfo enter and end calls bracket the logout and must stay paired; the Sensors
        // click is tracked only after the logout returns, so an exception from the logout would
        // skip both later calls.
        MethodInfo.onClickEventEnter(view, SettingActivity.class);
        LoginSession.logoutAndRestart();
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
