/*
 * Wraps a SQLite file with two tables. temp_path holds the paths of the current scan's pictures;
 * main_table caches one hash per path, tied to the file's size and date, so unchanged pictures
 * need no new hash. open must be called before any other method, since every query uses the db it
 * sets; close closes the helper.
 */
package com.quavania.similar_pictures_pkg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The scan's temp path table, and the main table that caches each picture's hash by path, size
 * and date.
 */
public class DBAdapter {
    private static final String TEMP_PATH = "temp_path";
    private static final String MAIN_TABLE = "main_table";

    private final Helper helper;
    private SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "similar_pictures.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TEMP_PATH + " (path TEXT)");
            // path is the primary key, so each picture has at most one cached row.
            db.execSQL("CREATE TABLE " + MAIN_TABLE + " (path TEXT PRIMARY KEY, size INTEGER, date INTEGER, hash INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DBAdapter(Context context) {
        helper = new Helper(context);
    }

    public DBAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public void deleteTempPath() {
        db.delete(TEMP_PATH, null, null);
    }

    public void deleteMainTable() {
        db.delete(MAIN_TABLE, null, null);
    }

    public void bulkInsertTempPath(HashMap<String, ImageFileInfo> allImages) {
        // One transaction for all the inserts; if one throws, endTransaction runs without the
        // success mark and the whole batch is rolled back.
        db.beginTransaction();
        try {
            // A single ContentValues is reused; its only key is overwritten on each pass.
            ContentValues values = new ContentValues();
            for (String path : allImages.keySet()) {
                values.put("path", path);
                db.insert(TEMP_PATH, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor getTempFilePath() {
        // Returns every row, in no set order; the caller must close the cursor.
        return db.query(TEMP_PATH, new String[]{"path"}, null, null, null, null, null);
    }

    /** The cached hash of a picture whose size and date are unchanged, or null. */
    public Long getHash(String path, long size, long date) {
        // A row matches only if the size and date are both unchanged, so an edited picture misses
        // and gets a new hash. Try-with-resources closes the cursor.
        try (Cursor cursor = db.query(MAIN_TABLE, new String[]{"hash"}, "path=? AND size=? AND date=?",
                new String[]{path, String.valueOf(size), String.valueOf(date)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }

    public void putHash(String path, long size, long date, long hash) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("size", size);
        values.put("date", date);
        values.put("hash", hash);
        // Replace overwrites the existing row for the same path, for example after the file's size
        // changes.
        db.insertWithOnConflict(MAIN_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
