package pay.base;

import app.stack.model.BaseModel;

/**
 * 支付订单
 */
public class PayOrderBase extends BaseModel {
}
