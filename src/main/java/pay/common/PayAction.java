/*
 * Holds the broadcast action string for WeChat payment results.
 */
package pay.common;

public class PayAction {

	/**
	 * 微信支付结果广播的 action
	 */
	public static final String WECHAT_PAY_ACTION = "linkpharm_wechat_ACTION_PAY_RESULT";
}
