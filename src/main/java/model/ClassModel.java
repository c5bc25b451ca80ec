/*
 * Turns one class entry of a reply map into name, id and student count strings and derives the two
 * flags from "status".
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class ClassModel {
	public String classId;
	public String className;
	public String studentNum;
	
	/**
	 * 状态，是否可用
	 */
	public boolean active=false;
	public boolean inactive=true;

	public static ClassModel fromMap(Map<String, Object> map) {
		ClassModel model=new ClassModel();
		model.className=MapValueReader.getString(map, "classname");
		model.classId=MapValueReader.getString(map, "classid");
		model.studentNum=MapValueReader.getString(map, "studentnum");
		String tempStatus=MapValueReader.getString(map, "status");
		// Status "1" sets active true and inactive false; any other value leaves active false and
		// inactive at its default true.
		if (tempStatus.equals("1")) {
			model.active=true;
			model.inactive=false;
		}
		else {
			model.active=false;
		}
		return model;
	}
}
