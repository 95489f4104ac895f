/*
 * Holds one shelf record as public fields, and is serializable so it can be stored or passed as a
 * whole. Its field names match, ignoring case, the columns of the magazine table that
 * DatabaseHelper creates. toString prints every field for logging.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class BookSlefBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String path;
	public String name;
	public String iscomplete;
	public int position;
	/**
	 * Kept as a long so it fits the magazine table's readtime column; position and totalSize are
	 * ints, matching that table's INTEGER columns.
	 */
	public long readtime;
	public String downloadurl;
	public String id;
	public String publishtime;
	public String coverurl;
	public String issue;
	public String coversmallurl;
	public String size;
	public int totalSize;
	public String isdel;
	public String ischaptrer;
	public String oldmagazine;

	@Override
	public String toString() {
		return "BookSlefBean [path=" + path + ", name=" + name
				+ ", iscomplete=" + iscomplete + ", position=" + position
				+ ", readtime=" + readtime + ", downloadurl=" + downloadurl
				+ ", id=" + id + ", publishtime=" + publishtime + ", coverurl="
				+ coverurl + ", issue=" + issue + ", coversmallurl="
				+ coversmallurl + ", size=" + size + ", totalSize="
				+ totalSize + ", isdel=" + isdel + ", ischaptrer=" + ischaptrer
				+ ", oldmagazine=" + oldmagazine + "]";
	}

}
