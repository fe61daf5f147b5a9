package com.renvozo.lib.videocache3.db;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import k.t.f;
import k.t.h;
import k.v.a.c;
import k.v.a.g.d;

import app.cache.db.DispatchDaoImpl;
import app.cache.db.VideoInfoDaoImpl;

public final class MTVideoCacheDB_Impl extends MTVideoCacheDB {
    public volatile DispatchDao dispatchDao;

    public volatile VideoBaseInfoDao videoBaseInfoDao;

    @Override
    public f createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new f(this, shadowTablesMap, viewTables, "dispatch_result","video_cache_info");
    }

    @Override
    public c createOpenHelper(k.t.a configuration) {
        final h roomOpenHelper = new h(configuration, new h.a(1) {
            // creates the tables and the master table
            @Override
            public void a(k.v.a.b _db) {
                k.v.a.g.a database = (k.v.a.g.a) _db;
                database.a.execSQL("CREATE TABLE IF NOT EXISTS `dispatch_result` (`id` TEXT NOT NULL, `bean_json` TEXT, PRIMARY KEY(`id`))");
                database.a.execSQL("CREATE TABLE IF NOT EXISTS `video_cache_info` (`id` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `mime` TEXT, `cache_file_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
                database.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dbf0d9382346d9e714625c77ab6f0491')");
            }

            // drops the tables
            @Override
            public void b(k.v.a.b _db) {
                k.v.a.g.a database = (k.v.a.g.a) _db;
                database.a.execSQL("DROP TABLE IF EXISTS `dispatch_result`");
                database.a.execSQL("DROP TABLE IF EXISTS `video_cache_info`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // database created
            @Override
            public void c(k.v.a.b _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // database opened
            @Override
            public void d(k.v.a.b _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void e(k.v.a.b _db) {
            }

            @Override
            public void f(k.v.a.b _db) {
                k.t.n.b.a(_db);
            }

            // validates the schema of both tables
            @Override
            public h.b g(k.v.a.b _db) {
                final HashMap<String, k.t.n.c.a> _columnsdispatch_result = new HashMap<String, k.t.n.c.a>(2);
                _columnsdispatch_result.put("", new k.t.n.c.a("", "TEXT", true, 1, null, 1));
                _columnsdispatch_result.put("bean_json", new k.t.n.c.a("bean_json", "TEXT", false, 0, null, 1));
                final HashSet<k.t.n.c.b> _foreignKeysdispatch_result = new HashSet<k.t.n.c.b>(0);
                final HashSet<k.t.n.c.d> _indicesdispatch_result = new HashSet<k.t.n.c.d>(0);
                final k.t.n.c _infodispatch_result = new k.t.n.c("dispatch_result", _columnsdispatch_result, _foreignKeysdispatch_result, _indicesdispatch_result);
                final k.t.n.c _existingdispatch_result = k.t.n.c.a(_db, "dispatch_result");
                if (!_infodispatch_result.equals(_existingdispatch_result)) {
                    return new h.b(false, "dispatch_result(com.renvozo.lib.videocache3.db.DispatchResultEntity).\n"
                            + " Expected:\n" + _infodispatch_result + "\n"
                            + " Found:\n" + _existingdispatch_result);
                }
                final HashMap<String, k.t.n.c.a> _columnsvideo_cache_info = new HashMap<String, k.t.n.c.a>(4);
                _columnsvideo_cache_info.put("", new k.t.n.c.a("", "TEXT", true, 1, null, 1));
                _columnsvideo_cache_info.put("content_length", new k.t.n.c.a("content_length", "INTEGER", true, 0, null, 1));
                _columnsvideo_cache_info.put("mime", new k.t.n.c.a("mime", "TEXT", false, 0, null, 1));
                _columnsvideo_cache_info.put("cache_file_name", new k.t.n.c.a("cache_file_name", "TEXT", true, 0, null, 1));
                final HashSet<k.t.n.c.b> _foreignKeysvideo_cache_info = new HashSet<k.t.n.c.b>(0);
                final HashSet<k.t.n.c.d> _indicesvideo_cache_info = new HashSet<k.t.n.c.d>(0);
                final k.t.n.c _infovideo_cache_info = new k.t.n.c("video_cache_info", _columnsvideo_cache_info, _foreignKeysvideo_cache_info, _indicesvideo_cache_info);
                final k.t.n.c _existingvideo_cache_info = k.t.n.c.a(_db, "video_cache_info");
                if (!_infovideo_cache_info.equals(_existingvideo_cache_info)) {
                    return new h.b(false, "video_cache_info(com.renvozo.lib.videocache3.db.VideoInfoEntity).\n"
                            + " Expected:\n" + _infovideo_cache_info + "\n"
                            + " Found:\n" + _existingvideo_cache_info);
                }
                return new h.b(true, null);
            }
        }, "", "");
        Context context = configuration.b;
        String name = configuration.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        d factory = (d) configuration.a;
        return new k.v.a.g.c(context, name, roomOpenHelper);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final k.v.a.b _db = super.getOpenHelper().b();
        try {
            super.beginTransaction();
            ((k.v.a.g.a) _db).a.execSQL("DELETE FROM `dispatch_result`");
            ((k.v.a.g.a) _db).a.execSQL("DELETE FROM `video_cache_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            k.v.a.g.a database = (k.v.a.g.a) _db;
            database.g(new k.v.a.a("")).close();
            if (!database.e()) {
                database.a.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DispatchDao getDispatchDao() {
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
