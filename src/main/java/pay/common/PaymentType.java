/*
 * Lists the supported payment methods, each with a numeric id, display name and drawable logo id.
 * getPaymentType maps a stored id back to its constant.
 */
package pay.common;

import com.ysb.payment.R;

public enum PaymentType {
	/**
	 * The unknown type has logo id 0, as do entries built with the shorter constructors.
	 */
	PAY_TYPE_UNKNOW(-1, "未知支付方式", 0),
	PAY_TYPE_WECHAT(1, " 微信支付", R.drawable.ic_wechat_pay),
	PAY_TYPE_ALIPAY(2, "支付宝", R.drawable.ic_alipay),
	/*小程序微支付*/
	PAY_TYPE_WECHAT_LITTLE_PROGRAM(3, " 微信小程序支付", R.drawable.ic_wechat_pay);

	public final int id;
	public final String name;
	public final int logoResourceId;

	PaymentType(int id) {
		this.id = id;
		this.name = null;
		this.logoResourceId = 0;
	}

	/**
	 * Linear scan over values(); for example 2 gives PAY_TYPE_ALIPAY, and an unmatched 5 gives
	 * PAY_TYPE_UNKNOW.
	 */
	public static PaymentType getPaymentType(int id) {
		for (PaymentType type : PaymentType.values()) {
			if (type.id == id) {
				return type;
			}
		}
		return PAY_TYPE_UNKNOW;
	}

	PaymentType(int id, String name) {
		this.id = id;
		this.name = name;
		this.logoResourceId = 0;
	}

	PaymentType(int id, String name, int logoResourceId) {
		this.id = id;
		this.name = name;
		this.logoResourceId = logoResourceId;
	}
}
