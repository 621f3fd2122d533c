/*
 * Holds one payment order: the payment methods offered, the amount paid through a third party and
 * the seconds left to pay, with each method carrying an id, name and status.
 */
package app.payment.order;

import app.stack.model.BaseModel;

import java.util.List;

public class PayOrder extends BaseModel {

    public List<PayMethod> payConfigList; // 支付配置信息
    public double thirdPartyPay;          // 第三方支付金额
    public long secondsLeft;              // 付款倒计时（秒）

    public static class PayMethod extends BaseModel {
        public int payId;      // 支付 ID
        public String payName; // 支付名称
        public int status;     // 状态
    }
}
