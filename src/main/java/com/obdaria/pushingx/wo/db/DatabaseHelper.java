/*
 * Creates and versions the SQLite file that holds four tables: magazine descriptions, shelf
 * magazines, download records and the homepage list. getInstance opens one writable database
 * lazily and returns that same handle on every later call, so DownloadManager and HomeManager
 * share one connection. Many column names come from constants in HomeManager and DownloadManager,
 * so renaming one of those constants changes the schema built here.
 */
package com.obdaria.pushingx.wo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

	private final static String DATABASE_NAME = "magazine.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file. A higher value
	 * makes it call onUpgrade on existing installs, which drops every table and its data.
	 */
	private final static int DATABASE_VERSION = 15;
	public final static String MAGAZINE_NAME = "magazine";
	public final static String MAGAZINE_DESC_NAME = "magazinedesc";
	public final static String DOWN_NAME = "downloads";
	public final static String HOMEPAGE_NAME = "homepage";
	/**
	 * Autoincrement row key shared by all four tables. It is a different column from
	 * HomeManager.ID, which is the string column named id.
	 */
	public final static String ID = "_id";
	/**
	 * Volatile so the double-checked locking in getInstance makes a fully opened database visible
	 * to other threads.
	 */
	private static volatile SQLiteDatabase mDb = null;
	
	
	/**
	 * Only the context from the first successful call is used; later calls return the cached
	 * handle whatever context they pass.
	 */
	public static SQLiteDatabase getInstance(Context context){
		if (mDb == null) {
			// The second null check inside the lock stops two threads that both saw null from
			// opening the database twice. The lock object is the SQLiteOpenHelper class.
			synchronized (SQLiteOpenHelper.class) {
				if (mDb == null) {
					mDb = new DatabaseHelper(context).getWritableDatabase();
				}
			}

		}
		return mDb;
	}
	
	public DatabaseHelper(Context context) {
		// A null factory means the default cursor factory is used. The file is actually opened or
		// created only when getWritableDatabase runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In SQLite, VARCHAR(100) only sets text affinity and does not truncate, so longer URLs or
		// summaries are stored whole.
		String magazine_desc_sql = "CREATE TABLE " + MAGAZINE_DESC_NAME + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ HomeManager.SUMMARY + " VARCHAR(100) ,"
				+ HomeManager.ID + " VARCHAR(100),"
				+ HomeManager.NAME + " VARCHAR(100),"
				+ HomeManager.COVERBIGURL + " VARCHAR(100),"
				+ HomeManager.COVERSMALLURL + " VARCHAR(100),"
				+ HomeManager.COVERURL + " VARCHAR(100),"
				+ HomeManager.DOWNLOADURL + " VARCHAR(100),"
				+ HomeManager.PUBLISHTIME + " VARCHAR(100) ,"
				+ HomeManager.ISSUE + " VARCHAR(100) ,"
				+ HomeManager.SIZE + " VARCHAR(100),"
				+ HomeManager.ISDEL + " VARCHAR(100),"
				+ "year" + " INTEGER,"
				+ "bgColor" + " INTEGER);";
		db.execSQL(magazine_desc_sql);
		// Uses literal column names that match the BookSlefBean fields, ignoring case, rather than
		// HomeManager constants.
		String magazine_sql = "CREATE TABLE " + MAGAZINE_NAME + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "path" + " VARCHAR(100) ,"
				+ "id" + " VARCHAR(100),"
				+ "name" + " VARCHAR(100),"
				+ "iscomplete" + " VARCHAR(100),"
				+ "position" + " INTEGER,"
				+ "totalSize" + " INTEGER,"
				+ "isdel" + " VARCHAR(100),"
				+ "downLoadUrl" + " VARCHAR(100) ,"
				+ "ischaptrer" + " VARCHAR(100) ,"
				+ "publishTime" + " VARCHAR(100),"
				+ "coverUrl" + " VARCHAR(100),"
				+ "oldmagazine" + " VARCHAR(100),"
				+ "issue" + " VARCHAR(100),"
				+ "coverSmallUrl" + " VARCHAR(100),"
				+ "size" + " VARCHAR(100),"
				+ "readtime" + " LONG);";
		db.execSQL(magazine_sql);
		// create download manager table
		String down_sql  = "CREATE TABLE " + DOWN_NAME + " (" 
					+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ DownloadManager.URL + " TEXT," 
					+ DownloadManager.NAME + " TEXT," 
					+ DownloadManager.SAVED_PATH + " TEXT,"  
					+ DownloadManager.TOTAL_SIZE + " INTEGER,"
					+ DownloadManager.CURRENT_SIZE + " INTEGER," 
					+ DownloadManager.ONE + " INTEGER," 
					+ DownloadManager.TWO + " INTEGER," 
					+ DownloadManager.THREE + " INTEGER," 
					+ DownloadManager.STATUS+ " INTEGER);";
		// Built from DownloadManager's constants, so its save and update methods line up with
		// these columns. The one, two and three columns are never written by DownloadManager.
		db.execSQL(down_sql);
		// Has the same string columns as magazinedesc but no year or bgColor, matching what
		// HomeManager.saveMagazine puts.
		String home_sql = "CREATE TABLE " + HOMEPAGE_NAME + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ HomeManager.SUMMARY + " VARCHAR(100),"
				+ HomeManager.ID + " VARCHAR(100),"
				+ HomeManager.COVERBIGURL + " VARCHAR(100),"
				+ HomeManager.DOWNLOADURL + " VARCHAR(100),"
				+ HomeManager.PUBLISHTIME + " VARCHAR(100),"
				+ HomeManager.COVERURL + " VARCHAR(100),"				
				+ HomeManager.ISSUE + " VARCHAR(100),"				
				+ HomeManager.NAME + " VARCHAR(100),"				
				+ HomeManager.ISDEL + " VARCHAR(100),"
				+ HomeManager.COVERSMALLURL + " VARCHAR(100),"
				+ HomeManager.SIZE + " VARCHAR(100));";
		db.execSQL(home_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the tables rather than migrating them. Any upgrade, for example from 14 to 15,
		// discards all saved downloads, shelf rows and homepage rows, and then onCreate rebuilds
		// the four tables empty.
		db.execSQL("DROP TABLE IF EXISTS "+MAGAZINE_DESC_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+MAGAZINE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+DOWN_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+HOMEPAGE_NAME);
		onCreate(db);
	}

}
