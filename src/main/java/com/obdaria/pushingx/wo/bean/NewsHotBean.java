/*
 * Holds one item's fields as public, serializable strings. These cover link and image URLs, a
 * type, a magazine id and page, and a more-link with its name. toString prints these fields for
 * logging.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class NewsHotBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String softtype;
	public String isInternalLinks;
	public String softlinkurl;
	public String imageUrl;
	public String softicourl;
	public String softname;
	public String type;
	public String magazine_page;
	public String url;
	public String magazineId;
	public String id;
	public String content;
	public String morelink;
	public String morename;
	@Override
	public String toString() {
		return "NewsHotBean [softtype=" + softtype + ", isInternalLinks="
				+ isInternalLinks + ", softlinkurl=" + softlinkurl
				+ ", imageUrl=" + imageUrl + ", softicourl=" + softicourl
				+ ", softname=" + softname + ", type=" + type
				+ ", magazine_page=" + magazine_page + ", url=" + url
				+ ", magazineId=" + magazineId + ", id=" + id + ", content="
				+ content + ", morelink=" + morelink + "]";
	}
}
