package app.payment.core.provider;

import app.payment.core.handler.PayHandler;

/**
 * 提供支付接口的实现（如 OrderApi::new）
 */
public interface PaymentProvider {

    PayHandler getPayHandler();
}
