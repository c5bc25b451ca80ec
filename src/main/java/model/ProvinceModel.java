/*
 * Top of a three-level place tree: a province name with its CityModel list, each city holding
 * DistrictModel entries; toString nests the cities' own output.
 */
package model;

import java.util.List;

public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;
	
	public ProvinceModel(){
		
	}
	public ProvinceModel(String name, List<CityModel> cityList) {
		super();
		this.name = name;
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
	
	public List<CityModel> getCityList() {
		return cityList;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}
	
	
}
