/*
 * Reads one job entry from a reply map that pairs a video and a paper: an introduction and image
 * URL, the video's name, text, URL and id, the paper's name, text and id, and status and scale.
 * Each value is kept as a string, read under the field's name in lower case.
 */
package model;

import app.util.MapValueReader;

import java.util.Map;

public class VideoPaperModel {
	
	public String jobIntroduction;
	
	public String imageUrl;
	
	public String videoName;
	public String videoIntroduction;
	public String videoUrl;
	public String videoId;
	
	public String paperName;
	public String paperIntroduction;
	public String paperId;
	
	public String scale;
	
	public String status;

	public static VideoPaperModel fromMap(Map<String, Object> map) {
		VideoPaperModel model=new VideoPaperModel();
		model.jobIntroduction=MapValueReader.getString(map, "jobintroduction");
		model.imageUrl=MapValueReader.getString(map, "imageurl");
		
		model.videoName=MapValueReader.getString(map, "videoname");
		model.videoIntroduction=MapValueReader.getString(map, "videointroduction");
		model.videoUrl=MapValueReader.getString(map, "videourl");
		model.videoId=MapValueReader.getString(map, "videoid");
		
		model.paperName=MapValueReader.getString(map, "papername");
		model.paperIntroduction=MapValueReader.getString(map, "paperintroduction");
		model.paperId=MapValueReader.getString(map, "paperid");
		
		model.status=MapValueReader.getString(map, "status");
		model.scale=MapValueReader.getString(map, "scale");
		
		return model;
	}
	 
}
