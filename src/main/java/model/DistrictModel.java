/*
 * Holds a district name and zip code, set by the two-argument constructor or the setters;
 * CityModel keeps lists of these.
 */
package model;

public class DistrictModel {
	private String name;
	private String zipcode;
	
	public DistrictModel(){
		
	}
	public DistrictModel(String name, String zipcode) {
		super();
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
