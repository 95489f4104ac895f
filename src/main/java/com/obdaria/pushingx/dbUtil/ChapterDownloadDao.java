/*
 * Keeps per-chapter download records in the chapterdownload table: bytes received, total bytes,
 * file path and time of the last write. It also reports progress to an optional Handler. Callers
 * insert a row once with save, then call update as bytes arrive. Each update rewrites the row and,
 * when a Handler is set, posts a message with the chapter id and a 0–100 percentage. Every method
 * opens the database through this instance's DBOpenHelper and closes it before returning, and
 * synchronized only excludes calls made on the same instance.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ChapterDownloadDao {
	
	private DBOpenHelper openHelper;
	/**
	 * Receives progress messages; while it is null, update still writes the row but nothing is
	 * reported.
	 */
	private Handler mHandler;

	public ChapterDownloadDao(Context context){
		this.openHelper = new DBOpenHelper(context);
	}
	public void setHandler(Handler handler){
		mHandler=handler;
	}
	private void updateProgress(final int chapterID, final long currSize,final long totalSize ){
		// Integer division on longs: 300 of 1000 bytes gives 30000/1000 = 30. A total of 0 yields
		// 0 instead of dividing by zero.
		final int values=(totalSize==0)?0:(int)(currSize*100/totalSize);
		if(mHandler != null){
			// The message has what 2, arg1 the chapter id and arg2 the percentage, and it is
			// handled on the Handler's own thread.
			Message msg = mHandler.obtainMessage(2);
			msg.arg1=chapterID;
			msg.arg2=values;
			mHandler.sendMessage(msg);
			Log.w("WO","updateprogress Handler send message chapterId="+chapterID+", values="+values);
		}
	}
	/**
	 * chapterid carries no key or unique constraint, so saving one chapter twice leaves two rows.
	 * The finders read whichever matching row the cursor returns first.
	 */
	public synchronized void save(int chapterid,long currSize,long totalSize, String path){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		long downloadTime=System.currentTimeMillis();
		database.execSQL("INSERT INTO chapterdownload(chapterid,currsize, totalsize,path,downloadtime) VALUES(?,?,?,?,?)", new Object[]{chapterid, currSize,totalSize, path,downloadTime});
		database.close();
	}
	public synchronized void update(int chapterid,long currSize,long totalSize, String path){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		long downloadTime=System.currentTimeMillis();
		database.execSQL("UPDATE  chapterdownload  SET currsize = ?, totalsize = ?,path = ?,downloadtime = ?  WHERE chapterid = ?", new Object[]{ currSize, totalSize, path, downloadTime, chapterid});
		database.close();
		// Progress is posted only after the row is written and the database closed.
		updateProgress(chapterid,currSize,totalSize);
	}
	//获得已下载百分比
	public synchronized  int findProgressValueByID(int chapterid){
		SQLiteDatabase database = openHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT currsize,totalsize FROM chapterdownload WHERE chapterid=?", new String[]{String.valueOf(chapterid)});
		// -1 is returned when no row exists, which tells "no record" apart from 0 percent.
		int values=-1;
		if(cursor.moveToNext()){
			long currSize=cursor.getLong(0);
			long totalSize=cursor.getLong(1);
			values=(totalSize==0)?0:(int)((currSize*100)/totalSize);
		}
		cursor.close();
		database.close();
		return values;
	}
	//获得已下载的杂志的时间
	public synchronized  long findDownloadTimeByID(int chapterid){
		SQLiteDatabase database = openHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT downloadtime FROM chapterdownload WHERE chapterid=?", new String[]{String.valueOf(chapterid)});
		long values=-1;
		if(cursor.moveToNext()){
			values=cursor.getLong(0);
		}
		cursor.close();
		database.close();
		return values;
	}

	public synchronized void deleteall(){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("DELETE FROM chapterdownload");
		database.close();
	}
	public synchronized void delete(int chapterid){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("DELETE FROM chapterdownload WHERE chapterid=?", new String[]{String.valueOf(chapterid)});
		database.close();
	}
	
}
