package pay.base;

import app.stack.model.BaseModel;

/**
 * 订单信息
 */
public final class Order extends BaseModel {
	public String orderSn;/*交易订单号*/
	public int orderUId;/*平台订单ID*/
	public int state;/*订单状态*/
	public double price;/*订单总金额*/

	public static class OrderStatus {
		public static final int STATE_NEW = 0;/*订单生成*/
		public static final int STATE_PAID = 1;/*支付已完成*/
		public static final int STATE_CANCELLED = 9;/*支付已取消*/
	}
}
