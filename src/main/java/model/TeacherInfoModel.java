/*
 * Reads a teacher's name, subject and avatar URL from a reply map; TeacherInfoFragment shows all
 * three.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class TeacherInfoModel {
	public String name;
	public String subject;
	public String imageUrl;

	public static TeacherInfoModel fromMap(Map<String, Object> map) {
		TeacherInfoModel model=new TeacherInfoModel();
		model.imageUrl=MapValueReader.getString(map, "teacherimageurl");
		model.name=MapValueReader.getString(map, "teachername");
		model.subject=MapValueReader.getString(map, "teachsubject");
		return model;
	}
}
