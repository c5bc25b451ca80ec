/*
 * Names the request kinds the API layer exchanges; ApiResponse.parse maps a reply's "action"
 * string onto one of these constants by exact, case-sensitive name.
 */
package api;

public enum ActionType {
    userLogin, improvePersonalMessage, updateVersion, sendPicToNet, feedBack, selfClassList,
    studentInformation, teacherInformation, getHomeData, teachingClassList, classDetailList, getClassListForFixWork,
    isAgreeJoinClass, receiveWork, fixWork, oneHomeWorkArr, checkWorkList, getPaperQuestionInfo,
    submitPaperAnalysis,submitHomeWorkAnalysis,removeStudent,getQuestionInfo,uploadAnalysis,getMobileObjectiveQuestionInfo,
    getChangePassword,aboutUs,onlygetQuestionInfo
}
