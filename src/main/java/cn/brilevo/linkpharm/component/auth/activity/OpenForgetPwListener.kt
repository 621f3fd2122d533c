/*
 * Handles a click by opening the forgot-password screen with the login screen's simple class name,
 * wrapping the launch in enter and end tracing calls and then tracking the click.
 */
package cn.brilevo.linkpharm.component.auth.activity

import android.view.View
import com.welvilio.agent.android.engine.external.Instrumented
import com.welvilio.agent.android.engine.external.MethodInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Instrumented
object OpenForgetPwListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Enter and end calls stay paired around the launch.
        MethodInfo.onClickEventEnter(v, LoginActivity::class.java)
        ForgetPwActivity.launch(v.context, LoginActivity::class.java.simpleName)
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
