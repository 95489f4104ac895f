/*
 * Keeps one row per image id in the imageitems table, mapping the id to a file name and path. save
 * uses REPLACE, so saving an existing imgid overwrites it. findByID returns a PictureItem or null,
 * and the delete methods remove one id or every row. All methods are synchronized on the DAO
 * instance.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PictureItemDao {
	private DBOpenHelper OpenHelper;
	
	public PictureItemDao(Context context) {
		OpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized void save(int imgid,String imgname,String imgpath) {
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("REPLACE INTO imageitems(imgid, imgname, imgpath) "
		+ "VALUES(?,?,?)",new Object[] { imgid, imgname, imgpath});
		db.close();
	}

	public synchronized PictureItem findByID(int id) {
		SQLiteDatabase db = OpenHelper.getReadableDatabase();
		    Cursor cursor = db.rawQuery("SELECT imgid, imgname, imgpath FROM imageitems "
		    		+ "WHERE imgid=?",
					new String[] { String.valueOf(id)});
		    PictureItem pictureItem=null;
			if (cursor.moveToNext()) {
				// Columns are read by position, so they must stay in the SELECT order imgid,
				// imgname, imgpath.
				pictureItem=new PictureItem(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
			}
        cursor.close();
		db.close();
		return pictureItem;
	}

	public synchronized void deleteall(){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM imageitems");
		db.close();
	 }	
	
	public synchronized void delete(int mid){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM imageitems WHERE imgid=?",new String[] {String.valueOf(mid)});
		db.close();
	}
}
