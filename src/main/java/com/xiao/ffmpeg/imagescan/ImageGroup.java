/*
 * Mutable record for one image group: a path that ImageGroupAdapter loads as its thumbnail, a
 * display name, and an image count.
 */
package com.xiao.ffmpeg.imagescan;

public class ImageGroup {
	private String path;
	private String name;
	private int count;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	
	
}
