/*
 * Records which titles have been read, with a creation-date string, in the isread table keyed by
 * titleid. addRead uses REPLACE, so marking a title twice keeps one row holding the latest date.
 * isRead and getCreateTime look that row up. Unlike the other DAOs, these methods are not
 * synchronized.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IsReadDao {
	private DBOpenHelper openHelper;
	
	public IsReadDao(Context context){
		this.openHelper = new DBOpenHelper(context);
	}
	public void addRead(int titleid,String creatdate) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("REPLACE INTO isread(titleid,creatdate) VALUES(?,?)", new Object[]{titleid,creatdate});
		database.close();
	}
	public boolean isRead(int titleid) {
		SQLiteDatabase database = openHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT titleid FROM isread WHERE titleid=?", new String[]{String.valueOf(titleid)});
		boolean isread = false;
		if(cursor.moveToNext()){
			isread = true;
		}
		cursor.close();
		database.close();
		return isread;
	}
	public String getCreateTime(int titleid) {
		SQLiteDatabase database = openHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT creatdate FROM isread WHERE titleid=?", new String[]{String.valueOf(titleid)});
		// Stays null when the title was never marked read or was stored with a null date.
		String creatdate = null;
		if(cursor.moveToNext()){
			creatdate = cursor.getString(0);
		}
		cursor.close();
		database.close();
		return creatdate;
	}
}
