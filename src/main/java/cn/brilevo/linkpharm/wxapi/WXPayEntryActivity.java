/*
 * Receives the WeChat SDK's callback after a payment. onCreate builds an API handle and passes the
 * launching intent to handleIntent, which dispatches to onReq or onResp. onResp packs a payment
 * response into a broadcast that only this app's package receives, then closes the screen. The
 * lifecycle overrides wrap each super call with ActivityInfo trace calls.
 */
package cn.brilevo.linkpharm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.brilevo.linkpharm.base.info.SecurityInfo;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Instrumented
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    public IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(WXPayEntryActivity.class.getName());
    	super.onCreate(savedInstanceState);

        // The second argument is the id the SDK handle is created with, read from SecurityInfo.
        // handleIntent must run after the handle exists because it parses the intent that launched
        // this Activity.
        api = WXAPIFactory.createWXAPI(this, SecurityInfo.getInfo(1), false);
        api.handleIntent(getIntent(), this);
        ActivityInfo.endTraceActivity(WXPayEntryActivity.class.getName());
	}

	@Override
	public void onReq(BaseReq req) {
		String info = "微信请求1req="+req; // 微信请求信息
	}

	@Override
	public void onResp(BaseResp resp) {
		String info = "微信返回结果errCode="+resp.errCode+", errStr="+resp.errStr; // 微信返回信息
		// Only payment responses are rebroadcast; any other response type falls through to finish
		// without sending anything.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// toBundle copies the response fields, such as errCode, into extras so the receiver
			// can rebuild the result from the intent.
			resp.toBundle(bundle);
			intent.putExtras(bundle);
			intent.setAction("linkpharm_wechat_ACTION_PAY_RESULT");
			// Setting the package limits delivery to receivers inside this app, which must listen
			// for the same action string.
			intent.setPackage(getPackageName());
			//调用本应用广播
			sendBroadcast(intent);
		}

		// Runs for every response type, so this screen never stays open after a callback.
		this.finish(); // 关闭这个activity
	}
	@Override
	public void finish() {
		super.finish();
		// Placing the trace call in finish records it on every close path, including the one in
		// onResp.
		ActivityInfo.finishActivity(WXPayEntryActivity.class.getName());
	}
	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(WXPayEntryActivity.class.getName());
		super.onPause();
		ActivityInfo.endPauseActivity(WXPayEntryActivity.class.getName());
	}
	@Override
	public void onRestart() {
		ActivityInfo.onReStartTrace(WXPayEntryActivity.class.getName());
		super.onRestart();
	}
	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(WXPayEntryActivity.class.getName());
		super.onResume();
		ActivityInfo.endResumeTrace(WXPayEntryActivity.class.getName());
	}
	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(WXPayEntryActivity.class.getName());
		super.onStart();
		ActivityInfo.endStartTrace(WXPayEntryActivity.class.getName());
	}
	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
