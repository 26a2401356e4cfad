/*
 * Stores recently viewed YouTube entries in a Room-backed SQLite database that has one table,
 * `youtubeRecent`, keyed by the text column `id`. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, validates, drops and opens that table and forwards lifecycle events to any
 * registered callbacks. createInvalidationTracker watches only that table. clearAllTables empties
 * it off the main thread, and dao() lazily builds one shared DAO bound to this database.
 */
package com.samsung.android.honeyboard.icecone.youtube.model.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.YoutubeContentInfoDao;
import dao.YoutubeContentInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class YoutubeContentInfoRoomDatabase_Impl
extends YoutubeContentInfoRoomDatabase {
    /**
     * Volatile so the unlocked null check in dao() sees a DAO that another thread has fully
     * published.
     */
    public volatile YoutubeContentInfoDao _youtubeContentInfoDao;

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // all block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `youtubeRecent`");
            super.setTransactionSuccessful();
        }
        finally {
            super.endTransaction();
            // A full checkpoint runs after the transaction ends, and VACUUM runs only when no
            // outer transaction is active, because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables and no views, so only writes to
        // `youtubeRecent` notify observers.
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "youtubeRecent");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate is built with schema version 1; the two hash strings passed after it let
        // RoomOpenHelper compare the stored schema identity with this code's.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1){

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // `timeStamp` is the only nullable column; a second insert with the same `id`
                // conflicts with the primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `youtubeRecent` (`imageUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `channelTitle` TEXT NOT NULL, `id` TEXT NOT NULL, `viewCount` TEXT NOT NULL, `timeStamp` INTEGER, `duration` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that later opens read back to detect a schema
                // change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '23929026e6473b725cbc3bc956fe35f9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `youtubeRecent`");
                // Each callback is told about the destructive drop; a null callback list skips
                // this step.
                if (YoutubeContentInfoRoomDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : YoutubeContentInfoRoomDatabase_Impl.this.mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (YoutubeContentInfoRoomDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : YoutubeContentInfoRoomDatabase_Impl.this.mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the invalidation tracker is initialised and before
                // callbacks run, so both work on the opened connection.
                YoutubeContentInfoRoomDatabase_Impl.this.mDatabase = _db;
                YoutubeContentInfoRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (YoutubeContentInfoRoomDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : YoutubeContentInfoRoomDatabase_Impl.this.mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // FTS sync triggers are dropped before any migration, although this schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The Column arguments are name, type, notNull, primary-key position, default
                // value and creation source; only `id` has position 1, and `timeStamp` has notNull
                // false to match its nullable INTEGER.
                HashMap hashMap = new HashMap(7);
                hashMap.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("channelTitle", new TableInfo.Column("channelTitle", "TEXT", true, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("viewCount", new TableInfo.Column("viewCount", "TEXT", true, 0, null, 1));
                hashMap.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, 1));
                hashMap.put("duration", new TableInfo.Column("duration", "TEXT", true, 0, null, 1));
                HashSet _foreignKeys = new HashSet(0);
                HashSet _indices = new HashSet(0);
                TableInfo _infoYoutubeRecent = new TableInfo("youtubeRecent", hashMap, _foreignKeys, _indices);
                TableInfo _existingYoutubeRecent = TableInfo.read(_db, "youtubeRecent");
                // Any difference in columns, keys or indices returns false with the expected and
                // found table descriptions, which makes opening the database fail.
                if (!_infoYoutubeRecent.equals(_existingYoutubeRecent)) {
                    return new RoomOpenHelper.ValidationResult(false, "youtubeRecent(com.samsung.android.honeyboard.icecone.youtube.model.data.YoutubeContentInfo).\n Expected:\n" + _infoYoutubeRecent + "\n" + " Found:\n" + _existingYoutubeRecent);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "23929026e6473b725cbc3bc956fe35f9", "0ab494746ec9cd093ccd38f1ea4387e3");
        // The helper is created by the factory supplied in the configuration, under the configured
        // database name, with the Room callback attached.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public YoutubeContentInfoDao dao() {
        // This fast path skips the lock once the DAO exists; the synchronized block re-checks so
        // two racing threads still create only one instance.
        if (this._youtubeContentInfoDao != null) {
            return this._youtubeContentInfoDao;
        }
        YoutubeContentInfoRoomDatabase_Impl youtubeContentInfoRoomDatabase_Impl = this;
        synchronized (youtubeContentInfoRoomDatabase_Impl) {
            if (this._youtubeContentInfoDao == null) {
                this._youtubeContentInfoDao = new YoutubeContentInfoDao_Impl(this);
            }
            return this._youtubeContentInfoDao;
        }
    }
}
