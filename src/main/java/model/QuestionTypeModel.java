package model;

import app.util.MapValueReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionTypeModel {
	public String id;
	public int index;
	public String name;
	public String count;
	public String score;
	// The running total of question counts up to and including this type.
	public int totalCount;
	//大题
	public List<QuestionModel> questions=new ArrayList<QuestionModel>();
	
	/**
	 * index is never set here, and count stays a string from "typecount".
	 */
	public static QuestionTypeModel fromMap(Map<String, Object> map) {
		QuestionTypeModel model=new QuestionTypeModel();
		model.count=MapValueReader.getString(map, "typecount");
		model.name=MapValueReader.getString(map, "typename");
		model.score=MapValueReader.getString(map, "typescore");
		model.id=MapValueReader.getString(map, "typeid");
		// Replaces the empty default with the map's value, which is null when "questionarr" is
		// missing.
		model.questions=(List<QuestionModel>) map.get("questionarr");
		return model;
	}
}
