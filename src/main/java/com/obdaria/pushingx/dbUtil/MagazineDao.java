/*
 * Tracks magazines in the magzinepath table: file path, name, completion flag, reading position
 * and last read time for each title. save inserts a row with iscomplete 'false', position 0 and no
 * readtime. setcomplete, setPosition and saveTime later update it by titleid, and the find methods
 * read it back, returning a default when no row matches. titleid is not a key, so updates touch
 * every row for a title while finders return the first row the cursor yields. Each method opens
 * and closes the database itself.
 */
package com.obdaria.pushingx.dbUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class MagazineDao {

  private DBOpenHelper openHelper;

  public MagazineDao(Context context) {
    this.openHelper = new DBOpenHelper(context);
  }
  public synchronized void save(int titleid, String path, String name) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    // iscomplete holds the text 'false' here and 'true' after setcomplete. isComplete compares
    // against the string "true", so all three places rely on these literals.
    database.execSQL("INSERT INTO magzinepath(titleid, path,name, iscomplete,position) VALUES(?,?,?,'false',0)", new Object[] {titleid, path, name});
    database.close();
  }
  public boolean saveTime(int tid, long time) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    database
        .execSQL("UPDATE magzinepath SET readtime=? WHERE titleid=?", new Object[] {time, tid});
    database.close();
    // true is returned whether or not any row matched the title.
    return true;
  }


  public long getReadTimeByTitleid(int tid) {
    SQLiteDatabase database = openHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT readtime FROM magzinepath WHERE titleid=?",
            new String[] {String.valueOf(tid)});
    // 0 is returned when the title has no row.
    long readtime = 0;
    if (cursor.moveToNext()) {
      readtime = cursor.getLong(cursor.getColumnIndex("readtime"));
    }
    cursor.close();
    database.close();
    return readtime;
  }

  public ArrayList<Integer> getTitleids() {
    ArrayList<Integer> list = new ArrayList<Integer>();
    final SQLiteDatabase database = openHelper.getReadableDatabase();
    final Cursor cursor = database.rawQuery("SELECT titleid FROM magzinepath", null);
    while (cursor.moveToNext()) {
      // There is one entry per row, so a title saved twice appears twice. No order is requested.
      list.add(cursor.getInt(cursor.getColumnIndex("titleid")));
    }
    cursor.close();
    database.close();
    return list;
  }
  public ArrayList<Integer> getTitleidsOrderByReadTime() {
    ArrayList<Integer> list = new ArrayList<Integer>();
    final SQLiteDatabase database = openHelper.getReadableDatabase();
    final Cursor cursor =
        database.rawQuery(
            "SELECT titleid FROM magzinepath WHERE readtime IS NOT NULL ORDER BY readtime DESC ",
            null);
    while (cursor.moveToNext()) {
      list.add(cursor.getInt(cursor.getColumnIndex("titleid")));
    }
    cursor.close();
    database.close();
    return list;
  }

  public synchronized void store(int titleid) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    database.execSQL("UPDATE magzinepath", new Object[] {titleid});
    database.close();
  }

  public synchronized String findPathByID(int titleid) {
    SQLiteDatabase database = openHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT path FROM magzinepath WHERE titleid=?", new String[] {String
            .valueOf(titleid)});
    String path = null;
    if (cursor.moveToNext()) {
      path = cursor.getString(0);
    }
    cursor.close();
    database.close();
    return path;
  }

  public synchronized int findPosition(int titleid) {
    SQLiteDatabase database = openHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT position FROM magzinepath WHERE titleid=?", new String[] {String
            .valueOf(titleid)});
    // A title with no row reports position 0, the same value save writes.
    int position = 0;
    if (cursor.moveToNext()) {
      position = cursor.getInt(0);
    }
    cursor.close();
    database.close();
    return position;
  }

  public synchronized String findNameByID(int titleid) {
    SQLiteDatabase database = openHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT name FROM magzinepath WHERE titleid=?",
            new String[] {String.valueOf(titleid)});
    String name = null;
    if (cursor.moveToNext()) {
      name = cursor.getString(0);
    }
    cursor.close();
    database.close();
    return name;
  }

  public synchronized void deleteall() {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    database.execSQL("DELETE FROM magzinepath");
    database.close();
  }

  public synchronized void delete(int titleid) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    database.execSQL("DELETE FROM magzinepath WHERE titleid=?", new String[] {String
        .valueOf(titleid)});
    database.close();
  }

  public synchronized void deleteByPath(String path) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    // Removes every row that shares this path, whatever its titleid.
    database.execSQL("DELETE FROM magzinepath WHERE path=?", new String[] {path});
    database.close();
  }

  public synchronized ArrayList<String> getPaths(int channelid, int offset) {
    ArrayList<String> paths = new ArrayList<String>();
    SQLiteDatabase database = openHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT count(1) FROM magzinepath WHERE channelid=? ", new String[] {String
            .valueOf(channelid)});
    cursor.moveToNext();
    int count = cursor.getInt(0);
    if (count - offset >= 5) {
      cursor.close();
      cursor =
          database.rawQuery(
              "SELECT path FROM magzinepath WHERE channelid=?  ORDER BY pid DESC LIMIT 10 OFFSET "
                  + offset, new String[] {String.valueOf(channelid)});
      Log.d("remove", new StringBuilder().append(cursor.getCount()).toString());
      while (cursor.moveToNext()) {
        paths.add(cursor.getString(0));
      }
      cursor.close();
      database.close();
      return paths;
    } else {
      cursor.close();
      database.close();
      return paths;
    }
  }

  public void setcomplete(int titleid) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    // titleid is bound as a string; the INTEGER column's affinity converts it, so the match is
    // numeric.
    database.execSQL("UPDATE magzinepath SET iscomplete='true' WHERE titleid=?", new Object[] {String
        .valueOf(titleid)});
    database.close();
  }

  public void setPosition(int titleid, int position) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    database.execSQL("UPDATE magzinepath SET position=? WHERE titleid=?", new Object[] {position,
        String.valueOf(titleid)});
    database.close();
  }

  public boolean isComplete(int titleid) {
    SQLiteDatabase database = openHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT iscomplete FROM magzinepath WHERE titleid=?", new String[] {String
            .valueOf(titleid)});
    String name = null;
    if (cursor.moveToNext()) {
      name = cursor.getString(0);
    }
    cursor.close();
    database.close();
    // false is returned both when no row exists and when the flag is still 'false'.
    return "true".equals(name);
  }

}
