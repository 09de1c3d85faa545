/*
 * Holds the three string values returned when a rental car is booked: carrentId, ddhNumber and
 * moneys. Each field is set and read through its own plain accessor.
 */
package com.dralelia.model.entity;

/***
 * 车辆租赁预订车返回实体类
 *
 */
public class CarRentalBean {
	private String carrentId;
	private String ddhNumber;
	private String moneys;
	
	public String getCarrentId() {
		return carrentId;
	}
	
	public String getDdhNumber() {
		return ddhNumber;
	}
	
	public String getMoneys() {
		return moneys;
	}
	
	public void setCarrentId(String carrentId) {
		this.carrentId = carrentId;
	}
	
	public void setDdhNumber(String ddhNumber) {
		this.ddhNumber = ddhNumber;
	}
	
	public void setMoneys(String moneys) {
		this.moneys = moneys;
	}
	
}
