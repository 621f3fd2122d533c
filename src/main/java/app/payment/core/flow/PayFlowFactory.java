package app.payment.core.flow;

import android.app.Activity;

import pay.alipay.ui.AlipayPayment;
import pay.common.PaymentType;
import pay.core.BasePayment;
import pay.wechat.ui.WechatPayment;

/**
 * 按支付方式创建支付流程
 */
public final class PayFlowFactory {

    public static BasePayment create(PaymentType payType, Activity activity) {
        if (payType == null) {
            return null;
        }
        switch (payType.id) {
            case 1:
            case 3:
                return new WechatPayment(activity);
            case 2:
                return new AlipayPayment(activity);
            default:
                return null;
        }
    }
}
