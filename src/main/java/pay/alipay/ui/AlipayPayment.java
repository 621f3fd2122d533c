/*
 * Runs an Alipay SDK payment and reports the outcome through the base class's paySuccess and
 * payFailed callbacks. pay starts a new thread that calls payV2 with the order's string. It wraps
 * the returned map in an AlipayResult and posts it as a WHAT_PAY_RESULT message to PayHandler.
 * PayHandler maps the result status to success, cancellation or failure. A missing order string or
 * an exception in the thread is reported through payFailed on the activity's UI thread instead.
 */
package pay.alipay.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import pay.alipay.model.AlipayOrder;
import pay.alipay.model.AlipayResult;
import pay.base.Order;
import pay.base.ThirdPartyOrder;
import pay.core.BasePayment;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AlipayPayment extends BasePayment<AlipayOrder> {

	public static final String SUCCESS_CODE = "9000";/*成功*/
	public static final String CANCEL_CODE = "6001";/*取消*/
	public static final int WHAT_PAY_RESULT = 1001;

	public AlipayPayment(Activity activity) {
		super(activity);
	}

	/**
	 * Handler() binds to the Looper of the thread constructing this payment, so results are
	 * handled on that thread.
	 */
	public PayHandler handler = new PayHandler(this);


	@Override
	public boolean pay(final AlipayOrder order) {

		try {
			// payV2 returns its result map directly, so it runs on a new thread and the result is
			// posted back.
			Runnable payRunnable = () -> {
				try {
					if (null == activity) {
						return;
					}
					PayTask aliPay = new PayTask(activity);
					if (order.orderInfo == null) {
						activity.runOnUiThread(() -> payFailed("获取支付宝支付信息失败"));
						return;
					}

					Map<String, String> map = aliPay.payV2(order.orderInfo, true);
					AlipayResult payResult = new AlipayResult(map);
					Log.e("acmePayment", activity.getClass().getName() + " | " + map.toString());
					// Posting through the handler moves result handling off the worker thread.
					sendResult(WHAT_PAY_RESULT, payResult);
				} catch (Exception e1) {
					e1.printStackTrace();
					activity.runOnUiThread(() -> payFailed("支付宝支付异常"));
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} catch (Exception e) {
			e.printStackTrace();
			payFailed("支付宝支付异常");
		}
		// True only means the thread was started; the outcome arrives later through the callbacks,
		// even after the catch reports a failure.
		return true;
	}

	private void sendResult(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	@Override
	public boolean payWithThirdParty(ThirdPartyOrder thirdPartyOrder) {
		return false;
	}

	@Override
	public boolean payWithOrder(Order order) {
		return false;
	}

	public static class PayHandler extends Handler {

		/**
		 * A weak reference lets the payment be collected while a message is still queued;
		 * handleMessage then drops that message.
		 */
		public WeakReference<AlipayPayment> paymentRef;

		public PayHandler(AlipayPayment payment) {
			super();
			paymentRef = new WeakReference<>(payment);
		}

		@Override
		public void handleMessage(Message msg) {
			AlipayPayment payment = paymentRef.get();
			if (null == payment) {
				return;
			}
			if (msg.what != WHAT_PAY_RESULT) {
				return;
			}
			AlipayResult result = (AlipayResult) msg.obj;
			if (null == result) {
				payment.payFailed("支付宝支付失败");
				return;
			}
			// For example, status 9000 gives paySuccess, 6001 gives a user-cancelled failure, and
			// any other value or null gives a generic failure.
			if (SUCCESS_CODE.equals(result.resultStatus)) {
				payment.paySuccess();
			} else if (CANCEL_CODE.equals(result.resultStatus)) {
				payment.payFailed("用户取消");
			} else {
				payment.payFailed("支付宝支付失败");
			}
		}
	}
}
