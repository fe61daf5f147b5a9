package app.cache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.renvozo.lib.videocache3.db.VideoBaseInfoDao;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;

import k.t.i;
import k.t.k_2;
import k.t.b;
import k.t.c;
import k.v.a.f;
import k.v.a.g.e;

/**
 * Every method here fails if called inside a suspending transaction, and each write commits on its
 * own.
 */
public final class VideoInfoDaoImpl implements VideoBaseInfoDao {

    public final RoomDatabase __db;

    public final c<VideoInfoEntity> __insertionAdapterOfVideoInfoEntity;


    public final b<VideoInfoEntity> __updateAdapterOfVideoInfoEntity;

    public final k_2 __preparedStmtOfDeleteAll;

    public final k_2 __preparedStmtOfDeleteOne;

    public VideoInfoDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfVideoInfoEntity = new c<VideoInfoEntity>(database) {
            @Override
            public String b() {
                // Duplicate ids abort the insert.
                return "INSERT OR ABORT INTO `video_cache_info` (`id`,`content_length`,`mime`,`cache_file_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void d(f statement, VideoInfoEntity value) {
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(1);
                } else {
                    String id = value.getId();
                    ((e) statement).a.bindString(1, id);
                }

                // Length is a primitive long, so it is always bound and never NULL.
                long length = value.getLength();
                ((e) statement).a.bindLong(2, length);
                if (value.getMime() == null) {
                    ((e) statement).a.bindNull(3);
                } else {
                    String mime = value.getMime();
                    ((e) statement).a.bindString(3, mime);
                }

                if (value.getCacheFileName() == null) {
                    ((e) statement).a.bindNull(4);
                } else {
                    String cacheFileName = value.getCacheFileName();
                    ((e) statement).a.bindString(4, cacheFileName);
                }

            }
        };
        this.__updateAdapterOfVideoInfoEntity = new b<VideoInfoEntity>(database) {
            @Override
            public String b() {
                // id is both set and matched, so the update can never move a row to a new id.
                return "UPDATE OR ABORT `video_cache_info` SET `id` = ?,`content_length` = ?,`mime` = ?,`cache_file_name` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f statement, VideoInfoEntity value) {
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(1);
                } else {
                    String id = value.getId();
                    ((e) statement).a.bindString(1, id);
                }

                long length = value.getLength();
                ((e) statement).a.bindLong(2, length);
                if (value.getMime() == null) {
                    ((e) statement).a.bindNull(3);
                } else {
                    String mime = value.getMime();
                    ((e) statement).a.bindString(3, mime);
                }

                if (value.getCacheFileName() == null) {
                    ((e) statement).a.bindNull(4);
                } else {
                    String cacheFileName = value.getCacheFileName();
                    ((e) statement).a.bindString(4, cacheFileName);
                }

                // Parameter 5 is the WHERE id; a null id matches no row, so nothing is updated.
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(5);
                } else {
                    String id = value.getId();
                    ((e) statement).a.bindString(5, id);
                }

            }
        };
        this.__preparedStmtOfDeleteAll = new k_2(database) {
            @Override
            public String b() {
                return "delete from video_cache_info ";
            }
        };
        this.__preparedStmtOfDeleteOne = new k_2(database) {
            @Override
            public String b() {
                return "delete from video_cache_info where id=?";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        f _stmt = this.__preparedStmtOfDeleteAll.a();
        this.__db.beginTransaction();

        try {
            k.v.a.g.f frameworkStmt = (k.v.a.g.f) _stmt;
            frameworkStmt.c();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.c(_stmt);
        }

    }

    @Override
    public void deleteOne(String vid) {
        this.__db.assertNotSuspendingTransaction();
        f _stmt = this.__preparedStmtOfDeleteOne.a();
        // A null vid deletes nothing, because NULL never equals any id.
        if (vid == null) {
            ((e) _stmt).a.bindNull(1);
        } else {
            ((e) _stmt).a.bindString(1, vid);
        }
        this.__db.beginTransaction();

        try {
            k.v.a.g.f frameworkStmt = (k.v.a.g.f) _stmt;
            frameworkStmt.c();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOne.c(_stmt);
        }

    }

    @Override
    public VideoInfoEntity getOne(String vid) {
        i _statement = i.g("select * from video_cache_info where id=? limit 0,1", 1);
        // Unlike the other lookups this binds vid directly, so callers must pass a non-null id.
        _statement.n(1, vid);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = k.t.n.b.b(this.__db, _statement, false, null);

        VideoInfoEntity entity;
        try {
            int _cursorIndexOfId = k.h.b.e.u(_cursor, "id");
            int _cursorIndexOfLength = k.h.b.e.u(_cursor, "content_length");
            int _cursorIndexOfMime = k.h.b.e.u(_cursor, "mime");
            int _cursorIndexOfCacheFileName = k.h.b.e.u(_cursor, "cache_file_name");
            VideoInfoEntity _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);

                // The stored long is read back as an int, so lengths above Integer.MAX_VALUE lose
                // their high bits.
                int _tmpLength = _cursor.getInt(_cursorIndexOfLength);
                String _tmpMime = _cursor.getString(_cursorIndexOfMime);

                String _tmpCacheFileName = _cursor.getString(_cursorIndexOfCacheFileName);

                _result = new VideoInfoEntity(_tmpId, _tmpLength, _tmpMime, _tmpCacheFileName);
            } else {
                // A missing row gives null.
                _result = null;
            }

            entity = _result;
        } finally {
            _cursor.close();
            _statement.q();
        }

        return entity;
    }

    @Override
    public void insert(VideoInfoEntity e) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // Throws on a duplicate id; the transaction is then rolled back in finally.
            this.__insertionAdapterOfVideoInfoEntity.e(e);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void update(VideoInfoEntity e) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // Rows are matched by id; an entity whose id is absent changes nothing.
            this.__updateAdapterOfVideoInfoEntity.e(e);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
