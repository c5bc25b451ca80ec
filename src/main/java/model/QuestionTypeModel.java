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
		// Each map of "questionarr" becomes a QuestionModel in the empty default, which stays
		// empty when "questionarr" is missing.
		List<Map<String, Object>> questionMaps=(List<Map<String, Object>>) map.get("questionarr");
		if (questionMaps!=null) {
			for (Map<String, Object> m : questionMaps) {
				model.questions.add(QuestionModel.fromMap(m));
			}
		}
		return model;
	}
}
