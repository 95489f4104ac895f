/*
 * Tracks a page file path per title in the htmlpath table, with a channel id and an isstore flag
 * kept as the text 'true' or 'false'. save adds a row marked false; store, removeStore and
 * removeAllStore change the flag, and getPaths pages through a channel's unstored paths. Rows can
 * be deleted by title id, by path, or all at once. Most methods are synchronized, and each opens
 * and closes its own database handle.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class WebViewDao {
	private DBOpenHelper OpenHelper;
	
	public WebViewDao(Context context) {
		OpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized void save(int titleid,String xmlPath,int channelid) {
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("INSERT INTO htmlpath(titleid, xmlpath, channelid, isstore) "
		+ "VALUES(?,?,?,?)",new Object[] { titleid, xmlPath,channelid,String.valueOf(false)});
		db.close();
	}

	public synchronized void store(int id) {
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		// Flags every row of this titleid, which drops it out of getPaths results.
		db.execSQL("UPDATE htmlpath SET isstore='true' "
				+ "WHERE titleid=?",
				new Object[] {id });
				db.close();
	}
	
	
	public synchronized String findByID(int id) {
		SQLiteDatabase db = OpenHelper.getReadableDatabase();
		    Cursor cursor = db.rawQuery("SELECT xmlpath FROM htmlpath "
		    		+ "WHERE titleid=?",
					new String[] { String.valueOf(id)});
		    String xmlpath=null;
			// Returns the first matching row's path, or null when no row matches.
			if (cursor.moveToNext()) {
				xmlpath=cursor.getString(0);
			}
        cursor.close();
		db.close();
		return xmlpath;
	}

	public synchronized void deleteall(){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM htmlpath");
		db.close();
	 }	
	
	public synchronized void delete(int mid){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM htmlpath WHERE titleid=?",new String[] {String.valueOf(mid)});
		db.close();
	}
	
	public synchronized void deleteByPath(String path){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM htmlpath WHERE xmlpath=?",new String[] {path});
		db.close();
	}
	
	
	/*
	 * 获取LIMIT的子集
	 */
	public synchronized ArrayList<String> getPaths(int channelId,int offset) {
		ArrayList<String>paths=new ArrayList<String>();
		SQLiteDatabase db = OpenHelper.getReadableDatabase();
		Cursor cursor ;
		// Counts the channel's unstored rows first, to decide whether a page is fetched at all.
		cursor= db.rawQuery("SELECT count(1) FROM htmlpath WHERE channelid=? AND isstore='false'",new String[] { String.valueOf(channelId)});
		cursor.moveToNext();
		int datas=cursor.getInt(0);
		// A page is read only when at least 5 rows remain past offset. For example, with 12 rows,
		// offset 5 returns 7 paths, while offset 8 leaves 4 rows and returns an empty list.
		if((datas-offset)>=5){
		cursor.close();
		// Highest pid first, at most 10 paths per call, skipping the first offset rows.
		cursor = db.rawQuery("SELECT xmlpath FROM htmlpath "
	    		+ "WHERE channelid=? AND isstore='false' ORDER BY pid DESC LIMIT 10"+" OFFSET "+offset,
	    		new String[] { String.valueOf(channelId)});
		Log.d("remove",cursor.getCount()+"");
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		  }
		cursor.close();
		db.close();
	  }else{
		cursor.close();
		db.close();
		}
		return paths;
	}
	
	
	/**
	 * Sets the flag back to false on every flagged row, so all of them show up in getPaths again.
	 */
	public void removeAllStore(){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("UPDATE htmlpath SET isstore='false' "
				+ "WHERE isstore='true'");
				db.close();
	}
	
	
	/**
	 * Clears the flag for one titleid only, the reverse of store.
	 */
	public void removeStore(int titleid){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("UPDATE htmlpath SET isstore='false' "
				+ "WHERE titleid=?",new Object[] {titleid });
				db.close();
	}
	
	
}
