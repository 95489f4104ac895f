/*
 * Persists the download list as serialized ViewDownloadItem blobs in justonedownloadlist, one row
 * per item id. save looks the id up with findByID and then either inserts or overwrites the blob,
 * so the table behaves as a keyed map although it declares no key. Every method opens and closes
 * the database itself. synchronized keeps save's lookup and write together against other calls on
 * the same instance.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;
import com.obdaria.pushingx.fileUtil.SDFiletools;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadDao {
    
	private DBOpenHelper openHelper;
	private String TAG="DownloadDao";
	
	public DownloadDao(Context context){
		this.openHelper = new DBOpenHelper(context);
	}
	public synchronized void save(ViewDownloadItem item) throws IOException{
		SQLiteDatabase database=null;
		try{
			int downloadId=item.id;
			byte[] downloadData=SDFiletools.serializeVo(item);
			
			// findByID opens and closes its own handle before this one is opened. It is
			// synchronized on the same instance, so the call re-enters without blocking.
			if(findByID(downloadId)==null){
				database = openHelper.getWritableDatabase();
				database.execSQL("INSERT INTO justonedownloadlist(downloadid, downloaddata) VALUES(?,?)", new Object[]{downloadId, downloadData});
		
			}else{
				database = openHelper.getWritableDatabase();
				database.execSQL("UPDATE justonedownloadlist SET downloaddata=? WHERE downloadid =?", new Object[]{downloadData, downloadId});
			}
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	public synchronized ViewDownloadItem findByID(int id) throws IOException{
		SQLiteDatabase database =null;
		Cursor cursor=null;
		try{
			database = openHelper.getReadableDatabase();
			cursor = database.rawQuery("SELECT downloaddata FROM justonedownloadlist WHERE downloadid=?", new String[]{id+""});
			ViewDownloadItem item=null;
			if (cursor.moveToNext()) {
				// Only the first matching row is read; null means no item with this id.
				item=(ViewDownloadItem) SDFiletools.deserializeVo(cursor.getBlob(0));
			}
			return item;
		}finally{
			if(cursor!=null){
				cursor.close();	
			}
			if(database!=null){
				database.close();
			}
		}
	}
	
	public synchronized ArrayList<ViewDownloadItem> getAll() throws IOException {
		SQLiteDatabase database =null;
		Cursor cursor =null;
		try{
			ArrayList<ViewDownloadItem> titles=new ArrayList<ViewDownloadItem>();
			database = openHelper.getReadableDatabase();
			// Rows come back in ROWID order, and save's UPDATE branch keeps a row's ROWID, so
			// re-saving an item does not move it to the end. An empty table gives an empty list.
			cursor = database.rawQuery("SELECT downloaddata,ROWID FROM justonedownloadlist ORDER BY ROWID", new String[]{});
			while(cursor.moveToNext()){
				ViewDownloadItem tc=(ViewDownloadItem) SDFiletools.deserializeVo(cursor.getBlob(0));
				// The ROWID is read only for this log line.
				Log.d(TAG, "ViewDownloadItem:"+tc.name+","+tc.id+","+cursor.getInt(1));
				
				titles.add(tc);
			}
			return titles;
		}finally{
			if(cursor!=null){
				cursor.close();	
			}
			if(database!=null){
				database.close();
			}
		}
	}
	public synchronized void deleteall(){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("DELETE FROM justonedownloadlist");
		database.close();
	}
	public synchronized void delete(int mid){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("DELETE FROM justonedownloadlist WHERE downloadid=?", new String[]{mid+""});
		database.close();
	}
	
}
