/*
 * Links a title id to an image id in the titleimagemap table; addMap writes the pair with REPLACE
 * and getImageId reads it back, opening and closing the database on each call.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TitleImageMapDao {
   private DBOpenHelper OpenHelper;

   public TitleImageMapDao(Context context){
	   OpenHelper = new DBOpenHelper(context);
   }
   
   public void addMap(int titleid,int imageid){
	   SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("REPLACE INTO titleimagemap(titleid, imageid) "
		+ "VALUES(?,?)",new Object[] { titleid, imageid});
		db.close();
	   
   }
   
   public int getImageId(int titleid){
	   // Stays -1 when no mapping exists for titleid, which lets callers tell a missing mapping
	   // from a real image id.
	   int imageid=-1;
	   SQLiteDatabase db = OpenHelper.getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT imageid FROM titleimagemap "
	    		+ "WHERE titleid=?",
				new String[] { String.valueOf(titleid)});
		if (cursor.moveToNext()) {
			imageid=cursor.getInt(0);
		}
       cursor.close();
	   db.close();
	   return imageid;
   }
}
