package app.payment.request;

import app.stack.model.BaseModel;

/**
 * 下单请求参数的基类（经 Intent 传递，toMap() 作为下单参数）
 */
public class PaymentRequest extends BaseModel {
}
