/*
 * Holds one news entry's id, text, title, date, summary and read flag as public, serializable
 * fields.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class NewsDynamicBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public String title;
	public String date;
	public String content_summary;
	/**
	 * Defaults to false for a newly built bean.
	 */
	public boolean isRead;
	@Override
	public String toString() {
		return "NewsDynamicBean [id=" + id + ", content=" + content
				+ ", title=" + title + ", date=" + date
				+ ", content_summary=" + content_summary
				+ ", isRead=" + isRead + "]";
	}
	
}
