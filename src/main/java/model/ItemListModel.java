/*
 * Plain holder for a named entry with an id, a summary and a ClassModel list.
 */
package model;

import java.util.List;

public class ItemListModel {
	public String name;
	public String id;
	public String summary;
	
	public List<ClassModel> items;
}
