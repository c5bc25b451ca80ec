/*
 * Reads the sender, work name and work id of one work entry from a reply map, all as strings.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class WorkReferenceModel {
	
	public String fromPerson;
	public String workName;
	public String workId;
	
	public static WorkReferenceModel fromMap(Map<String, Object> map) {
		WorkReferenceModel model=new WorkReferenceModel();
		model.fromPerson=MapValueReader.getString(map, "fromperson");
		model.workName=MapValueReader.getString(map, "workname");
		model.workId=MapValueReader.getString(map,"workid");
		
		return model;
	}
}
