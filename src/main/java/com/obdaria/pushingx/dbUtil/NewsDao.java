/*
 * Stores and reads favorited news in the favoritenews table through a DBOpenHelper made per DAO
 * instance. collect calls isExist before inserting, so one collect opens and closes the database
 * twice. getCollections and getNewsById copy cursor columns, looked up by name, into
 * MyFavoriteNews objects. Each method opens its own database handle and closes it before
 * returning.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdaria.MyFavoriteNews;

import java.util.ArrayList;

/*
 * 数据库工具类 
 */
public class NewsDao {
	/**
	 * Created once in the constructor; every method asks it for a fresh handle and closes that
	 * handle itself.
	 */
	private DBOpenHelper OpenHelper;
	public NewsDao(Context context) {
		OpenHelper = new DBOpenHelper(context);
	}
	/*
	 * 收藏新闻之后保存新闻到数据库中
	 */
	public boolean collect(int id, String title, String text,
			String time, String source,Integer drawableid,long createTime) {
		boolean result=true;
		// When a row with this _id already exists nothing is written and false is returned, so
		// collecting the same news twice keeps the first row and its createtime.
		if(!isExist(id)){
			SQLiteDatabase db = OpenHelper.getWritableDatabase();
			// Values are bound in column order; createTime fills the createtime column that
			// getCollections sorts by.
			db.execSQL("INSERT INTO favoritenews(_id, title, text, time, source, drawableid, createtime) "
			+ "VALUES(?,?,?,?,?,?,?)",new Object[] { id, title, text, time, source,drawableid,createTime });
			db.close();
		}else {
			result=false;
		}
			return result;
	}
	
	/*
	 * 获得收藏的全部新闻
	 */
		public ArrayList<MyFavoriteNews> getCollections() {
			ArrayList<MyFavoriteNews>contentlist=new ArrayList<MyFavoriteNews>();
			SQLiteDatabase db = OpenHelper.getWritableDatabase();
			// Newest favorites come first because createtime is sorted descending; an empty table
			// gives an empty list, not null.
			Cursor cursor = db.rawQuery("SELECT * " +
					"FROM favoritenews ORDER BY createtime DESC", null);
			while (cursor.moveToNext()) {
				MyFavoriteNews	content=new MyFavoriteNews();
				content._id=cursor.getInt(cursor.getColumnIndex("_id"));
				content.source=cursor.getString(cursor.getColumnIndex("source"));
				content.time=cursor.getString(cursor.getColumnIndex("time"));
			    content.text =cursor.getString(cursor.getColumnIndex("text"));
			    content.title=cursor.getString(cursor.getColumnIndex("title"));
			    // drawableid is copied here, but getNewsById leaves it unset.
			    content.drawableId=cursor.getInt(cursor.getColumnIndex("drawableid"));
			   contentlist.add(content);
			}
			  cursor.close();
			  db.close();
			return contentlist;
	}	
		/*
		 * 查看一个新闻是否在数据库中
		 */
		public boolean isExist(int id) {
			boolean result=false;
			SQLiteDatabase db = OpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM favoritenews WHERE _id=?",
					new String[] { String.valueOf(id)});
			// Any matching row makes the result true; the row's contents are not read.
			if (cursor.moveToNext()) {
				result=true;
			}
			cursor.close();
			db.close();
			     return result;
		}	
		/*
		 * 根据新闻id获得一个新闻
		 */
		 public MyFavoriteNews getNewsById(int id){
             SQLiteDatabase db = OpenHelper.getReadableDatabase();
             MyFavoriteNews content=new MyFavoriteNews();
             Cursor cursor = db.rawQuery("SELECT *" +
    				" FROM favoritenews WHERE _id=?",
    				new String[] { String.valueOf(id)});
             if (cursor.moveToNext()) {
     			content.source=cursor.getString(cursor.getColumnIndex("source"));
     			content.time=cursor.getString(cursor.getColumnIndex("time"));
    		    content.text =cursor.getString(cursor.getColumnIndex("text"));
    		    content.title=cursor.getString(cursor.getColumnIndex("title"));	
             }
             // With no matching row the method still returns an object, with only _id set and the
             // other fields at their defaults.
             content._id=id;
             cursor.close();
             db.close();
             return content;
		 }
}
