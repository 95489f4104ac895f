/*
 * Caches the homepage magazine list in the homepage table and reads it back as MagazineBean
 * objects. saveHomeDataList replaces the whole table, getBookSelfList returns every row,
 * getMagazineByID looks one row up by its issue column, and exist checks by magazine id.
 * getInstance must be called first, because it sets the static mDb shared through DatabaseHelper.
 * These column constants also define the homepage and magazinedesc schemas in DatabaseHelper.
 */
package com.obdaria.pushingx.wo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdaria.pushingx.wo.bean.MagazineBean;

import java.util.ArrayList;

public class HomeManager {
	
	/**
	 * DatabaseHelper uses these names when creating tables. Changing a value renames the column
	 * only when the tables are next created, on a fresh install or after a version bump.
	 */
	public static final String SUMMARY = "summary";// 简介
	public static final String ID = "id";// 杂志id
	public static final String COVERBIGURL = "coverBigUrl";// 杂志大封面URL	
	public static final String DOWNLOADURL = "downLoadUrl";// 下载URL	
	public static final String PUBLISHTIME = "publishTime";// 发表时间	
	public static final String COVERURL = "coverUrl";// 封面URL	
	public static final String NAME = "name";// 名字	
	public static final String ISSUE = "issue";// 期
	public static final String ISDEL = "isdel";// 是否删除
	public static final String COVERSMALLURL = "coverSmallUrl";// 封面小图 URL
	public static final String SIZE = "size";// 大小

	private static SQLiteDatabase mDb;
	
	private static HomeManager single = null;
	
	/**
	 * open runs only on the call that creates the singleton; later calls return it without
	 * touching mDb.
	 */
	public static HomeManager getInstance(Context context) {
		if (single == null) {
				single = new HomeManager();
				open(context);
		}
		return single;
	}

	/**
	 * Asks DatabaseHelper for a handle only when none is held or the held one is closed.
	 */
	private static void open(Context context) {
		if (mDb == null || !mDb.isOpen()) {
			mDb = DatabaseHelper.getInstance(context);
		}
	}
	
	/**
	 * 存储首页的数据列表
	 * @param books
	 */
	public void saveHomeDataList(ArrayList<MagazineBean> books){
		// Clears every row first, so the table ends up holding only this list. An empty list
		// leaves the table empty, and a null list throws only after the delete has already run.
		delete();
		for(MagazineBean magazineBean : books){
			saveMagazine(magazineBean);
		}
	}
	/**
	 * 保存期刊的具体信息
	 * @param bk
	 */
	public void saveMagazine(MagazineBean bk){
		// Inserts without calling exist, so saving the same magazine twice yields two rows. year
		// and bgColor are not written.
		ContentValues cv = new ContentValues();
		cv.put(SUMMARY, bk.summary);
		cv.put(ID, bk.id);
		cv.put(COVERBIGURL, bk.coverBigUrl);
		cv.put(DOWNLOADURL, bk.downLoadUrl);
		cv.put(PUBLISHTIME, bk.publishTime);
		cv.put(COVERURL, bk.coverUrl);
		cv.put(ISSUE, bk.issue);
		cv.put(NAME, bk.name);
		cv.put(ISDEL, bk.isdel);
		cv.put(COVERSMALLURL, bk.coverSmallUrl);
		cv.put(SIZE, bk.size);
		mDb.insert(DatabaseHelper.HOMEPAGE_NAME, null, cv);
	}
	/**
	 * 通过期刊的期获取期刊具体信息
	 * @param id
	 * @return
	 */
	public MagazineBean getMagazineByID(String id){
		MagazineBean bsf = null;
		String[] columns = new String[] { SUMMARY, ID, COVERBIGURL, DOWNLOADURL, PUBLISHTIME, COVERURL,
				ISSUE, NAME, ISDEL, COVERSMALLURL, SIZE };
		// The argument is compared with the issue column, not with the id column.
		String selection = ISSUE + "=?";
		String[] args = new String[] { id };
		Cursor c = mDb.query(DatabaseHelper.HOMEPAGE_NAME, columns, selection, args, null, null, null);
		// Returns null when nothing matches. With several matches, only the first row the cursor
		// yields is used, and that order is unspecified without ORDER BY.
		if ((c != null) && (c.getCount() > 0)) {
			c.moveToFirst();
			bsf = new MagazineBean();
			// Columns are looked up by name, so the order of the projection above does not affect
			// these reads.
			bsf.summary = c.getString(c.getColumnIndex(SUMMARY));
			bsf.id = c.getString(c.getColumnIndex(ID));
			bsf.coverBigUrl = c.getString(c.getColumnIndex(COVERBIGURL));
			bsf.downLoadUrl = c.getString(c.getColumnIndex(DOWNLOADURL));
			bsf.publishTime = c.getString(c.getColumnIndex(PUBLISHTIME));
			bsf.coverUrl = c.getString(c.getColumnIndex(COVERURL));
			bsf.issue = c.getString(c.getColumnIndex(ISSUE));
			bsf.name = c.getString(c.getColumnIndex(NAME));
			bsf.isdel = c.getString(c.getColumnIndex(ISDEL));
			bsf.coverSmallUrl = c.getString(c.getColumnIndex(COVERSMALLURL));
			bsf.size = c.getString(c.getColumnIndex(SIZE));
		}
		closeCursor(c);
		return bsf;
	}
	
	/**
	 * Reads every homepage row, whatever its isdel value, and never returns null; an empty table
	 * gives an empty list.
	 */
	public ArrayList<MagazineBean> getBookSelfList() {
		ArrayList<MagazineBean> bookSelfList = new ArrayList<MagazineBean>();
		
		String[] columns = new String[] { SUMMARY, ID, COVERBIGURL, DOWNLOADURL, PUBLISHTIME, COVERURL,
				ISSUE, NAME, ISDEL, COVERSMALLURL, SIZE };
		Cursor c = mDb.query(DatabaseHelper.HOMEPAGE_NAME, columns, null, null, null, null, null);
		if ((c != null) && (c.getCount() > 0)) {
			// The cursor starts before the first row, so moveToNext visits every row, including
			// the first.
			while (c.moveToNext()) {
				MagazineBean bsf = new MagazineBean();
				bsf.summary = c.getString(c.getColumnIndex(SUMMARY));
				bsf.id = c.getString(c.getColumnIndex(ID));
				bsf.coverBigUrl = c.getString(c.getColumnIndex(COVERBIGURL));
				bsf.downLoadUrl = c.getString(c.getColumnIndex(DOWNLOADURL));
				bsf.publishTime = c.getString(c.getColumnIndex(PUBLISHTIME));
				bsf.coverUrl = c.getString(c.getColumnIndex(COVERURL));
				bsf.issue = c.getString(c.getColumnIndex(ISSUE));
				bsf.name = c.getString(c.getColumnIndex(NAME));
				bsf.isdel = c.getString(c.getColumnIndex(ISDEL));
				bsf.coverSmallUrl = c.getString(c.getColumnIndex(COVERSMALLURL));
				bsf.size = c.getString(c.getColumnIndex(SIZE));
				bookSelfList.add(bsf);
			}
		}
		closeCursor(c);
		return bookSelfList;
	}
	/**
	 * 通过杂志id查询首页数据中是否存在该期刊
	 *
	 * @param id
	 * @return
	 */
   public boolean exist(String id) {
	   // Matches on the id column, unlike getMagazineByID, which matches on issue.
	   boolean isExist = false;
		String where = ID + "=?";
		String[] args = new String[] { id };
		Cursor c = mDb.query(DatabaseHelper.HOMEPAGE_NAME, null, where, args, null, null, null);
		if (c != null && c.moveToFirst()) {
			isExist = true;
		}
		closeCursor(c);
		return isExist;
	}
   public void delete(){
	   // A null where clause deletes every row in the homepage table.
	   mDb.delete(DatabaseHelper.HOMEPAGE_NAME, null, null);
   }
	/**
	 * Each query method ends here, so its cursor is released once, even if it was already closed.
	 */
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the static handle that DownloadManager also holds, then clears it so a later open
		// can fetch a new one.
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
		super.finalize();
	}

}
