/*
 * Plain data holder for one paper page; fields are public and nothing checks their values.
 */
package model;

/**
 * One page of a paper: a main question ("1") or one of its small questions ("0").
 */
public class AnswerItem {
	public String mainQuestionFlag;
	public String typeId;
	public String questionId;
	public String smallQuestionId;
	// true on the last page of the paper
	public boolean isLast;
}
