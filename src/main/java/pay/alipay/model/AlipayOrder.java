/*
 * Alipay order whose payment string is passed to the Alipay SDK.
 */
package pay.alipay.model;

import pay.base.PayOrderBase;

public class AlipayOrder extends PayOrderBase {
	/**
	 * 待支付的订单信息
	 */
	public String orderInfo;
}
