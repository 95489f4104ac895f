/*
 * Wraps a list of news items together with a haveMore string, and serializes as a whole because
 * NewsDynamicBean is Serializable.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String haveMore;
	public ArrayList<NewsDynamicBean> newsList;
	public NewsBean(String haveMore, ArrayList<NewsDynamicBean> newsList) {
		super();
		this.haveMore = haveMore;
		this.newsList = newsList;
	}
	/**
	 * Leaves both haveMore and newsList null.
	 */
	public NewsBean() {
		super();
	}
	@Override
	public String toString() {
		return "NewsBean [haveMore=" + haveMore + ", newsList=" + newsList
				+ "]";
	}
}
