/*
 * Business categories of an order, each tagged with an integer code.
 */
package pay.common;

import java.io.Serializable;

public enum BusinessType implements Serializable {
	UNKNOW(-1),
	NORMAL(0),/*普通*/
	SECOND_KILL(1),/*秒杀*/
	SECOND_NEW_PEOPLE(2);/*秒杀新人专享*/

	public final int value;


	BusinessType(int value) {
		this.value = value;
	}

	/**
	 * Scans every constant; for example 1 returns SECOND_KILL, and 7 matches none and returns
	 * UNKNOW.
	 */
	public BusinessType getBusinessType(int type) {
		for (BusinessType businessType : BusinessType.values()) {
			if (businessType.value == type) {
				return businessType;
			}
		}
		return UNKNOW;
	}

}
