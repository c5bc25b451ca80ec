package model;

import app.util.MapValueReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大题
 *
 */
public class QuestionModel {
	public String id;
	public String score;
	public String number;
	/**
	 * count starts at 1 and fromMap never sets it.
	 */
	public int count=1;
	//小题
	public List<SmallQuestionModel> subQuestions=new ArrayList<SmallQuestionModel>();
	
	public static QuestionModel fromMap(Map<String, Object> map) {
		QuestionModel model=new QuestionModel();
		// Keys use the spelling "quesiton", which must match the map exactly.
		model.id=MapValueReader.getString(map, "quesitonid");
		model.score=MapValueReader.getString(map, "quesitonscore");
		model.number=MapValueReader.getString(map, "quesitonnumber");
		// Replaces the empty default with the map's value, which is null when "smallquestionarr"
		// is missing.
		model.subQuestions=(List<SmallQuestionModel>) map.get("smallquestionarr");
		
		return model;
	}
}
