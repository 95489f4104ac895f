/*
 * Holds one item's id, text, link flag, image, URL and magazine id as public, serializable
 * strings. Two constructors set either a minimal pair of fields or all six.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class SoftBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public String isInternalLinks;
	public String imageUrl;
	public String url;
	public String magazineId;
	@Override
	public String toString() {
		return "NewsHotBean [id=" + id + ", content=" + content
				+ ", isInternalLinks=" + isInternalLinks + ", imageUrl="
				+ imageUrl + ", url=" + url + ", magazineId=" + magazineId
				+ "]";
	}
	/**
	 * Sets only id and imageUrl, so content, isInternalLinks, url and magazineId stay null.
	 */
	public SoftBean(String  id,String  imageUrl){
		this.id = id;
		this.imageUrl = imageUrl;
	}
	/**
	 * Fills all six fields from the arguments, in the same order as the field declarations.
	 */
	public SoftBean(String id, String content, String isInternalLinks,
			String imageUrl, String url, String magazineId) {
		super();
		this.id = id;
		this.content = content;
		this.isInternalLinks = isInternalLinks;
		this.imageUrl = imageUrl;
		this.url = url;
		this.magazineId = magazineId;
	}
}
