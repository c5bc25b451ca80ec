/*
 * Reads one student from a reply map into string id, name, student number, phone number and image
 * URL.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class StudentModel {
	public String id;
	public String name;
	public String number;
	public String phoneNumber;
	public String imageUrl;

	public static StudentModel fromMap(Map<String, Object> map) {
		StudentModel model=new StudentModel();
		model.name=MapValueReader.getString(map, "studentname");
		model.id=MapValueReader.getString(map, "studentid");
		model.imageUrl=MapValueReader.getString(map, "studentimageurl");
		model.number=MapValueReader.getString(map, "studentnumber");
		// The phone number is read only under the key spelled "strudentphonenumber".
		model.phoneNumber=MapValueReader.getString(map, "strudentphonenumber");
		return model;
	}
}
