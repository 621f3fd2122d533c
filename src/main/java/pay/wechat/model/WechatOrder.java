/*
 * Holds a WeChat payment order read from a map, delegating to the base implementation before
 * copying the "package" entry into packageValue.
 */
package pay.wechat.model;

import pay.base.PayOrderBase;

import java.util.Map;

public class WechatOrder extends PayOrderBase {
	public String appid;
	public String partnerid;
	public String prepayid;
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;

	/**
	 * package 是 Java 关键字，不能作为字段名，从 map 中读取到 packageValue。
	 *
	 * @param map 订单数据
	 */
	@Override
	public void setModelByMap(Map map) {
		super.setModelByMap(map);
		// Without the key, packageValue keeps its prior value.
		if (map.containsKey("package")) {
			this.packageValue = (String) map.get("package");
		}
	}
}
