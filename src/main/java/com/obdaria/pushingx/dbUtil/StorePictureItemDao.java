/*
 * Same id-to-name-and-path store as the plain image DAO, but kept in the separate storeimageitems
 * table, so the two sets of images can be saved and cleared independently. REPLACE makes save
 * overwrite an existing imgid, and findByID returns null when no row matches. All methods are
 * synchronized on the DAO instance.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StorePictureItemDao {
	private DBOpenHelper OpenHelper;
	
	public StorePictureItemDao(Context context) {
		OpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized void save(int imgid,String imgname,String imgpath) {
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("REPLACE INTO storeimageitems(imgid, imgname, imgpath) "
		+ "VALUES(?,?,?)",new Object[] { imgid, imgname, imgpath});
		db.close();
	}

	public synchronized PictureItem findByID(int id) {
		SQLiteDatabase db = OpenHelper.getReadableDatabase();
		    Cursor cursor = db.rawQuery("SELECT imgid, imgname, imgpath FROM storeimageitems "
		    		+ "WHERE imgid=?",
					new String[] { String.valueOf(id)});
		    PictureItem pictureItem=null;
			if (cursor.moveToNext()) {
				// Positional reads depend on the SELECT column order imgid, imgname, imgpath.
				pictureItem=new PictureItem(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
			}
        cursor.close();
		db.close();
		return pictureItem;
	}

	public synchronized void deleteall(){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM storeimageitems");
		db.close();
	 }	
	
	public synchronized void delete(int mid){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM storeimageitems WHERE imgid=?",new String[] {String.valueOf(mid)});
		db.close();
	}
}
