/*
 * Room database implementation holding two tables, dispatch_result and video_cache_info, each
 * keyed by a text id. createOpenHelper supplies a delegate at schema version 1 that creates, drops
 * and validates both tables and writes an identity hash into Room's master table. Room then opens
 * the file through the configured SQLite helper factory. Both DAOs are created lazily on first
 * request and cached in volatile fields. clearAllTables empties both tables in one transaction,
 * then checkpoints the write-ahead log and vacuums the file.
 */
package com.renvozo.lib.videocache3.db;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.db.DispatchDaoImpl;
import app.cache.db.VideoInfoDaoImpl;

public final class MTVideoCacheDB_Impl extends MTVideoCacheDB {
    /**
     * volatile lets the unlocked first check in getDispatchDao see an instance fully published by
     * another thread.
     */
    public volatile DispatchDao dispatchDao;

    public volatile VideoBaseInfoDao videoBaseInfoDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables, so the tracker watches only the two real tables and
        // notifies observers when either changes.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "dispatch_result","video_cache_info");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed to the delegate is 1. Changing any table definition below also means
        // updating onValidateSchema to match, or validation of an existing file fails.
        final RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // creates the tables and the master table
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                                // bean_json may be null, and id is the text primary key.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `dispatch_result` (`id` TEXT NOT NULL, `bean_json` TEXT, PRIMARY KEY(`id`))");
                // content_length and cache_file_name are NOT NULL while mime may be null; these
                // flags must match the columns checked in onValidateSchema exactly.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video_cache_info` (`id` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `mime` TEXT, `cache_file_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row with fixed id 42 holds the schema identity hash that Room compares when
                // it opens the database.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dbf0d9382346d9e714625c77ab6f0491')");
            }

            // drops the tables
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                                _db.execSQL("DROP TABLE IF EXISTS `dispatch_result`");
                _db.execSQL("DROP TABLE IF EXISTS `video_cache_info`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Each registered callback entry must be non-null, otherwise
                        // requireNonNull throws.
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // database created
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // database opened
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection as the current database before starting invalidation
                // tracking on it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS content sync triggers before migrating; the schema here
                // defines no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // validates the schema of both tables
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsdispatch_result = new HashMap<String, TableInfo.Column>(2);
                // The arguments are name, type, not-null, primary-key position (1 for id, 0
                // otherwise), no default value, and created from the entity.
                _columnsdispatch_result.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsdispatch_result.put("bean_json", new TableInfo.Column("bean_json", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysdispatch_result = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesdispatch_result = new HashSet<TableInfo.Index>(0);
                final TableInfo _infodispatch_result = new TableInfo("dispatch_result", _columnsdispatch_result, _foreignKeysdispatch_result, _indicesdispatch_result);
                // Reads the live table layout and compares it with the expected one. Any
                // difference in type, nullability or key fails validation, and the message shows
                // both layouts.
                final TableInfo _existingdispatch_result = TableInfo.read(_db, "dispatch_result");
                if (!_infodispatch_result.equals(_existingdispatch_result)) {
                    return new RoomOpenHelper.ValidationResult(false, "dispatch_result(com.renvozo.lib.videocache3.db.DispatchResultEntity).\n"
                            + " Expected:\n" + _infodispatch_result + "\n"
                            + " Found:\n" + _existingdispatch_result);
                }
                final HashMap<String, TableInfo.Column> _columnsvideo_cache_info = new HashMap<String, TableInfo.Column>(4);
                _columnsvideo_cache_info.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsvideo_cache_info.put("content_length", new TableInfo.Column("content_length", "INTEGER", true, 0, null, 1));
                _columnsvideo_cache_info.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, 1));
                _columnsvideo_cache_info.put("cache_file_name", new TableInfo.Column("cache_file_name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysvideo_cache_info = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesvideo_cache_info = new HashSet<TableInfo.Index>(0);
                final TableInfo _infovideo_cache_info = new TableInfo("video_cache_info", _columnsvideo_cache_info, _foreignKeysvideo_cache_info, _indicesvideo_cache_info);
                final TableInfo _existingvideo_cache_info = TableInfo.read(_db, "video_cache_info");
                if (!_infovideo_cache_info.equals(_existingvideo_cache_info)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_cache_info(com.renvozo.lib.videocache3.db.VideoInfoEntity).\n"
                            + " Expected:\n" + _infovideo_cache_info + "\n"
                            + " Found:\n" + _existingvideo_cache_info);
                }
                // Both tables matched, so Room accepts the schema.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "", "");
        Context context = configuration.context;
        String name = configuration.name;
        // Room needs a context to build the helper configuration, so opening stops here without
        // one.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(roomOpenHelper).build());
    }

    @Override
    public void clearAllTables() {
        // Blocking database work is rejected on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs run in one transaction, so either both tables are emptied or neither
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `dispatch_result`");
            _db.execSQL("DELETE FROM `video_cache_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
                        // The checkpoint flushes the write-ahead log into the main file. VACUUM
                        // then reclaims space, but only outside a transaction, because SQLite
                        // refuses VACUUM inside one.
                        _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DispatchDao getDispatchDao() {
        // Double-checked locking: a fast path without the lock, then a recheck under the database
        // lock, so only one DispatchDaoImpl is created.
        if (dispatchDao != null) {
            return dispatchDao;
        } else {
            synchronized(this) {
                if(dispatchDao == null) {
                    dispatchDao = new DispatchDaoImpl(this);
                }
                return dispatchDao;
            }
        }
    }

    @Override
    public VideoBaseInfoDao getVideoBaseInfoDao() {
        // Same double-checked pattern as getDispatchDao, so a single VideoInfoDaoImpl is shared.
        if (videoBaseInfoDao != null) {
            return videoBaseInfoDao;
        } else {
            synchronized(this) {
                if(videoBaseInfoDao == null) {
                    videoBaseInfoDao = new VideoInfoDaoImpl(this);
                }
                return videoBaseInfoDao;
            }
        }
    }
}
