/*
 * Keeps magazine entries in the magazine table as BookSlefBean rows, along with reading progress
 * for each one. Like the description manager, it uses one shared instance and a static
 * SQLiteDatabase handle that getInstance fetches once, so getInstance must be called first.
 * saveMagazine adds a row once per id, and saveReadMagazine later updates position, read time and
 * totalSize on that row. The read-list queries treat any row whose position is above 0 as read.
 * Lookups, deletes and updates all match on the id column.
 */
package com.obdaria.pushingx.wo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obdaria.pushingx.wo.bean.BookSlefBean;

import java.util.ArrayList;

public class MagazineManager {
    private static MagazineManager single;
    /**
     * Static handle shared by every method; it is set by open() and cleared by finalize().
     */
    private static SQLiteDatabase mDb;
    public static final String PATH = "path";
    public static final String NAME = "name";
    public static final String ISCOMPLETE = "iscomplete";
    public static final String POSITION = "position";
    public static final String READTIME = "readtime";
    public static final String DOWNLOADURL = "downLoadUrl";
    public static final String ID = "id";
    public static final String PUBLISHTIME = "publishTime";
    public static final String ISSUE = "issue";
    public static final String COVERSMALLURL = "coverSmallUrl";
    public static final String COVERURL = "coverUrl";
    public static final String ISDEL = "isdel";
    public static final String SIZE = "size";
    /**
     * Not written by saveMagazine; only saveReadMagazine sets this column, and only
     * getRecentReadList reads it back.
     */
    public static final String TOTALSIZE = "totalSize";
    public static final String ISCHAPTRER = "ischaptrer";
    public static final String OLDMAGAZINE = "oldmagazine";

    /**
     * open runs only when the instance is first created, so the handle is fetched once.
     */
    public static MagazineManager getInstance(Context context) {
        if (single == null) {
            single = new MagazineManager();
            open(context);
        }
        return single;
    }

    @SuppressWarnings("static-access")
    private static void open(Context context) {
        if (mDb == null || !mDb.isOpen()) {
            mDb = DatabaseHelper.getInstance(context);
        }
    }

    public void saveMagazine(BookSlefBean bk) {
        // An existing id is left unchanged, not overwritten, so repeated saves keep the first
        // stored values and the reading progress. totalSize is not written here.
        if (!exist(bk.id)) {
            ContentValues cv = new ContentValues();
            cv.put(PATH, bk.path);
            cv.put(NAME, bk.name);
            cv.put(ISCOMPLETE, bk.iscomplete);
            cv.put(POSITION, bk.position);
            cv.put(READTIME, bk.readtime);
            cv.put(DOWNLOADURL, bk.downloadurl);
            cv.put(ID, bk.id);
            cv.put(PUBLISHTIME, bk.publishtime);
            cv.put(COVERURL, bk.coverurl);
            cv.put(ISSUE, bk.issue);
            cv.put(COVERSMALLURL, bk.coversmallurl);
            cv.put(SIZE, bk.size);
            cv.put(ISDEL, bk.isdel);
            cv.put(ISCHAPTRER, bk.ischaptrer);
            cv.put(OLDMAGAZINE, bk.oldmagazine);
            mDb.insert("magazine", null, cv);
        }
    }

    /**
     * Returns null when no row has the id; otherwise it fills the bean from the first matching
     * row.
     */
    public BookSlefBean getMagazineByID(String id){
        // The array order sets the indexes 0 to 14 read below; the getX calls must follow it.
        String[] columns = new String[] {
                PATH, NAME, ISCOMPLETE, POSITION
                , READTIME, DOWNLOADURL, ID, PUBLISHTIME
                , COVERURL, ISSUE, COVERSMALLURL, SIZE, ISDEL, ISCHAPTRER,OLDMAGAZINE
        };
        String selection = "id=?";
        String[] selectionArgs = {id};
        Cursor cursor = mDb.query("magazine", columns, selection, selectionArgs, null, null, null);
        BookSlefBean bsf = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Needed because the cursor starts before the first row; the getCount check above
            // ensures a row is there.
            cursor.moveToFirst();
            bsf = new BookSlefBean();
            bsf.path = cursor.getString(0);
            bsf.name = cursor.getString(1);
            bsf.iscomplete = cursor.getString(2);
            bsf.position = cursor.getInt(3);
            bsf.readtime = cursor.getLong(4);
            bsf.downloadurl = cursor.getString(5);
            bsf.id = cursor.getString(6);
            bsf.publishtime = cursor.getString(7);
            bsf.coverurl = cursor.getString(8);
            bsf.issue = cursor.getString(9);
            bsf.coversmallurl = cursor.getString(10);
            bsf.size = cursor.getString(11);
            bsf.isdel = cursor.getString(12);
            bsf.ischaptrer = cursor.getString(13);
            bsf.oldmagazine = cursor.getString(14);
        }
        closeCursor(cursor);
        return bsf;
    }

    /**
     * 查找所有记录
     */
    public ArrayList<BookSlefBean> getBookSelfList() {
        ArrayList<BookSlefBean> list = new ArrayList<BookSlefBean>();
        // Leaves out totalSize, so the beans in this list keep the field's default value.
        String[] columns = new String[] {
                PATH, NAME, ISCOMPLETE, POSITION
                , READTIME, DOWNLOADURL, ID, PUBLISHTIME
                , COVERURL, ISSUE, COVERSMALLURL, SIZE, ISDEL, ISCHAPTRER,OLDMAGAZINE
        };
        Cursor cursor = mDb.query("magazine", columns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Walks every row from the start; an empty table or null cursor gives an empty list,
            // never null.
            while (cursor.moveToNext()) {
                BookSlefBean bsf = new BookSlefBean();
                bsf.path = cursor.getString(0);
                bsf.name = cursor.getString(1);
                bsf.iscomplete = cursor.getString(2);
                bsf.position = cursor.getInt(3);
                bsf.readtime = cursor.getLong(4);
                bsf.downloadurl = cursor.getString(5);
                bsf.id = cursor.getString(6);
                bsf.publishtime = cursor.getString(7);
                bsf.coverurl = cursor.getString(8);
                bsf.issue = cursor.getString(9);
                bsf.coversmallurl = cursor.getString(10);
                bsf.size = cursor.getString(11);
                bsf.isdel = cursor.getString(12);
                bsf.ischaptrer = cursor.getString(13);
                bsf.oldmagazine = cursor.getString(14);
                list.add(bsf);
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Counts all rows, read or not. An exception is printed and gives 0, and the cursor is still
     * closed in finally.
     */
    public int bookSize() {
        String[] columns = new String[] {
                PATH, NAME, ISCOMPLETE, POSITION
                , READTIME, DOWNLOADURL, ID, PUBLISHTIME
                , COVERURL, ISSUE, COVERSMALLURL, SIZE, ISDEL, ISCHAPTRER,OLDMAGAZINE
        };
        Cursor cursor = mDb.query("magazine", columns, null, null, null, null, null);
        int size = 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                size = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return size;
    }

    /**
     * 判断是否存在ID相同的记录
     */
    public boolean exist(String id) {
        String selection = "id=?";
        String[] selectionArgs = {
                id
        };
        Cursor cursor = mDb.query("magazine", null, selection, selectionArgs, null, null, null);
        boolean exist = cursor != null && cursor.moveToFirst();
        closeCursor(cursor);
        return exist;
    }

    public void deleteByID(String id) {
        // A null or empty id, or an id with no row, returns without touching the table.
        if (!TextUtils.isEmpty(id) && exist(id)) {
            String whereClause = "id=?";
            String[] whereArgs = {
                    id
            };
            mDb.delete("magazine", whereClause, whereArgs);
        }
    }

    public boolean existRead(String id) {
        // True only for a row that exists and has a position above 0. A stored row with position 0
        // counts as unread.
        String selection = "id=? and position>0";
        String[] selectionArgs = {
                id
        };
        Cursor cursor = mDb.query("magazine", null, selection, selectionArgs, null, null, null);
        boolean exist = cursor != null && cursor.moveToFirst();
        closeCursor(cursor);
        return exist;
    }

    /**
     * Only updates an existing row: if no row has bk.id, nothing changes and no row is added, so
     * saveMagazine must run first. Other columns keep their values.
     */
    public void saveReadMagazine(BookSlefBean bk) {
        ContentValues cv = new ContentValues();
        cv.put(POSITION, bk.position);
        cv.put(READTIME, bk.readtime);
        cv.put(TOTALSIZE, bk.totalSize);
        String whereClause = "id=?";
        String[] whereArgs = {
                bk.id
        };
        mDb.update("magazine", cv, whereClause, whereArgs);
    }

    public ArrayList<BookSlefBean> getRecentReadList() {
        ArrayList<BookSlefBean> list = new ArrayList<BookSlefBean>();
        // TOTALSIZE sits at index 12 here, so every later column is one index higher than in
        // getBookSelfList: isdel is 13, ischaptrer 14, oldmagazine 15.
        String[] columns = new String[] {
                PATH, NAME, ISCOMPLETE, POSITION
                , READTIME, DOWNLOADURL, ID, PUBLISHTIME
                , COVERURL, ISSUE, COVERSMALLURL, SIZE, TOTALSIZE, ISDEL, ISCHAPTRER,OLDMAGAZINE
        };
        // Picks only rows with reading progress, the same rule existRead uses for a single id.
        String selection = "position>?";
        String[] selectionArgs = {"0"};
        // Newest reads come first; for example, rows with readtime 300, 100 and 200 are returned
        // in the order 300, 200, 100. SQLite matches column names without regard to case, so
        // READTIME names the readtime column.
        Cursor cursor = mDb.query("magazine", columns, selection, selectionArgs, null, null, "READTIME DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                BookSlefBean bsf = new BookSlefBean();
                bsf.path = cursor.getString(0);
                bsf.name = cursor.getString(1);
                bsf.iscomplete = cursor.getString(2);
                bsf.position = cursor.getInt(3);
                bsf.readtime = cursor.getLong(4);
                bsf.downloadurl = cursor.getString(5);
                bsf.id = cursor.getString(6);
                bsf.publishtime = cursor.getString(7);
                bsf.coverurl = cursor.getString(8);
                bsf.issue = cursor.getString(9);
                bsf.coversmallurl = cursor.getString(10);
                bsf.size = cursor.getString(11);
                bsf.totalSize = cursor.getInt(12);
                bsf.isdel = cursor.getString(13);
                bsf.ischaptrer = cursor.getString(14);
                bsf.oldmagazine = cursor.getString(15);
                list.add(bsf);
            }
        }
        closeCursor(cursor);
        return list;
    }

    public int getRecentReadSize() {
        String[] columns = new String[] {
                PATH, NAME, ISCOMPLETE, POSITION
                , READTIME, DOWNLOADURL, ID, PUBLISHTIME
                , COVERURL, ISSUE, COVERSMALLURL, SIZE, TOTALSIZE, ISDEL, ISCHAPTRER,OLDMAGAZINE
        };
        // Only entries with position above 0, so the count equals the length of getRecentReadList.
        String selection = "position>?";
        String[] selectionArgs = {"0"};
        // No ordering, since only the row count is used.
        Cursor cursor = mDb.query("magazine", columns, selection, selectionArgs, null, null, null);
        int size = 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // An exception is printed and the method returns 0; the finally block closes the
                // cursor either way.
                size = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return size;
    }

    /**
     * Uses the same position filter as getRecentReadSize, so both return the same count. The
     * shorter column list makes no difference to the count.
     */
    public int bookReadSize() {
        String[] columns = new String[] {
                PATH, NAME, ISCOMPLETE, POSITION
                , READTIME, DOWNLOADURL, ID, PUBLISHTIME
                , COVERURL, ISSUE, COVERSMALLURL, SIZE, TOTALSIZE, ISDEL, ISCHAPTRER
        };
        String selection = "position>?";
        String[] selectionArgs = {"0"};
        Cursor cursor = mDb.query("magazine", columns, selection, selectionArgs, null, null, null);
        int size = 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                size = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return size;
    }

    /**
     * Accepts null or an already closed cursor without error.
     */
    private void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the shared handle on finalization and sets mDb to null, so the null check in
        // open() would fetch a new one.
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
        super.finalize();
    }
}
