/*
 * A district's name and zipcode; RegionXmlHandler fills one per district element and
 * CityDataLoader copies them into its lookup tables.
 */
package com.dralelia.android.region.model;

/**
 * 区县
 */
public class DistrictModel {
	private String name;
	private String zipcode;
	
	/**
	 * Used by the handler, which sets both fields from attributes.
	 */
	public DistrictModel() {
	}
	public DistrictModel(String name,String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}
	
}
