/*
 * Reads a message id as an int and its content as a string; being Serializable lets it go into a
 * Bundle or Intent.
 */
package model;

import app.util.MapValueReader;

import java.io.Serializable;
import java.util.Map;

public class MessageModel implements Serializable{
	public int id;
	public String content;

	public static MessageModel fromMap(Map<String, Object> map) {
		MessageModel model=new MessageModel();
		model.id=MapValueReader.getInt(map, "id");
		model.content=MapValueReader.getString(map, "content");
		return model;
	}
}
