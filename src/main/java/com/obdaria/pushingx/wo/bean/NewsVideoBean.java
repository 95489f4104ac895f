/*
 * Holds one video entry's id, title, icon URL, date, video URL and top flag as public,
 * serializable strings.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class NewsVideoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String iconUrl;
	public String date;
	public String videoURL;
	public String top;
	@Override
	public String toString() {
		return "NewsVideoBean [id=" + id + ", title=" + title + ", iconUrl="
				+ iconUrl + ", date=" + date + ", videoURL=" + videoURL
				+ ", top=" + top + "]";
	}
	
}
