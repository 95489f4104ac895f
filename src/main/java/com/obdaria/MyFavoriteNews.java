/*
 * Plain holder for a saved news item with no stream format. The no-argument constructor leaves the
 * strings and drawableId null; the other constructor autoboxes drawableId from an int.
 */
package com.obdaria;

public class MyFavoriteNews {
	 public int _id;
     public String source;
     public String time;
     public String text;
     public String title;
     public Integer drawableId;
     
     public MyFavoriteNews(){}
     
     public MyFavoriteNews(int _id, String source, String time,
             String text, String title, int drawableId) {
		super();
		this._id = _id;
		this.source = source;
		this.time = time;
		this.text = text;
		this.title = title;
		this.drawableId = drawableId;
	}
}
