/*
 * Plain holder for one image row: id, file name and path.
 */
package com.obdaria.pushingx.dbUtil;

public class PictureItem {
 public int id;//图片的id
 public String path;//路径
 public String name;//文件名
 
 public PictureItem(int id,String name,String path){
	 this.id=id;
	 this.path=path;
	 this.name=name;
 }
}
