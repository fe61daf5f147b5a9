/*
 * Concrete Room database for version 4 of the schema, holding five tables: dispatch results,
 * dispatch states, URL download records, raw dispatch results and base video info.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and opens these
 * tables, and passes it to the SQLite helper factory from the configuration.
 * createInvalidationTracker lists the same five tables for change tracking, and clearAllTables
 * empties them. The three DAO getters each lazily build one implementation per database instance
 * and give it this database to run its queries through.
 */
package com.danikula.videocache.lib3.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import videocache.db.DispatchDaoImpl;
import videocache.db.UrlDownloadDaoImpl;
import videocache.db.VideoBaseInfoDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoCache3DB_Impl extends VideoCache3DB {
  // Cached DAO instances start null and are filled on first request. They are volatile so that a
  // DAO built on one thread is seen fully built by other threads.
  public volatile DispatchDao _dispatchDao;

  public volatile VideoBaseInfoDao _videoBaseInfoDao;

  public volatile UrlDownloadDao _urlDownloadDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to the delegate is the schema version this database expects. RoomOpenHelper
    // uses it to decide between creating the tables, migrating them or accepting them as they are.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets table creation run against a file that already has some of these
        // tables without failing. Each table uses a single TEXT id as its primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dispatch_result` (`dispatch_from` INTEGER NOT NULL, `id` TEXT NOT NULL, `bean_json` TEXT, `network_type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoDispatchState` (`id` TEXT NOT NULL, `dispatch_state` INTEGER NOT NULL, `error_log` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `url_download_info` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `raw_dispatch_result` (`id` TEXT NOT NULL, `bean_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_base_info` (`header_url` TEXT, `dispatch_url_exists_before` INTEGER NOT NULL, `id` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `mime` TEXT, `source_url` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table holds the schema identity hash that Room's open helper reads
        // back when the database is opened. INSERT OR REPLACE overwrites any earlier hash in that
        // row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '450c9db3af5c5fdc132c9f6a4645b4d2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all five data tables but leaves room_master_table. Registered callbacks are told
        // about the destructive migration only after the drops have run.
        _db.execSQL("DROP TABLE IF EXISTS `dispatch_result`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoDispatchState`");
        _db.execSQL("DROP TABLE IF EXISTS `url_download_info`");
        _db.execSQL("DROP TABLE IF EXISTS `raw_dispatch_result`");
        _db.execSQL("DROP TABLE IF EXISTS `video_base_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first-time creation to each registered callback, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database in the base class field and sets up change tracking on it
        // before any registered onOpen callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes a name, SQL type, not-null flag, position in the primary key (0 means
        // not part of it, 1 means first key column), default value and a marker that the column
        // comes from the entity definition. For example, id is TEXT, not null, with primary key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsDispatchResult = new HashMap<String, TableInfo.Column>(4);
        _columnsDispatchResult.put("dispatch_from", new TableInfo.Column("dispatch_from", "INTEGER", true, 0, null, 1));
        _columnsDispatchResult.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDispatchResult.put("bean_json", new TableInfo.Column("bean_json", "TEXT", false, 0, null, 1));
        _columnsDispatchResult.put("network_type", new TableInfo.Column("network_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDispatchResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDispatchResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDispatchResult = new TableInfo("dispatch_result", _columnsDispatchResult, _foreignKeysDispatchResult, _indicesDispatchResult);
        // TableInfo.read loads the actual column, foreign key and index layout of the table from
        // the open database, so that it can be compared with the expected layout built above.
        final TableInfo _existingDispatchResult = TableInfo.read(_db, "dispatch_result");
        // On the first table whose layout differs, validation stops and returns a failure carrying
        // both the expected and the found layouts as text. The open helper then rejects the
        // database.
        if (! _infoDispatchResult.equals(_existingDispatchResult)) {
          return new RoomOpenHelper.ValidationResult(false, "dispatch_result(com.danikula.videocache.lib3.db.DispatchResultEntity).\n"
                  + " Expected:\n" + _infoDispatchResult + "\n"
                  + " Found:\n" + _existingDispatchResult);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoDispatchState = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoDispatchState.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVideoDispatchState.put("dispatch_state", new TableInfo.Column("dispatch_state", "INTEGER", true, 0, null, 1));
        // error_log is declared not null here, so every state row must carry a log string, even an
        // empty one.
        _columnsVideoDispatchState.put("error_log", new TableInfo.Column("error_log", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoDispatchState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoDispatchState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoDispatchState = new TableInfo("VideoDispatchState", _columnsVideoDispatchState, _foreignKeysVideoDispatchState, _indicesVideoDispatchState);
        final TableInfo _existingVideoDispatchState = TableInfo.read(_db, "VideoDispatchState");
        if (! _infoVideoDispatchState.equals(_existingVideoDispatchState)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoDispatchState(com.danikula.videocache.lib3.db.DispatchStateEntity).\n"
                  + " Expected:\n" + _infoVideoDispatchState + "\n"
                  + " Found:\n" + _existingVideoDispatchState);
        }
        final HashMap<String, TableInfo.Column> _columnsUrlDownloadInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsUrlDownloadInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUrlDownloadInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUrlDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUrlDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUrlDownloadInfo = new TableInfo("url_download_info", _columnsUrlDownloadInfo, _foreignKeysUrlDownloadInfo, _indicesUrlDownloadInfo);
        final TableInfo _existingUrlDownloadInfo = TableInfo.read(_db, "url_download_info");
        if (! _infoUrlDownloadInfo.equals(_existingUrlDownloadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "url_download_info(com.danikula.videocache.lib3.db.UrlDownloadEntity).\n"
                  + " Expected:\n" + _infoUrlDownloadInfo + "\n"
                  + " Found:\n" + _existingUrlDownloadInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsRawDispatchResult = new HashMap<String, TableInfo.Column>(2);
        _columnsRawDispatchResult.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // bean_json is nullable in this table and in dispatch_result, so a stored result may have
        // no JSON body.
        _columnsRawDispatchResult.put("bean_json", new TableInfo.Column("bean_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRawDispatchResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRawDispatchResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRawDispatchResult = new TableInfo("raw_dispatch_result", _columnsRawDispatchResult, _foreignKeysRawDispatchResult, _indicesRawDispatchResult);
        final TableInfo _existingRawDispatchResult = TableInfo.read(_db, "raw_dispatch_result");
        if (! _infoRawDispatchResult.equals(_existingRawDispatchResult)) {
          return new RoomOpenHelper.ValidationResult(false, "raw_dispatch_result(com.danikula.videocache.lib3.db.DispatchResultRawEntity).\n"
                  + " Expected:\n" + _infoRawDispatchResult + "\n"
                  + " Found:\n" + _existingRawDispatchResult);
        }
        // video_base_info is checked last. Only header_url and mime may be null, and
        // content_length is stored as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsVideoBaseInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsVideoBaseInfo.put("header_url", new TableInfo.Column("header_url", "TEXT", false, 0, null, 1));
        _columnsVideoBaseInfo.put("dispatch_url_exists_before", new TableInfo.Column("dispatch_url_exists_before", "INTEGER", true, 0, null, 1));
        _columnsVideoBaseInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVideoBaseInfo.put("content_length", new TableInfo.Column("content_length", "INTEGER", true, 0, null, 1));
        _columnsVideoBaseInfo.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, 1));
        _columnsVideoBaseInfo.put("source_url", new TableInfo.Column("source_url", "TEXT", true, 0, null, 1));
        _columnsVideoBaseInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoBaseInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoBaseInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoBaseInfo = new TableInfo("video_base_info", _columnsVideoBaseInfo, _foreignKeysVideoBaseInfo, _indicesVideoBaseInfo);
        final TableInfo _existingVideoBaseInfo = TableInfo.read(_db, "video_base_info");
        if (! _infoVideoBaseInfo.equals(_existingVideoBaseInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "video_base_info(com.danikula.videocache.lib3.db.VideoInfoEntity).\n"
                  + " Expected:\n" + _infoVideoBaseInfo + "\n"
                  + " Found:\n" + _existingVideoBaseInfo);
        }
        // The check succeeds only when all five tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "", "");
    // The helper is built from the configured context and database name, with the delegate above
    // as its callback. The factory in the configuration decides which SQLite helper implementation
    // to use.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no full-text-search shadow tables and no views, so both maps are empty and only
    // the five named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dispatch_result","VideoDispatchState","url_download_info","raw_dispatch_result","video_base_info");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes run in one transaction, so a failure partway through leaves every table
      // as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dispatch_result`");
      _db.execSQL("DELETE FROM `VideoDispatchState`");
      _db.execSQL("DELETE FROM `url_download_info`");
      _db.execSQL("DELETE FROM `raw_dispatch_result`");
      _db.execSQL("DELETE FROM `video_base_info`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally whether or not it succeeded. A full WAL checkpoint
      // then writes logged pages back into the main file, and the query result is closed straight
      // away.
      super.endTransaction();
      _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
      // VACUUM cannot run inside a transaction
      if (!_db.inTransaction()) {
        // The inTransaction check skips VACUUM when a caller's outer transaction is still open.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DispatchDao getDispatchDao() {
    // The fast path skips locking once the DAO exists. The recheck inside synchronized makes sure
    // two threads that race past the first check build only one DispatchDaoImpl.
    if (_dispatchDao != null) {
      return _dispatchDao;
    } else {
      synchronized(this) {
        if(_dispatchDao == null) {
          _dispatchDao = new DispatchDaoImpl(this);
        }
        return _dispatchDao;
      }
    }
  }

  @Override
  public VideoBaseInfoDao getVideoBaseInfoDao() {
    // Uses the same lazy build under a lock as getDispatchDao, so there is one
    // VideoBaseInfoDaoImpl per database instance.
    if (_videoBaseInfoDao != null) {
      return _videoBaseInfoDao;
    } else {
      synchronized(this) {
        if(_videoBaseInfoDao == null) {
          _videoBaseInfoDao = new VideoBaseInfoDaoImpl(this);
        }
        return _videoBaseInfoDao;
      }
    }
  }

  @Override
  public UrlDownloadDao getUrlDownloadDao() {
    // Uses the same lazy build under a lock as getDispatchDao, so there is one UrlDownloadDaoImpl
    // per database instance.
    if (_urlDownloadDao != null) {
      return _urlDownloadDao;
    } else {
      synchronized(this) {
        if(_urlDownloadDao == null) {
          _urlDownloadDao = new UrlDownloadDaoImpl(this);
        }
        return _urlDownloadDao;
      }
    }
  }
}
