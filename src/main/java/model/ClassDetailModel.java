/*
 * Reads only the class name and id from a reply map; fromMap does not fill the teachers and
 * students lists, so they stay null until assigned.
 */
package model;

import app.util.MapValueReader;

import java.util.List;
import java.util.Map;

public class ClassDetailModel {
	public String classId;
	public String className;
	
	public List<TeacherModel> teachers;
	public List<StudentCheckModel> students;
	
	public static ClassDetailModel fromMap(Map<String, Object> map){
		ClassDetailModel model=new ClassDetailModel();
		model.className=MapValueReader.getString(map, "classname");
		model.classId=MapValueReader.getString(map, "classid");
		
		return model;
	}
}
