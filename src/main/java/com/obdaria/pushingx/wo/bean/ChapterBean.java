/*
 * Holds one chapter's fields as public, serializable values, and toString prints all of them.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class ChapterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String magazineId;
	public String summary;
	public String id;
	public String name;
	public String chapterUrl;
	public String size;
	/**
	 * A primitive boolean, so a new bean starts at false rather than null.
	 */
	public boolean state;
	@Override
	public String toString() {
		return "ChapterBean [magazineId=" + magazineId + ", summary="
				+ summary + ", id=" + id + ", name=" + name + ", chapterUrl="
				+ chapterUrl + ", size=" + size + ", state=" + state + "]";
	}
	
}
