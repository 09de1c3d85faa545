/*
 * Holds two string values taken from a carpool balance top-up reply: a status and or_id, both set
 * and read through plain accessors.
 */
package com.dralelia.model.entity;

public class BusCarBalanceBean {
	private String isTopUp;    // 拼车余额充值状态
	private String or_id;
	
	public String getIsTopUp() {
		return isTopUp;
	}
	public String getOr_id() {
		return or_id;
	}
	public void setIsTopUp(String isTopUp) {
		this.isTopUp = isTopUp;
	}
	public void setOr_id(String or_id) {
		this.or_id = or_id;
	}
}
