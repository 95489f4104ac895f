/*
 * Persists MyContentTitle objects as serialized blobs in the titlestorage table, keyed by titleid
 * and grouped by a byte titletype. save serializes through SDFiletools.serializeVo before
 * inserting. findByID and find turn blobs back into objects through deserializeVo, and find
 * returns all titles of one type with the highest pid first. hasId only tests for a row. save and
 * the read methods close their cursor and database in finally blocks, so an IOException still
 * releases them.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdaria.MyContentTitle;
import com.obdaria.pushingx.fileUtil.SDFiletools;

import java.io.IOException;
import java.util.ArrayList;

public class TitleStoreDao {
	private DBOpenHelper OpenHelper;
	
	public TitleStoreDao(Context context) {
		OpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized void save(MyContentTitle myContentTitle,byte titletype) throws IOException {
		int titleid=myContentTitle.id;
		SQLiteDatabase db =null;
		// Serializing before the database is opened means an IOException here leaves no handle
		// open.
		byte[] contentSerial=SDFiletools.serializeVo(myContentTitle);
		try {
		    db = OpenHelper.getWritableDatabase();
			// A plain INSERT: unlike the REPLACE in the image DAOs, nothing here overwrites an
			// existing row for the same titleid.
			db.execSQL("INSERT INTO titlestorage(titleid, titletype, titledata)"
			+" VALUES(?,?,?)",new Object[] { titleid, titletype, contentSerial });
		}finally {
			if(db!=null)db.close();
		}
    }
	
	public synchronized MyContentTitle findByID(int id) throws IOException {
			SQLiteDatabase db = null;
			Cursor cursor=null;
			try {
				db=OpenHelper.getReadableDatabase();
				cursor= db.rawQuery("SELECT titleData FROM titlestorage WHERE titleid=?",
						new String[] { id+""});
				if (cursor.moveToNext()) {
					// The blob is read and deserialized before the finally block runs, so closing
					// the cursor afterwards is fine.
					return (MyContentTitle)SDFiletools.deserializeVo(cursor.getBlob(0));
				}
				return null;
			} finally {
				if (cursor != null) cursor.close();
				 if (db != null) db.close();
			}
	}
	
	public synchronized ArrayList<MyContentTitle> find(int type) throws IOException {
		SQLiteDatabase db = null;
		Cursor cursor=null;
		try {
		// Every row of the type is deserialized into memory; when none match, an empty list is
		// returned.
		ArrayList<MyContentTitle> titleslist=new ArrayList<MyContentTitle>();
		db = OpenHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT titleData FROM titlestorage "
		    		+ "WHERE titletype=?"+" ORDER BY pid DESC",
					new String[] { type+""});
			while (cursor.moveToNext()) {
			MyContentTitle titles=(MyContentTitle)SDFiletools.deserializeVo(cursor.getBlob(0));
			 titleslist.add(titles);
			}
			return titleslist;
		}finally{
			if(cursor!=null)cursor.close();
		    if(db!=null)db.close();
		}
    }
	
	/**
	 * Removes every title of one type and leaves other types untouched.
	 */
	public synchronized void deleteall(int type){
		SQLiteDatabase db = OpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM titlestorage WHERE titletype=?",
				new String[] {type+""});
		db.close();
	}	
	
	public synchronized void delete(int mid){
    SQLiteDatabase db = OpenHelper.getWritableDatabase();
    db.execSQL("DELETE FROM titlestorage WHERE titleid=?",new String[] {String.valueOf(mid)});
	db.close();
	}
	
	public synchronized boolean hasId(int id){
		boolean hasId=false;
		SQLiteDatabase db = null;
		Cursor c=null;
		try{
		db =OpenHelper.getReadableDatabase();
		c = db.rawQuery("SELECT * FROM titlestorage WHERE titleid=?", new String[] {String.valueOf(id)});
		// Only whether a row exists matters; the blob is not decoded.
		if(c.moveToNext()){
			hasId=true;
		}else{
			hasId=false;
		}
		return hasId;
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
	}
}
