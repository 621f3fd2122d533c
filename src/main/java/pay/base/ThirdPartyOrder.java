/*
 * Third-party order holding a payment link and numeric order id.
 */
package pay.base;

import app.stack.model.BaseModel;

/**
 * 第三方支付订单
 */
public final class ThirdPartyOrder extends BaseModel {
	public String thirdPartyPay;// 付款链接
	public int orderUid;// 第三方订单号
}
