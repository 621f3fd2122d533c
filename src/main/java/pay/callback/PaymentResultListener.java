package pay.callback;

import pay.common.PayResultCode;

public interface PaymentResultListener {

	/**
	 * @param requestCode 请求码
	 * @param resultCode  支付结果码
	 * @param message     结果信息
	 */
	void onPayResult(int requestCode, @PayResultCode int resultCode, String message);
}
