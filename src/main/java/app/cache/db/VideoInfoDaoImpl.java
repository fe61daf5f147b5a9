/*
 * Stores per-video cache metadata (id, content length, MIME type and cache file name) in the
 * video_cache_info table through Room's runtime helpers. Inserts and updates go through entity
 * adapters that bind each field, deletes through shared prepared statements, and each write runs
 * in a transaction committed only after the statement completes. getOne reads at most one row per
 * id, and VideoCacheHolder.getVideoInfo reaches it only after its LRU cache misses.
 */
package app.cache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import com.renvozo.lib.videocache3.db.VideoBaseInfoDao;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;


public final class VideoInfoDaoImpl implements VideoBaseInfoDao {

    public final RoomDatabase __db;

    public final EntityInsertionAdapter<VideoInfoEntity> __insertionAdapterOfVideoInfoEntity;


    public final EntityDeletionOrUpdateAdapter<VideoInfoEntity> __updateAdapterOfVideoInfoEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public final SharedSQLiteStatement __preparedStmtOfDeleteOne;

    public VideoInfoDaoImpl(RoomDatabase database) {
        this.__db = database;
        // OR ABORT makes a constraint violation throw, leaving insert's transaction unmarked so it
        // rolls back.
        this.__insertionAdapterOfVideoInfoEntity = new EntityInsertionAdapter<VideoInfoEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `video_cache_info` (`id`,`content_length`,`mime`,`cache_file_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfoEntity value) {
                // Slots match the column list: 1 id, 2 content_length, 3 mime, 4 cache_file_name;
                // null strings are bound as SQL NULL.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    String id = value.getId();
                    statement.bindString(1, id);
                }

                // The length is a primitive, so it is always bound with bindLong and needs no null
                // branch.
                long length = value.getLength();
                statement.bindLong(2, length);
                if (value.getMime() == null) {
                    statement.bindNull(3);
                } else {
                    String mime = value.getMime();
                    statement.bindString(3, mime);
                }

                if (value.getCacheFileName() == null) {
                    statement.bindNull(4);
                } else {
                    String cacheFileName = value.getCacheFileName();
                    statement.bindString(4, cacheFileName);
                }

            }
        };
        // Rewrites all four columns of the row whose id equals the entity's id; that id fills both
        // slot 1 and slot 5, so this adapter cannot move a row to a new id.
        this.__updateAdapterOfVideoInfoEntity = new EntityDeletionOrUpdateAdapter<VideoInfoEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `video_cache_info` SET `id` = ?,`content_length` = ?,`mime` = ?,`cache_file_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfoEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    String id = value.getId();
                    statement.bindString(1, id);
                }

                long length = value.getLength();
                statement.bindLong(2, length);
                if (value.getMime() == null) {
                    statement.bindNull(3);
                } else {
                    String mime = value.getMime();
                    statement.bindString(3, mime);
                }

                if (value.getCacheFileName() == null) {
                    statement.bindNull(4);
                } else {
                    String cacheFileName = value.getCacheFileName();
                    statement.bindString(4, cacheFileName);
                }

                // Slot 5 is the WHERE key; a null id binds NULL, and since id = NULL never
                // matches, nothing is updated.
                if (value.getId() == null) {
                    statement.bindNull(5);
                } else {
                    String id = value.getId();
                    statement.bindString(5, id);
                }

            }
        };
        // Shared statements compile once and are lent out by acquire; each caller releases it in
        // finally so the next call can reuse it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from video_cache_info ";
            }
        };
        this.__preparedStmtOfDeleteOne = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from video_cache_info where id=?";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Room throws at assertNotSuspendingTransaction if this blocking call runs inside a
        // suspending transaction; the delete then commits only if executeUpdateDelete returns.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            SupportSQLiteStatement frameworkStmt = _stmt;
            frameworkStmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    @Override
    public void deleteOne(String vid) {
        this.__db.assertNotSuspendingTransaction();
        // A null vid binds NULL, which matches no row, so the delete changes nothing.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOne.acquire();
        if (vid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, vid);
        }
        this.__db.beginTransaction();

        try {
            SupportSQLiteStatement frameworkStmt = _stmt;
            frameworkStmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOne.release(_stmt);
        }

    }

    @Override
    public VideoInfoEntity getOne(String vid) {
        // limit 0,1 means offset 0 and one row, so at most the first match is returned, and null
        // when there is none.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from video_cache_info where id=? limit 0,1", 1);
        // VideoCacheHolder.getVideoInfo calls this only with a non-null id, which is bound
        // directly.
        _statement.bindString(1, vid);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        VideoInfoEntity entity;
        try {
            // Columns are found by name, so the result does not depend on the column order of
            // select *; a missing column throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            int _cursorIndexOfMime = CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
            int _cursorIndexOfCacheFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_file_name");
            VideoInfoEntity _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);

                int _tmpLength = _cursor.getInt(_cursorIndexOfLength);
                String _tmpMime = _cursor.getString(_cursorIndexOfMime);

                String _tmpCacheFileName = _cursor.getString(_cursorIndexOfCacheFileName);

                _result = new VideoInfoEntity(_tmpId, _tmpLength, _tmpMime, _tmpCacheFileName);
            } else {
                _result = null;
            }

            entity = _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally returns both even when
            // reading a column throws.
            _cursor.close();
            _statement.release();
        }

        return entity;
    }

    @Override
    public void insert(VideoInfoEntity e) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfVideoInfoEntity.insert(e);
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
            // handle runs the UPDATE for this entity; the count of changed rows it yields is not
            // used, so an entity with no stored row is left absent without error.
            this.__updateAdapterOfVideoInfoEntity.handle(e);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
