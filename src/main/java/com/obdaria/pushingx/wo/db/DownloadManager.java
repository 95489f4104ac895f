/*
 * Records downloads in the downloads table, one row per URL as far as save is concerned. save
 * inserts only when the URL is absent, and the update, status, exist and delete methods all select
 * rows with url=?. getInstance must run before any instance method, because it fills the static
 * mDb with DatabaseHelper's shared handle.
 */
package com.obdaria.pushingx.wo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdaria.pushingx.wo.bean.Downloader;

public class DownloadManager{

	/**
	 * Public, but an instance made directly uses whatever mDb getInstance has already set.
	 */
	public DownloadManager(){}
	
	/**
	 * Column names of the downloads table; DatabaseHelper builds that table from these constants.
	 */
	public static final String URL = "url";
	public static final String NAME = "name";
	public static final String SAVED_PATH = "saved_path";
	public static final String TOTAL_SIZE = "total_size";
	public static final String CURRENT_SIZE = "current_size";
	public static final String ONE = "one";//备用字段
	public static final String TWO = "two";//备用字段
	public static final String THREE = "three";//备用字段
	public static final String STATUS = "status";
	
	/**
	 * Static, and the same object as DatabaseHelper's cached handle.
	 */
	private static SQLiteDatabase mDb;
	
	private static DownloadManager single = null;
	
	/**
	 * open runs only on the call that creates the singleton; later calls return it without
	 * touching mDb.
	 */
	public static DownloadManager getInstance(Context context) {
		if (single == null) {
				single = new DownloadManager();
				open(context);
		}
		return single;
	}

	private static void open(Context context) {
		// Asks DatabaseHelper for a handle only when none is held or the held one is closed.
		if (mDb == null || !mDb.isOpen()) {
			mDb = DatabaseHelper.getInstance(context);
		}
	}
	
	/**
	 * 存储下载记录
	 * @param downloader
	 */
	public void save(Downloader downloader){
		//如果表中的数据已经存在了不再存储
		if (!exist(downloader.getUrl())) {
			// A URL already present is skipped, so a second save with the same URL leaves the
			// first row's name, path, sizes and status as they were.
			ContentValues cv = new ContentValues();
			cv.put(URL, downloader.getUrl());
			cv.put(NAME, downloader.getName());
			cv.put(SAVED_PATH, downloader.getSavedPath());
			cv.put(TOTAL_SIZE, downloader.getTotalSize());
			cv.put(CURRENT_SIZE, downloader.getCurrentSize());
			// Only these six columns are set; one, two and three stay NULL in the new row.
			cv.put(STATUS, downloader.getStatus());
			mDb.insert(DatabaseHelper.DOWN_NAME, null, cv);
		}
	}

	/**
	 * Updates every row with this URL, which is at most one when rows come only from save. An
	 * unknown URL updates nothing and raises no error.
	 */
	public void updateTotalSizeByUrl(String url,long totalSize) {
    	ContentValues cv = new ContentValues();
		cv.put(TOTAL_SIZE, totalSize);
		String where = URL + "=?";
		String[] args = new String[] { url };
		mDb.update(DatabaseHelper.DOWN_NAME, cv, where, args);
	}
	
    /**
     * Overwrites the stored byte count with the value passed; it does not add to it.
     */
    public void updateCurrentSizeByUrl(String url,long currentSize) {
    	ContentValues cv = new ContentValues();
		cv.put(CURRENT_SIZE, currentSize);
		String where = URL + "=?";
		String[] args = new String[] { url };
		mDb.update(DatabaseHelper.DOWN_NAME, cv, where, args);
	}
    
    /**
     * Uses the same url=? match, so the new status applies to every row with that URL.
     */
    public void updateStatusByUrl(String url,int status) {
    	ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		String where = URL + "=?";
		String[] args = new String[] { url };
		mDb.update(DatabaseHelper.DOWN_NAME, cv, where, args);
	}
    /**
     * 通过url获得下载的状态
     * @param url
     * @return
     */
    public int getStatusByUrl(String url) {
    	// Also returned when no row matches, so a missing record and a stored status of 0 give the
    	// same result.
    	int status = 0;
    	String[] columns = new String[] { STATUS };
		String selection = URL + "=?";
		String[] args = new String[] { url };
		Cursor c = mDb.query(DatabaseHelper.DOWN_NAME, columns, selection, args, null, null, null);
		// The projection holds only STATUS, so index 0 is that column, and only the first matching
		// row is read.
		if (c.moveToFirst()) {
			status = c.getInt(0);
		}
		closeCursor(c);
		return status;
	}
	
    /**
	 * 通过url查询该下载记录是否保存在本地
	 * 
	 * @param url
	 * @return
	 */
   public boolean exist(String url) {
		// Queries all columns only to test whether a row exists; a null cursor counts as not
		// found.
		boolean isExist = false;
		String where = URL + "=?";
		String[] args = new String[] { url };
		Cursor c = mDb.query(DatabaseHelper.DOWN_NAME, null, where, args, null, null, null);
		if (c != null && c.moveToFirst()) {
			isExist = true;
		}
		closeCursor(c);
		return isExist;
	}
	/**
     * 通过url删除数据一条数据
     * @param url
     */
	public void deleteByUrl(String url) {
		String where = URL + "=?";
		String[] args = new String[] { url };
		// Removes every row with this URL; if none match, nothing changes.
		mDb.delete(DatabaseHelper.DOWN_NAME, where, args);
	}
	/**
	 * Each query method ends here, so its cursor is released once, even if it was already closed.
	 */
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	
	/**
	 * finalize方法执行时，将db资源回收
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// mDb is static and is the same handle HomeManager holds, so closing it here closes it for
		// both. Setting it to null lets a later open fetch a handle again.
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
		super.finalize();
	}
	
}
