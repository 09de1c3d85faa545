/*
 * Holds one city record as plain strings: ids, name, number, level, the parent city, brand,
 * cars_id, manager, default flag and status. Each field has a getter and setter with no checks.
 * Because id, p_id and status are strings, they must be compared with equals.
 */
package com.dralelia.model.entity;

public class CityInfoBean {
	/**
	 * Stored as text, like every other field here, even where the value looks numeric.
	 */
	private String area_level;
	private String belongto;      //对应一级城市
	private String car_brand;
	private String cars_id;
	private String city_manager;  //城市经理
	private String default_setting; //默认城市
	private String id;
	private String name;
	private String number;
	/**
	 * Kept apart from id; the two are independent fields, and nothing here links them.
	 */
	private String p_id;
	/**
	 * A plain string, so callers compare it with equals against the expected status text.
	 */
	private String status;
	public String getArea_level() {
		return area_level;
	}
	public String getBelongto() {
		return belongto;
	}
	public String getCar_brand() {
		return car_brand;
	}
	public String getCars_id() {
		return cars_id;
	}
	public String getCity_manager() {
		return city_manager;
	}
	public String getDefault_setting() {
		return default_setting;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public String getP_id() {
		return p_id;
	}
	public String getStatus() {
		return status;
	}
	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}
	public void setBelongto(String belongto) {
		this.belongto = belongto;
	}
	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}
	public void setCars_id(String cars_id) {
		this.cars_id = cars_id;
	}
	public void setCity_manager(String city_manager) {
		this.city_manager = city_manager;
	}
	public void setDefault_setting(String default_setting) {
		this.default_setting = default_setting;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
