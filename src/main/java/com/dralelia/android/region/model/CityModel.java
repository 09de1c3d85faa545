/*
 * One city's name and its district list, as RegionXmlHandler fills them from the region XML.
 */
package com.dralelia.android.region.model;

import java.util.List;

public class CityModel {
	private String name;
	private List<DistrictModel> districts;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDistricts(List<DistrictModel> districts) {
		this.districts = districts;
	}
	/**
	 * Null until setDistricts runs; the handler sets a fresh list for each city.
	 */
	public List<DistrictModel> getDistricts() {
		return districts;
	}

	
	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districts + "]";
	}
	
	
}
