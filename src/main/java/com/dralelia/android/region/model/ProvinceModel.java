/*
 * One province's name and its list of CityModel entries, filled by RegionXmlHandler.
 */
package com.dralelia.android.region.model;

import java.util.List;

/**
 * 省model
 */
public class ProvinceModel {

	private String name;
	private List<CityModel> cities;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setCities(List<CityModel> cities) {
		this.cities = cities;
	}
	/**
	 * Null until setCities runs; the handler sets a fresh list per province.
	 */
	public List<CityModel> getCities() {
		return cities;
	}
	
	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cities+ "]";
	}
}
