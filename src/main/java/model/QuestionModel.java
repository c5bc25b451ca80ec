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
		// Each map of "smallquestionarr" becomes a SmallQuestionModel in the empty default, which
		// stays empty when "smallquestionarr" is missing.
		List<Map<String, Object>> subQuestionMaps=(List<Map<String, Object>>) map.get("smallquestionarr");
		if (subQuestionMaps!=null) {
			for (Map<String, Object> m : subQuestionMaps) {
				model.subQuestions.add(SmallQuestionModel.fromMap(m));
			}
		}
		
		return model;
	}
}
