/*
 * Plain holder for an item's code, name, description and image URL.
 */
package model;

public class ContentItem {
	public String code;
	public String name;
	public String description;
	public String imageUrl;
}
