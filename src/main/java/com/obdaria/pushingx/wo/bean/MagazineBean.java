/*
 * Holds one magazine's metadata as public, serializable fields. HomeManager writes and reads every
 * field except bgColor and year, so a bean it rebuilds keeps those two at their defaults of -1 and
 * 0. The magazinedesc table in DatabaseHelper has a column for each field.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

/**
 * 
 * 杂志
 * <br>类描述:杂志对象
 *
 */
public class MagazineBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 简介
	 */
	public String summary;
	
	/**
	 * 杂志id
	 */
	public String id;
	
	/**
	 * 杂志大封面URL
	 */
	public String coverBigUrl;
	
	/**
	 * 下载URL
	 */
	public String downLoadUrl;
	
	/**
	 * 封面URL
	 */
	public String coverUrl;
	
	/**
	 * 发表时间
	 */
	public String publishTime;
	
	/**
	 * 名字
	 */
	public String name;
	
	/**
	 * 期
	 */
	public String issue;
	
	/**
	 * 是否删除
	 */
	public String isdel;
	
	/**
	 * 封面小图 URL
	 */
	public String coverSmallUrl;
	
	/**
	 * 大小
	 */
	public String size;
	
	/**
	 * 背景色
	 */
	public int bgColor = -1;

	/**
	 * 年份
	 */
	public int year;
	
	@Override
	public String toString() {
		return "MagazineBean [summary=" + summary + ", id=" + id
				+ ", coverBigUrl=" + coverBigUrl + ", downLoadUrl="
				+ downLoadUrl + ", coverUrl=" + coverUrl + ", publishTime="
				+ publishTime + ", name=" + name + ", issue=" + issue
				+ ", isdel=" + isdel + ", coverSmallUrl=" + coverSmallUrl
				+ ", size=" + size + ",year=" + year + "]";
	}

}
