/*
 * Creates and upgrades the SQLite database used by the DAOs in this package, each of which builds
 * its own instance of this helper. onCreate issues CREATE TABLE IF NOT EXISTS for every table, so
 * onUpgrade reruns it to add tables missing from older databases while leaving existing tables and
 * their data alone. onUpgrade then adds the columns that older magzinepath tables lack. The TABLE_
 * constants name the same tables that the SQL strings spell out literally.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME="dblocalres";
	/**
	 * When this value is raised, SQLiteOpenHelper calls onUpgrade with the stored old version the
	 * next time an existing database is opened.
	 */
	private static final int VERSION = 13;
	public static final String TABLE_HTMLPATH = "htmlpath";
	public static final String TABLE_TITLESTORAGE = "titlestorage";
	public static final String TABLE_DETAILSTORAGE = "detailstorage";
	public static final String TABLE_STOREIMAGE = "storeimageitems";
	public static final String TABLE_IMAGE = "imageitems";
	public static final String TABLE_MAGZINEPATH = "magzinepath";
	public static final String TABLE_DOWNLOAD = "justonedownloadlist";
	public static final String TABLE_ISREAD = "isread";
	public static final String TABLE_TITLE_IMAGE = "titleimagemap";
	public static final String TABLE_FAVORITE_NEWS="favoritenews";
	public static final String TABLE_CHAPTERDOWNLOAD = "chapterdownload";
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * 数据库第一次被创建时onCreate会被调用 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS imageitems (imgid INTEGER PRIMARY KEY, imgname VARCHAR(50) NOT NULL, imgpath VARCHAR(100) NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS storeimageitems (imgid INTEGER PRIMARY KEY, imgname VARCHAR(50) NOT NULL, imgpath VARCHAR(100) NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS htmlpath (pid INTEGER PRIMARY KEY, titleid INTEGER, xmlpath VARCHAR(100) NOT NULL, channelid INTEGER, isstore BOOLEAN)");
		db.execSQL("CREATE TABLE IF NOT EXISTS magzinepath (pid INTEGER PRIMARY KEY, titleid INTEGER, path VARCHAR(100) NOT NULL,name VARCHAR(50) NOT NULL, iscomplete BOOLEAN,position INTEGER, readtime INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS titlestorage (pid INTEGER PRIMARY KEY, titleid INTEGER, titletype BYTE NOT NULL, titledata BINARY NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS detailstorage (detailid INTEGER PRIMARY KEY, detailtype BYTE NOT NULL, detaildata BINARY NOT NULL)");
		// There is no key here; DownloadDao keeps downloadid unique itself by updating when a row
		// already exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS justonedownloadlist (downloadid INTEGER, downloaddata BINARY NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS isread (titleid INTEGER PRIMARY KEY, creatdate VARCHAR(50))");
		db.execSQL("CREATE TABLE IF NOT EXISTS titleimagemap (titleid INTEGER PRIMARY KEY, imageid INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS favoritenews (_id INTEGER PRIMARY KEY, title VARCHAR(100), text TEXT, time VARCHAR(50), source VARCHAR(50), drawableid INTEGER, createtime INTEGER)");
		// chapterid is not a key, so ChapterDownloadDao reads the first matching row it finds.
		db.execSQL("CREATE TABLE IF NOT EXISTS chapterdownload (chapterid INTEGER, currsize INTEGER, totalsize INTEGER, path VARCHAR(50), downloadtime INTEGER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs first so that tables introduced in later versions exist before any columns are
		// altered.
		onCreate(db);
		// Each check uses <=, so a database several versions behind gets every later column. For
		// example, an old version of 9 runs both ALTER statements.
		if(oldVersion<=10){
			db.execSQL("ALTER TABLE magzinepath ADD COLUMN readtime INTEGER");
		}
		if(oldVersion<=12){
			db.execSQL("ALTER TABLE magzinepath ADD COLUMN downloadtime INTEGER");
		}
	}

}
