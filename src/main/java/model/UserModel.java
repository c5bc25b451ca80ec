/*
 * Parses a user profile from a reply map: a numeric user id and strings for names, contact
 * details, sex, address, school name and id, and class name. Being Serializable lets it go into a
 * Bundle or Intent.
 */
package model;

import app.util.MapValueReader;

import java.io.Serializable;
import java.util.Map;

public class UserModel implements Serializable{
	public int userId;
	public String username;
	public String realName;
	public String phoneNumber;
	public String picUrl;

	public String email;
	public String qqNumber;
	public String wxNumber;
	
	public String sex;
	public String address;
	public String locationSchool;
	public String locationSchoolId;
	//班级名字
	public String className="";

	public static UserModel fromMap(Map<String, Object> map) {
		UserModel model=new UserModel();
		// Only the user id is read as an int; every other field is read as a string.
		model.userId=MapValueReader.getInt(map, "userid");
		model.username=MapValueReader.getString(map, "username");
		model.realName=MapValueReader.getString(map, "realname");
		model.picUrl=MapValueReader.getString(map, "picurl");
		model.phoneNumber=MapValueReader.getString(map, "phonenumber");
		model.email=MapValueReader.getString(map, "email");
		model.qqNumber=MapValueReader.getString(map, "qqnumber");
		model.wxNumber=MapValueReader.getString(map, "wxnumber");
		model.sex=MapValueReader.getString(map, "sex");
		model.address=MapValueReader.getString(map, "address");
		model.locationSchool=MapValueReader.getString(map, "locationschool");
		model.locationSchoolId=MapValueReader.getString(map, "locationschoolid");
		// The field's "" default is overwritten here by whatever is read under "class".
		model.className=MapValueReader.getString(map, "class");
		return model;
	}
}
