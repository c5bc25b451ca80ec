/*
 * Holds display text and image options, with disk caching on and stub images off by default.
 */
package model;

public class DisplayModel {
	public String title;
	public String url;
	public String description;
	public String tag;
	public String placeholder="img";
	
	public boolean cacheOnDisk=true;
	public boolean showStubImage=false;
}
