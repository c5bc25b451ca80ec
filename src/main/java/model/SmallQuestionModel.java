/*
 * Reads one sub-question from a reply map into string number, score and id; QuestionModel.fromMap
 * builds these from "smallquestionarr".
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

/**
 * 小题
 *
 */
public class SmallQuestionModel {
	public String number;
	public String score;
	public String id;
	public String questionNumber;
	
	public static SmallQuestionModel fromMap(Map<String, Object> map) {
		SmallQuestionModel model=new SmallQuestionModel();
		model.number=MapValueReader.getString(map, "smallquesitonnumber");
		model.score=MapValueReader.getString(map, "smallquesitonscore");
		model.id=MapValueReader.getString(map, "smallquesitonid");
		// This key is also the one QuestionModel reads for its own number.
		model.questionNumber=MapValueReader.getString(map, "quesitonnumber");
		
		return model;
	}
}
