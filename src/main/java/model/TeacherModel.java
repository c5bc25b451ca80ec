/*
 * Reads one teacher entry from a reply map into string id, name, subject, picture, and sub from
 * "teachsub"; ClassDetailModel declares a list of these.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class TeacherModel {
	public String id;
	public String name;
	public String subject;
	public String pic;
	public String sub;

	public static TeacherModel fromMap(Map<String, Object> map) {
		TeacherModel model=new TeacherModel();
		model.id=MapValueReader.getString(map, "teacherid");
		model.name=MapValueReader.getString(map, "teachername");
		model.subject=MapValueReader.getString(map, "teachsubject");
		model.pic=MapValueReader.getString(map, "teacherpic");
		model.sub=MapValueReader.getString(map, "teachsub");
		return model;
	}
}
