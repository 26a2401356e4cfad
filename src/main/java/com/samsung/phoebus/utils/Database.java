/*
 * Buffers log and event rows in memory and writes them to a two-table SQLite database in batches.
 * Rows come in as Bundles through storeDataLog and storeDataEvent, are converted to ContentValues,
 * and are inserted once more than ten are pending or when flushLog or flushEvent is called. init
 * must run first to open the writable database through OpenHelper; until then every insert returns
 * false, and requestQuery returns null. Pending rows stay in memory until a batch succeeds.
 * getDBFile hands out a temporary copy of the database file rather than the live file.
 */
package com.samsung.phoebus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class Database {

    /**
     * Column names shared by both table schemas and by the ContentValues built in storeDataLog and
     * storeDataEvent; only the log table has the detail-flag column.
     */
    private static final String KEY_ID = "_ID";
    private static final String KEY_DATE_CREATED = "_DATE";
    private static final String KEY_TIME = "_TIME";
    private static final String KEY_DETAIL_FLAG = "_DETAIL_FLAG";
    private static final String KEY_TAG = "_TAG";
    private static final String KEY_TIME_STAMP = "_TIME_STAMP";
    private static final String KEY_LOG_TEXT = "_LOGS";

    public static final String TABLE_NAME_LOG = "LogsTable";
    private static final String CREATE_TABLE_LOG= "CREATE TABLE " + TABLE_NAME_LOG +
            "(" + KEY_ID + " INTEGER PRIMARY KEY , " +
            KEY_DATE_CREATED + " TEXT , " +
            KEY_TIME + " TEXT , " +
            KEY_DETAIL_FLAG + " TEXT , " +
            KEY_TAG + " TEXT , " +
            KEY_TIME_STAMP + " TEXT ," +
            KEY_LOG_TEXT + " TEXT )";

    public static final String TABLE_NAME_EVENT = "EventTable";
    private static final String CREATE_TABLE_EVENT = "CREATE TABLE " + TABLE_NAME_EVENT +
            "(" + KEY_ID + " INTEGER PRIMARY KEY , " +
            KEY_DATE_CREATED + " TEXT , " +
            KEY_TIME + " TEXT , " +
            KEY_TAG + " TEXT , " +
            KEY_TIME_STAMP + " TEXT ," +
            KEY_LOG_TEXT + " TEXT )";

    /**
     * Null until init obtains a database; insertLog, insertEvent and requestQuery all check it
     * before use.
     */
    private SQLiteDatabase writableDatabase;
    /**
     * Rows waiting to be written; they are cleared only after insertLog or insertEvent has looped
     * over them with an open database.
     */
    private ArrayList<ContentValues> valuesLog = new ArrayList<ContentValues>();
    private ArrayList<ContentValues> valuesEvent = new ArrayList<ContentValues>();

    private static final String dbName = "PhoebusDB.db";
    /**
     * Raising this number makes OpenHelper.onUpgrade run on the next open, which drops both tables
     * and loses every stored row.
     */
    private static final int version = 5;

    public static class OpenHelper extends SQLiteOpenHelper {
        /**
         * Private, so only the enclosing Database class (in init) can create the helper.
         */
        private OpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, dbName, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase)
        {
            sqLiteDatabase.execSQL(CREATE_TABLE_LOG);
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
        {
            // Upgrades do not migrate data: both tables are dropped and then recreated empty by
            // onCreate.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOG);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_EVENT);

            onCreate(sqLiteDatabase);
        }

        @Override
        public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
        {
            // Creates both tables when the stored version is newer than this code's version. Any
            // failure, such as a table that already exists, is caught and printed, so opening the
            // database still succeeds.
            try {
                sqLiteDatabase.execSQL(CREATE_TABLE_LOG);
                sqLiteDatabase.execSQL(CREATE_TABLE_EVENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean flushEvent() {
        // Writes any pending rows now instead of waiting for the batch threshold in
        // storeDataEvent.
        return insertEvent();
    }

    public boolean flushLog() {
        return insertLog();
    }

    public File getDBFile() {
        Context context = GlobalConstant.getGlobalContext();
        File dbFile = context.getDatabasePath(dbName);
        // The copy goes to a temporary file named PhoebusDB.log; if the copy fails, the caller
        // gets null and no file.
        File copyDB = FileUtil.getTemporaryFile(context, "PhoebusDB.log");

        if (FileUtil.copyFile(dbFile, copyDB)) {
            return copyDB;
        }

        return null;
    }

    public void init() {
        Context globalContext = GlobalConstant.getGlobalContext();
        // Without a global context the database stays unopened, so later stores keep buffering
        // rows and inserts return false.
        if (globalContext == null) {
            return;
        }

        OpenHelper dbOpenHelper = new OpenHelper(globalContext, dbName, null, version);
        // Opening here runs onCreate, onUpgrade or onDowngrade as the stored version requires.
        writableDatabase = dbOpenHelper.getWritableDatabase();
    }

    public boolean insertEvent() {
        if (writableDatabase == null)
            return false;

        // Each pending row is inserted separately; the per-row result of insert is not checked, so
        // the method returns true once the loop finishes.
        for (int i = 0; i < valuesEvent.size(); i++) {
            writableDatabase.insert(TABLE_NAME_EVENT, null, valuesEvent.get(i));
        }

        // Clearing after the loop keeps the same rows from being inserted again on the next batch.
        valuesEvent.clear();

        return true;
    }

    public boolean insertLog() {
        if (writableDatabase == null)
            return false;

        for (int i = 0; i < valuesLog.size(); i++) {
            writableDatabase.insert(TABLE_NAME_LOG, null, valuesLog.get(i));
        }

        valuesLog.clear();

        return true;
    }

    /**
     * Looks up rows whose tag column equals tag and returns the text column of the last row the
     * cursor yields. No sort order is given. Returns null when no row matches or the database is
     * not open.
     */
    public String requestQuery(String tableName, String tag) {
        if (writableDatabase == null)
            return null;

        String[] columns = {KEY_LOG_TEXT};
        String selection = KEY_TAG + "=?";
        String[] selectionArgs = {tag};
        // tag is passed as a bound argument for the "?" placeholder; tableName goes into the query
        // as given.
        Cursor cursor = writableDatabase.query(tableName, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToLast()) {
                    return cursor.getString(0);
                }
            } finally {
                // Runs even after the return inside try, so the cursor is closed on every path.
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Keys missing from the Bundle give null column values. Returns true only when this call
     * triggered a batch write that found the database open.
     */
    public boolean storeDataEvent(Bundle data) {
        ContentValues values = new ContentValues();
        values.put(KEY_TIME, data.getString("time"));
        values.put(KEY_DATE_CREATED, data.getString("date"));
        values.put(KEY_TAG, data.getString("tag"));
        values.put(KEY_TIME_STAMP, data.getString("time_stamp"));
        values.put(KEY_LOG_TEXT, data.getString("logs"));

        valuesEvent.add(values);

        // Only the eleventh pending row triggers a write. For example, with 10 rows buffered the
        // call returns false; adding the 11th inserts all 11 and clears the list. If the database
        // is not open, the list keeps growing and every later call retries.
        if (valuesEvent.size() > 10) {
            return insertEvent();
        }
        return false;
    }

    /**
     * Same as storeDataEvent but for the log table, with the extra detail_flag key.
     */
    public boolean storeDataLog(Bundle data) {
        ContentValues values = new ContentValues();
        values.put(KEY_TIME, data.getString("time"));
        values.put(KEY_DATE_CREATED, data.getString("date"));
        values.put(KEY_DETAIL_FLAG, data.getString("detail_flag"));
        values.put(KEY_TAG, data.getString("tag"));
        values.put(KEY_TIME_STAMP, data.getString("time_stamp"));
        values.put(KEY_LOG_TEXT, data.getString("logs"));

        valuesLog.add(values);

        if (valuesLog.size() > 10){
            return insertLog();
        }
        return false;
    }
}
