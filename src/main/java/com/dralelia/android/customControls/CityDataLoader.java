/*
 * Reads the region tree from the province_data.xml asset with a SAX parser and RegionXmlHandler,
 * then flattens it into lookup tables that CityPickerPopup reads and writes directly.
 * provinceNames lists province names in file order, citiesByProvince maps a province name to its
 * city names, districtsByCity maps a city name to its district names and zipcodeByDistrict maps a
 * district name to its zipcode. The selected fields start at the first province, its first city
 * and that city's first district; the popup then moves them as wheels turn.
 */
package com.dralelia.android.customControls;

import android.content.res.AssetManager;

import com.dralelia.android.region.model.CityModel;
import com.dralelia.android.region.model.DistrictModel;
import com.dralelia.android.region.model.ProvinceModel;
import com.dralelia.android.region.parser.RegionXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CityDataLoader {
	public String[] provinceNames;
    public Map<String, String[]> citiesByProvince;
    /**
     * Keyed by city name alone; a repeated city name keeps the districts of the one parsed last.
     */
    public Map<String, String[]> districtsByCity;
    /**
     * Keyed by district name alone, so a name repeated in another city keeps the zipcode parsed
     * last.
     */
    public Map<String, String> zipcodeByDistrict;
    public String selectedProvince;
    public String selectedCity;
    public String selectedDistrict;
    public String selectedZipcode;
    
    /**
     * Owner popup; load reads its context to reach the assets.
     */
    final CityPickerPopup picker;
    /**
     * Maps start empty and load does not clear them, so a second load overwrites matching keys.
     * District and zipcode start empty while province and city stay null until a load sets them.
     */
    public CityDataLoader(CityPickerPopup picker) {
		this.picker = picker;
		citiesByProvince = new HashMap<String, String[]>();
        districtsByCity = new HashMap<String, String[]>();
        zipcodeByDistrict = new HashMap<String, String>();
        
        selectedDistrict = "";
        selectedZipcode = "";
    }
	public void load()
	{
		// Any Throwable below, from a missing asset to bad XML, is printed and swallowed, leaving
		// the fields as they were or partly filled.
		AssetManager asset = picker.context.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            RegionXmlHandler handler  = new RegionXmlHandler();
            // The handler collects every province with its cities and districts during this one
            // call.
            parser.parse(input, handler);
            input.close();
			// 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getProvinces();
            if (provinceList !=null && !provinceList.isEmpty()) {
            	selectedProvince = provinceList.get(0).getName();
            	List<CityModel> cityList = provinceList.get(0).getCities();
            	if (cityList !=null && !cityList.isEmpty()) {
            		selectedCity = cityList.get(0).getName();
            		List<DistrictModel> districtList = cityList.get(0).getDistricts();
                    // Assumes the first city has a district; if not, get(0) throws and the catch
                    // ends the load before the tables below are built.
                    selectedDistrict = districtList.get(0).getName();
                    selectedZipcode = districtList.get(0).getZipcode();
				}
            }
            // The handler's list is never null, so this runs even for an empty file and gives a
            // zero-length array.
            provinceNames = new String[provinceList.size()];
            // 遍历所有省的数据
            for (int i = 0; i < provinceList.size(); i++) {
            	// Index i here is item i on the province wheel.
            	provinceNames[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCities();
                // City names keep file order, so a city's index here matches its position on the
                // city wheel.
                String[] cityNames = new String[cityList.size()];
                // 遍历省下面的所有市的数据
                for (int j = 0; j < cityList.size(); j++) {
                	cityNames[j] = cityList.get(j).getName();
                	List<DistrictModel> districtList = cityList.get(j).getDistricts();
                	String[] distrinctNameArray = new String[districtList.size()];
                	DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                	// 遍历市下面所有区/县的数据
                	for (int k = 0; k < districtList.size(); k++) {
                		// 区/县对于的邮编，保存到zipcodeByDistrict
                		zipcodeByDistrict.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                		
                		DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                		distrinctArray[k] = districtModel;
                		distrinctNameArray[k] = districtModel.getName();
					}

                	// 市-区/县的数据，保存到districtsByCity
                	districtsByCity.put(cityNames[j], distrinctNameArray);
                }
                
                // 省-市的数据，保存到citiesByProvince 
                citiesByProvince.put(provinceList.get(i).getName(), cityNames);
            }
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
/**
 * Runs the same parse, defaults and table fill as load().
 */
public void load(String province)
	{
		AssetManager asset = picker.context.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            RegionXmlHandler handler  = new RegionXmlHandler();
            parser.parse(input, handler);
            input.close();
			// 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getProvinces();
            if (provinceList !=null && !provinceList.isEmpty()) {
            	selectedProvince = provinceList.get(0).getName();
            	List<CityModel> cityList = provinceList.get(0).getCities();
            	if (cityList !=null && !cityList.isEmpty()) {
            		selectedCity = cityList.get(0).getName();
            		List<DistrictModel> districtList = cityList.get(0).getDistricts();
                    selectedDistrict = districtList.get(0).getName();
                    selectedZipcode = districtList.get(0).getZipcode();
				}
            }
            provinceNames = new String[provinceList.size()];
            // 遍历所有省的数据
            for (int i = 0; i < provinceList.size(); i++) {
            	provinceNames[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCities();
                String[] cityNames = new String[cityList.size()];
                // 遍历省下面的所有市的数据
                for (int j = 0; j < cityList.size(); j++) {
                	cityNames[j] = cityList.get(j).getName();
                	List<DistrictModel> districtList = cityList.get(j).getDistricts();
                	String[] distrinctNameArray = new String[districtList.size()];
                	DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                	// 遍历市下面所有区/县的数据
                	for (int k = 0; k < districtList.size(); k++) {
                		// 区/县对于的邮编，保存到zipcodeByDistrict
                		zipcodeByDistrict.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                		
                		DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                		distrinctArray[k] = districtModel;
                		distrinctNameArray[k] = districtModel.getName();
					}

                	// 市-区/县的数据，保存到districtsByCity
                	districtsByCity.put(cityNames[j], distrinctNameArray);
                }
                
                // 省-市的数据，保存到citiesByProvince 
                citiesByProvince.put(provinceList.get(i).getName(), cityNames);
            }
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
