/*
 * Stores MyContentDetail objects as serialized blobs in detailstorage, keyed by each object's id.
 * Each row is tagged with a caller-chosen type so all details of one type can be removed together.
 * SDFiletools serializes on save and deserializes in findByID. The finally blocks close the cursor
 * and database even when serialization throws.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdaria.MyContentDetail;
import com.obdaria.pushingx.fileUtil.SDFiletools;

import java.io.IOException;

public class DetailStoreDao {
	
	private DBOpenHelper openHelper;

	public DetailStoreDao(Context context){
		this.openHelper = new DBOpenHelper(context);
	}
	public synchronized void save(MyContentDetail mcd, int type) throws IOException{
		SQLiteDatabase database=null;
		try{
			int titleId=mcd.id;
			byte[] titleData=SDFiletools.serializeVo(mcd);
			database = openHelper.getWritableDatabase();
			// detailid is INTEGER PRIMARY KEY, so saving an id that is already stored makes
			// execSQL throw rather than replace the row. That row has to be deleted before the id
			// can be saved again.
			database.execSQL("INSERT INTO detailstorage(detailid, detailtype, detaildata) VALUES(?,?,?)", new Object[]{titleId, type+"", titleData});
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	public synchronized MyContentDetail findByID(int id) throws IOException{
		SQLiteDatabase database =null;
		Cursor cursor=null;
		try{
			database = openHelper.getReadableDatabase();
			cursor = database.rawQuery("SELECT detailData FROM detailstorage WHERE detailid=?", new String[]{id+""});
			MyContentDetail mcd=null;
			// null is returned when no row has this id.
			if (cursor.moveToNext()) {
				mcd=(MyContentDetail) SDFiletools.deserializeVo(cursor.getBlob(0));
			}
			return mcd;
		}finally{
			if(cursor!=null){
				cursor.close();	
			}
			if(database!=null){
				database.close();
			}
		}
	}
	
	public synchronized void deleteall(int titletype){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		// The type was stored as a string, but detailtype's declared type gives the column numeric
		// affinity in SQLite. Both the stored and the bound strings therefore compare as numbers
		// and match.
		database.execSQL("DELETE FROM detailstorage WHERE detailtype=?", new String[]{titletype+""});
		database.close();
	}
	
	public synchronized void delete(int mid){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("DELETE FROM detailstorage WHERE detailid=?", new String[]{mid+""});
		database.close();
	}
	
}
