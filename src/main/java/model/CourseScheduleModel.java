/*
 * Reads one schedule entry from a reply map into strings for course, name, start and end time,
 * status, isWork and an image URL, using camelCase keys.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class CourseScheduleModel {
	public String course;
	public String name;
	public String startTime;
	public String endTime;
	public String status;
	public String isWork;
	
	public String courseImageUrl;

	public static CourseScheduleModel fromMap(Map<String, Object> map) {
		CourseScheduleModel model=new CourseScheduleModel();
		model.course=MapValueReader.getString(map, "course");
		model.name=MapValueReader.getString(map, "name");
		model.startTime=MapValueReader.getString(map, "startTime");
		model.endTime=MapValueReader.getString(map, "endTime");
		model.status=MapValueReader.getString(map, "status");
		model.isWork=MapValueReader.getString(map, "isWork");
		// The image URL is read under "courseIv", a key that differs from the field name.
		model.courseImageUrl=MapValueReader.getString(map, "courseIv");
		
		return model;
	}
	
	
}
