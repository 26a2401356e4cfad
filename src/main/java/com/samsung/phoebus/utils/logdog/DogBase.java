/*
 * Stores log records in one SQLite table, LogsTable, inside LogDog.db, and keeps its size bounded.
 * DBHelper creates the table and an after-insert trigger. Every instance method goes through
 * getDB, which opens one writable database lazily and shares it across all DogBase instances
 * through a static field. The trigger trims the table automatically, clean trims it on request,
 * and insert, query and selectAll write and read the same table.
 */
package com.samsung.phoebus.utils.logdog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.phoebus.utils.GlobalConstant;

import java.util.Optional;

public class DogBase {

    public static final String LOGDOG_DB_NAME = "LogDog.db";
    public static final String TABLE_NAME_LOG = "LogsTable";

    public static final String TRIGGER_NAME_CLEAN_LOS = "clean_log_trigger";

    public static final String KEY_ID = "_ID";
    public static final String KEY_LOG_LEVEL = "_LEVEL";
    public static final String KEY_LOG_TAG = "_TAG";
    public static final String KEY_LOG_KEY = "_KEY";
    public static final String KEY_LOG_TIME = "_TIME";
    public static final String KEY_LOG_MESSAGE = "_MESSAGE";


    // Max count row to save is 5000, delete 1000 rows at a time.
    public static final int DB_COUNT_MAX_ROWS = 5000;
    public static final int DB_COUNT_DELETE_ROWS_FOR_ONE_TIME = 1000;

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it. _TIME is TEXT, so
     * every ORDER BY _TIME here compares strings, and the rows picked as oldest are the ones whose
     * time strings sort first.
     */
    private static final String CREATE_TABLE_LOG =
            "CREATE TABLE " + TABLE_NAME_LOG + "(" +
                    KEY_ID + " INTEGER PRIMARY KEY" + " , " +
                    KEY_LOG_LEVEL + " INT" + " , " +
                    KEY_LOG_TAG + " TEXT" + " , " +
                    KEY_LOG_KEY + " TEXT" + " , " +
                    KEY_LOG_TIME + " TEXT" + " , " +
                    KEY_LOG_MESSAGE + " TEXT" + " )";

    // Check if total row is over MAX or not after insert
    private static final String CREATE_TRIGGER_CLEAN_LOGS
            = " CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_CLEAN_LOS
            + " AFTER INSERT ON " + TABLE_NAME_LOG
            + " WHEN (SELECT COUNT(*) FROM " + TABLE_NAME_LOG + ")"
            + " > " + DB_COUNT_MAX_ROWS
            + " BEGIN "
            + " DELETE FROM " + TABLE_NAME_LOG
            + " WHERE " + KEY_ID + " in (SELECT " + KEY_ID + " FROM " + TABLE_NAME_LOG + " ORDER BY " + KEY_LOG_TIME
            + " LIMIT " + DB_COUNT_DELETE_ROWS_FOR_ONE_TIME + " );"
            + " END;";

    // remove the oldest 1000 rows
    private static final String QUERY_DELETE_LOGS_BY_TIME
            = " DELETE FROM " + TABLE_NAME_LOG
            + " WHERE " + KEY_ID + " in (SELECT " + KEY_ID + " FROM " + TABLE_NAME_LOG + " ORDER BY " + KEY_LOG_TIME
            + " LIMIT " + DB_COUNT_DELETE_ROWS_FOR_ONE_TIME + " );";

    /**
     * This value reaches DBHelper only when getDB first opens the database, so changing it after
     * that does not affect the open connection.
     */
    static private int version = 5;

    private static boolean isNonNegativeValue(Integer integer) {

        return integer >= 0;
    }

    public static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(final Context context, final String name,
                        final SQLiteDatabase.CursorFactory factory, final int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_LOG);
            db.execSQL(CREATE_TRIGGER_CLEAN_LOGS);
        }

        /**
         * Any version change drops the table and the trigger and rebuilds them empty, so stored
         * logs are discarded rather than carried over.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOG);
            db.execSQL("DROP TRIGGER IF EXISTS " + TRIGGER_NAME_CLEAN_LOS);
            onCreate(db);
        }

    }

    private static volatile SQLiteDatabase writableDatabase;

    /**
     * Double-checked locking: the volatile read skips the lock once the database is open, and the
     * second check inside the lock stops two threads from both opening a helper.
     */
    private SQLiteDatabase getDB() {
        if (writableDatabase == null) {
            synchronized (DogBase.class) {
                if (writableDatabase == null) {
                    DBHelper helper = new DBHelper(GlobalConstant.getGlobalContext(),
                            LOGDOG_DB_NAME,
                            null,
                            version);
                    writableDatabase = helper.getWritableDatabase();
                }
            }
        }
        return writableDatabase;
    }

    public static int getVersion() {

        return version;
    }

    public void setVersion(int version) {

        this.version = version;
    }

    /**
     * A negative count becomes LIMIT -1, which SQLite treats as no limit, so clean(-1) deletes
     * every row. clean(200) deletes the 200 rows with the smallest _TIME. The method returns the
     * number of rows deleted.
     */
    public int clean(int count) {
        String limit = Optional.of(count)
                .filter(DogBase::isNonNegative)
                .map(String::valueOf)
                .orElse("-1");

        return getDB().delete(
                TABLE_NAME_LOG,
                KEY_ID + " in ( SELECT " + KEY_ID + " FROM " + TABLE_NAME_LOG + " ORDER BY " + KEY_LOG_TIME
                        + " LIMIT ? )",
                new String[]{limit});

    }

    /**
     * Dropping the table also drops the trigger attached to it.
     */
    public void deleteTable() {

        getDB().execSQL("DROP TABLE " + TABLE_NAME_LOG);

    }

    /**
     * This returns true whatever SQLiteDatabase.insert reports, so the new row id, or -1 on
     * failure, is not passed back.
     */
    public boolean insert(ContentValues values) {
        getDB().insert(DogBase.TABLE_NAME_LOG, null, values);
        return true;
    }

    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String groupBy,
                        String having, String sortOrder, String limit) {
        return getDB().query(
                TABLE_NAME_LOG,
                projection, selection, selectionArgs,
                groupBy, having, sortOrder,
                limit);
    }

    /**
     * The five columns come back in no guaranteed row order. A negative limit returns all rows.
     */
    public Cursor selectAll(int limit) {
        return getDB().rawQuery("select " + KEY_LOG_TIME + ", " + KEY_LOG_LEVEL + ", " + KEY_LOG_TAG + ", " + KEY_LOG_KEY + ", " + KEY_LOG_MESSAGE + " from " + DogBase.TABLE_NAME_LOG + " limit " + limit, null);
    }

    public static boolean isNonNegative(Integer integer) {
        return isNonNegativeValue(integer);
    }


}
