package pay.wechat.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.base.Order;
import pay.base.ThirdPartyOrder;
import pay.common.PayAction;
import pay.core.BasePayment;
import pay.wechat.model.WechatOrder;

public class WechatPayment extends BasePayment<WechatOrder> {
	public PayResultReceiver wechatReceiver;
	public final int ERROR_WECHAT_MISSING = 10;
	public final int ERROR_SEND_FAILED = 11;
	public final int ERROR_EXCEPTION = 12;

	public WechatPayment(Activity activity) {
		super(activity);
	}

	@Override
	public boolean pay(WechatOrder payOrder) {
		final String appId = payOrder.appid;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
		api.registerApp(appId);
		// A receiver left from an earlier pay() call is removed first, so repeated payments never
		// deliver one result to several receivers.
		final boolean alreadyRegistered = null != wechatReceiver;
		if (alreadyRegistered) {
			activity.unregisterReceiver(wechatReceiver);
		}
		wechatReceiver = new PayResultReceiver();
		IntentFilter payFilter = new IntentFilter(PayAction.WECHAT_PAY_ACTION);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(wechatReceiver, payFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(wechatReceiver, payFilter);
		}
		// The lifecycle callback is added only on the first registration. When the owning activity
		// is destroyed, it drops the receiver and removes itself.
		if (!alreadyRegistered) activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity == WechatPayment.this.activity) {
					if (null != wechatReceiver) {
						activity.unregisterReceiver(wechatReceiver);
						wechatReceiver = null;
					}
					activity.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}
		});
		// This check runs after registration so the error broadcast from sendError reaches
		// PayResultReceiver.
		if (!api.isWXAppInstalled()) {
			sendError(ERROR_WECHAT_MISSING);
			return false;
		}
		try {

			PayReq request = new PayReq();
			request.appId = payOrder.appid;
			request.partnerId = payOrder.partnerid;
			request.prepayId = payOrder.prepayid;
			request.packageValue = payOrder.packageValue;
			request.nonceStr = payOrder.noncestr;
			request.timeStamp = payOrder.timestamp;
			request.sign = payOrder.sign;
			if (!api.sendReq(request)) {
				sendError(ERROR_WECHAT_MISSING);
				return false;
			}
		} catch (Exception e) {
			sendError(ERROR_WECHAT_MISSING);
			e.printStackTrace();
		}
		// The outcome arrives later through PayResultReceiver, not through this return value.
		return true;
	}

	/**
	 * Failures go through the same broadcast as real results. setPackage keeps the broadcast
	 * inside this app. Any code other than ERR_OK or ERR_USER_CANCEL ends in payFailed("微信支付失败").
	 */
	private void sendError(int code) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only errCode is carried through toBundle/fromBundle; the overrides just satisfy the
		// abstract class.
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 0;
			}

			@Override
			public boolean checkArgs() {
				return false;
			}
		};
		resp.errCode = code;
		resp.toBundle(bundle);
		intent.putExtras(bundle);
		intent.setAction(PayAction.WECHAT_PAY_ACTION);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}

	/**
	 * This payment type does not support third-party orders and always returns false.
	 */
	@Override
	public boolean payWithThirdParty(ThirdPartyOrder thirdPartyOrder) {
		return false;
	}

	@Override
	public boolean payWithOrder(Order order) {
		return false;
	}

	public class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PayAction.WECHAT_PAY_ACTION.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return 0;
					}

					@Override
					public boolean checkArgs() {
						return false;
					}
				};
				resp.fromBundle(bundle);
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					paySuccess();
				} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					payFailed("用户取消");
				} else {
					payFailed("微信支付失败");
				}
			}
		}
	}
}
