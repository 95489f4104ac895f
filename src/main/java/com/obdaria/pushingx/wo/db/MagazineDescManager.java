/*
 * Stores magazine description records in the magazinedesc table and reads them back as
 * MagazineBean objects. One shared instance and one static SQLiteDatabase handle from
 * DatabaseHelper serve every method, so getInstance must be called before anything else. Writes
 * skip ids already present, and reads copy cursor columns into bean fields by index. Each query
 * method closes its cursor before it returns normally.
 */
package com.obdaria.pushingx.wo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdaria.pushingx.wo.bean.MagazineBean;

import java.util.ArrayList;

public class MagazineDescManager {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static MagazineDescManager single;
    /**
     * Static handle shared by every method; it is set by open() and cleared by finalize().
     */
    private static SQLiteDatabase mDb;
    /**
     * Column names shared by the insert and the query, so stored and read columns stay in step.
     */
    public static final String SUMMARY="summary";
    public static final String NAME="name";
    public static final String COVER_BIG_URL="coverBigUrl";
    public static final String COVER_SMALL_URL="coverSmallUrl";
    public static final String COVER_URL="coverUrl";
    public static final String DOWN_LOAD_URL="downLoadUrl";
    public static final String ID="id";
    public static final String PUBLISH_TIME="publishTime";
    public static final String ISSUE="issue";
    public static final String SIZE="size";
    public static final String ISDEL="isdel";
    public static final String YEAR="year";
    public static final String BG_COLOR="bgColor";

    /**
     * open runs only when the instance is first created, so the database handle is fetched once,
     * not on every call.
     */
    public static MagazineDescManager getInstance(Context context) {
        if (single == null) {
            single = new MagazineDescManager();
            open(context);
        }
        return single;
    }

    @SuppressWarnings("static-access")
    private static void open(Context context) {
        // Keeps the current handle unless it is null or has been closed.
        if (mDb == null || !mDb.isOpen()) {
            mDb = DatabaseHelper.getInstance(context);
        }
    }

    public void saveMagazineDescs(final MagazineBean mb) {
        // A row whose id is already stored is left as it is, not updated, so saving the same id
        // twice still leaves one row. The insert result is not checked.
        if (!exist(mb.id)) {
            ContentValues cv = new ContentValues();
            cv.put(SUMMARY, mb.summary);
            cv.put(NAME, mb.name);
            cv.put(COVER_BIG_URL, mb.coverBigUrl);
            cv.put(COVER_SMALL_URL, mb.coverSmallUrl);
            cv.put(COVER_URL, mb.coverUrl);
            cv.put(DOWN_LOAD_URL, mb.downLoadUrl);
            cv.put(ID, mb.id);
            cv.put(PUBLISH_TIME, mb.publishTime);
            cv.put(ISSUE, mb.issue);
            cv.put(SIZE, mb.size);
            cv.put(ISDEL, mb.isdel);
            cv.put(YEAR, mb.year);
            cv.put(BG_COLOR, mb.bgColor);
            mDb.insert("magazinedesc", null, cv);
        }
    }

    /**
     * 查找所有记录
     */
    public ArrayList<MagazineBean> getMagazinesList() {
        ArrayList<MagazineBean> list = new ArrayList<MagazineBean>();
        // The order of these names sets the indexes 0 to 12 read below, so adding or moving a
        // column means renumbering the getX calls.
        String[] columns = new String[] {
                SUMMARY, NAME, COVER_BIG_URL, COVER_SMALL_URL
                , COVER_URL, DOWN_LOAD_URL, ID, PUBLISH_TIME
                , ISSUE, SIZE, ISDEL, YEAR, BG_COLOR
        };
        Cursor cursor = mDb.query("magazinedesc", columns, null, null, null, null, null);
        // An empty table or a null cursor skips the loop, so the caller gets an empty list, never
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            // A new cursor starts before the first row, so the first moveToNext lands on row 0.
            while (cursor.moveToNext()) {
                MagazineBean mb = new MagazineBean();
                mb.summary = cursor.getString(0);
                mb.name = cursor.getString(1);
                mb.coverBigUrl = cursor.getString(2);
                mb.coverSmallUrl = cursor.getString(3);
                mb.coverUrl = cursor.getString(4);
                mb.downLoadUrl = cursor.getString(5);
                mb.id = cursor.getString(6);
                mb.publishTime = cursor.getString(7);
                mb.issue = cursor.getString(8);
                mb.size = cursor.getString(9);
                mb.isdel = cursor.getString(10);
                // Only year and bgColor are read as ints; every other field is read as a string.
                mb.year = cursor.getInt(11);
                mb.bgColor = cursor.getInt(12);
                list.add(mb);
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Counts every row in magazinedesc; the column list has no effect on the count. Any exception
     * while counting is printed and the method returns 0, and the finally block still closes the
     * cursor.
     */
    public int getMagazineSize() {
        String[] columns = new String[] {
                SUMMARY, NAME, COVER_BIG_URL, COVER_SMALL_URL
                , COVER_URL, DOWN_LOAD_URL, ID, PUBLISH_TIME
                , ISSUE, SIZE, ISDEL, YEAR, BG_COLOR
        };
        Cursor cursor = mDb.query("magazinedesc", columns, null, null, null, null, null);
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
        String[] selectionArgs = {id };
        Cursor cursor = mDb.query("magazinedesc", null, selection, selectionArgs, null, null, null);
        // moveToFirst returns false on an empty cursor, so this is true only when at least one row
        // has the id.
        boolean exist = cursor != null && cursor.moveToFirst();
        closeCursor(cursor);
        return exist;
    }

    /**
     * Accepts null or an already closed cursor without error, so callers can call it on any
     * result.
     */
    private void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the shared handle when this instance is finalized and sets mDb to null, so the
        // null check in open() would fetch a new handle.
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
        super.finalize();
    }
}
