/*
 * Describes one selectable vehicle type: its code and name, four price strings, a notice, nubmer
 * and a boolean choice flag. All values arrive through the single constructor and can be changed
 * afterwards through the setters. setChoose lets a list of these objects mark which entry is
 * currently picked, while the other fields stay as given. toString joins every field into one
 * line, which helps when logging.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 车辆类型对象
 * 
 */
public class CarType implements Serializable{
	private String type;
	private String name;
	private String start_money;
	private String time_money;
	private String distance_money;
	private String predict_money;
	/**
	 * The only non-String field, and the only value here whose meaning changes after construction,
	 * through setChoose.
	 */
	private boolean isChoose;
	private String nubmer;
	private String notice;


	/**
	 * Six of the nine parameters are consecutive Strings, so swapping two arguments, such as
	 * start_money and time_money, still compiles but stores the prices in the wrong fields. The
	 * order is type, name, start, time, distance, predict, isChoose, nubmer, notice.
	 */
	public CarType(String type, String name, String start_money,
				   String time_money, String distance_money, String predict_money,
				   boolean isChoose, String nubmer, String notice) {
		super();
		this.type = type;
		this.name = name;
		this.start_money = start_money;
		this.time_money = time_money;
		this.distance_money = distance_money;
		this.predict_money = predict_money;
		this.isChoose = isChoose;
		this.nubmer = nubmer;
		this.notice = notice;
	}

	public String getDistance_money() {
		return distance_money;
	}

	public String getName() {
		return name;
	}

	public String getNotice() {
		return notice;
	}

	public String getNubmer() {
		return nubmer;
	}

	public String getPredict_money() {
		return predict_money;
	}

	public String getStart_money() {
		return start_money;
	}

	public String getTime_money() {
		return time_money;
	}

	public String getType() {
		return type;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public void setDistance_money(String distance_money) {
		this.distance_money = distance_money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setNubmer(String nubmer) {
		this.nubmer = nubmer;
	}

	public void setPredict_money(String predict_money) {
		this.predict_money = predict_money;
	}

	public void setStart_money(String start_money) {
		this.start_money = start_money;
	}

	public void setTime_money(String time_money) {
		this.time_money = time_money;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The output contains every field, including isChoose as true or false.
		return "CarType [type=" + type + ", name=" + name + ", start_money="
				+ start_money + ", time_money=" + time_money
				+ ", distance_money=" + distance_money + ", predict_money="
				+ predict_money + ", isChoose=" + isChoose+",number"+nubmer+",notice"+notice+"]";
	}

}
