/*
 * Parses one correction entry from a reply map: person, work name and id, send time and correcting
 * count as strings, plus a nested list parsed by ClassModel.fromMap.
 */
package model;

import app.util.MapValueReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorrectionModel {
	public String personName;
	public String workId;
	public String workName;
	public String sendWorkTime;
	public String correctingCount;
	/**
	 * One ClassModel for each map under "alreadlyfixarr"; null when that key is missing.
	 */
	public List<ClassModel> fixedItems;
	
	public static CorrectionModel fromMap(Map<String, Object> map) {
		CorrectionModel model=new CorrectionModel();
		model.personName=MapValueReader.getString(map, "personname");
		model.workName=MapValueReader.getString(map, "workname");
		model.workId=MapValueReader.getString(map, "workid");
		model.sendWorkTime=MapValueReader.getString(map, "sendworktime");
		// This unchecked cast expects a list of maps; any other type stored under the key throws
		// ClassCastException.
		List<Map<String, Object>> fixedMaps=(List<Map<String, Object>>) map.get("alreadlyfixarr");
		if (fixedMaps!=null) {
			// The list is made whenever the key is present, so an empty array gives an empty list.
			model.fixedItems=new ArrayList<ClassModel>();
			for (Map<String, Object> m : fixedMaps) {
				model.fixedItems.add(ClassModel.fromMap(m));
			}
		}
		model.correctingCount=MapValueReader.getString(map, "correctingcount");
		
		return model;
	}
}
