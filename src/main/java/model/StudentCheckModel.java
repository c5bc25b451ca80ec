/*
 * Reads one student entry from a reply map into strings for name, id, picture, image URL, class
 * name, real name and check type.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class StudentCheckModel {
	public String name;
	public String pic;
	public String id;
	public String className;
	public String imageUrl;
	public String checkType;
	public String realName;

	public static StudentCheckModel fromMap(Map<String, Object> map) {
		StudentCheckModel model=new StudentCheckModel();
		model.name=MapValueReader.getString(map, "studentname");
		model.id=MapValueReader.getString(map, "studnetid");
		// The id is read under "studnetid" first, and when that gives an empty string it is read
		// again under "studentid", so either key fills it.
		if (model.id.equals("")) {
			model.id=MapValueReader.getString(map, "studentid");
		}
		model.pic=MapValueReader.getString(map, "studentpic");
		model.imageUrl=MapValueReader.getString(map, "studentimageurl");
		model.className=MapValueReader.getString(map, "classname");
		// realName comes from "studnetname", a key other than the one name uses.
		model.realName=MapValueReader.getString(map, "studnetname");
		model.checkType=MapValueReader.getString(map, "checttype");
		return model;
	}
}
