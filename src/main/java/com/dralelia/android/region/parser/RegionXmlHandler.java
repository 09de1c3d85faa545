/*
 * SAX handler that builds a province, city and district tree from element names and attributes
 * alone, ignoring text content. startElement begins a fresh model for each element, and endElement
 * appends the finished one to its parent. Districts must therefore nest inside cities and cities
 * inside provinces.
 */
package com.dralelia.android.region.parser;

import com.dralelia.android.region.model.CityModel;
import com.dralelia.android.region.model.DistrictModel;
import com.dralelia.android.region.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RegionXmlHandler extends DefaultHandler {

	/**
	 * 所有省
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	/**
	 * The models the open elements write into; each is replaced when its element starts.
	 */
	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	public void characters(char[] ch, int start, int length) {
	}

	public void endElement(String uri, String localName, String qName) {

		// Appending on end keeps file order in every list.
		if (qName.equals("district")) {
			currentCity.getDistricts().add(currentDistrict);
		} else if (qName.equals("city")) {
			currentProvince.getCities().add(currentCity);
		} else if (qName.equals("province")) {
			provinces.add(currentProvince);
		}

	}

	public void startDocument() {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			// The name is read by position, as the first attribute, not by attribute name.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCities(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistricts(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			// The zipcode is the district's second attribute.
			currentDistrict.setZipcode(attributes.getValue(1));
		}

	}

}
