package pay.core;

import android.app.Activity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.payment.PaymentManager;
import pay.base.Order;
import pay.base.PayOrderBase;
import pay.base.ThirdPartyOrder;

/**
 * 一种支付方式的支付流程（由 PaymentManager 按状态推进）
 *
 * @param <T> 该支付方式从服务端取得的支付信息
 */
public abstract class BasePayment<T extends PayOrderBase> {

	public Activity activity;

	public BasePayment(Activity activity) {
		this.activity = activity;
	}

	/** 取支付信息时要解析成的类，即 T */
	public Class getPayClass() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class) arg;
			}
		}
		return PayOrderBase.class;
	}

	/**
	 * 拿到支付信息后调起支付
	 *
	 * @return true 表示已接管（异步结束时调用 paySuccess / payFailed），false 表示流程直接继续
	 */
	public abstract boolean pay(T payOrder);

	/** 下单完成后调用；返回 true 表示已接管 */
	public abstract boolean payWithThirdParty(ThirdPartyOrder thirdPartyOrder);

	/** 查询到支付状态后调用；返回 true 表示已接管 */
	public abstract boolean payWithOrder(Order order);

	/** 支付完成，继续查询支付状态 */
	public void paySuccess() {
		PaymentManager.advance();
	}

	/** 支付失败 / 取消 */
	public void payFailed(String message) {
		PaymentManager.failWith(message);
	}
}
