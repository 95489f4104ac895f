/*
 * Holds one review as three public strings, and is serializable so it can be passed whole.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content;
	public String reviewTime;
	public String reviewer;
	@Override
	public String toString() {
		return "CommentBean [content=" + content + ", reviewTime="
				+ reviewTime + ", reviewer=" + reviewer + "]";
	}
}
