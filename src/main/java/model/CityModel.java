/*
 * Holds a city name and its DistrictModel list, set by the two-argument constructor or the
 * setters; each ProvinceModel holds a list of these.
 */
package model;

import java.util.List;

public class CityModel {
	private String name;
	private List<DistrictModel> districtList;
	
	public CityModel(){
		
	}

	public CityModel(String name, List<DistrictModel> districtList) {
		super();
		this.name = name;
		this.districtList = districtList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	@Override
	public String toString() {
		// The districts print through each DistrictModel's own toString.
		return "CityModel [name=" + name + ", districtList=" + districtList
				+ "]";
	}
	 
}
