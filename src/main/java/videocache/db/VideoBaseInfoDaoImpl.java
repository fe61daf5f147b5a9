/*
 * Room-style data access implementation for the video_base_info table, mapping each row to a
 * VideoInfoEntity found by id. The constructor builds reusable statement holders bound to the
 * given RoomDatabase. Insert and update go through entity adapters that bind the entity's fields
 * by position, while the two deletes reuse shared prepared statements that are acquired and
 * released around each use. Every write runs in its own transaction, which commits only if the
 * statement finishes without throwing. getOne reads at most one row and maps its columns back into
 * an entity, returning null when no row matches.
 */
package videocache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import com.danikula.videocache.lib3.db.VideoBaseInfoDao;
import com.danikula.videocache.lib3.db.VideoInfoEntity;


public final class VideoBaseInfoDaoImpl implements VideoBaseInfoDao {
    /**
     * Database that every statement and transaction in this class runs against.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<VideoInfoEntity> __insertionAdapterOfVideoInfoEntity;
    public final EntityDeletionOrUpdateAdapter<VideoInfoEntity> __updateAdapterOfVideoInfoEntity;
    /**
     * Each holder hands out one compiled statement at a time; acquire and release must be paired,
     * as deleteAll and deleteOne do in finally.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteOne;

    public VideoBaseInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoInfoEntity = new EntityInsertionAdapter<VideoInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort the statement and throw, so insert's
                // transaction is rolled back.
                return "INSERT OR ABORT INTO `video_base_info` (`header_url`,`dispatch_url_exists_before`,`id`,`content_length`,`mime`,`source_url`,`url`) VALUES (?,?,?,?,?,?,?)";
            }

            // Values are bound through the statement's underlying SQLiteProgram
            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfoEntity value) {
                // Placeholder order must match the column list above, 1 header_url through 7 url;
                // nullable strings bind SQL NULL rather than passing null to bindString.
                if (value.getHeaderUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getHeaderUrl());
                }
                // dispatch_url_exists_before and content_length are always bound as integer
                // values, never as NULL.
                statement.bindLong(2, value.getDispatchUrlExistsBefore());
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                statement.bindLong(4, value.getLength());
                if (value.getMime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMime());
                }
                if (value.getSourceUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getSourceUrl());
                }
                if (value.getUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getUrl());
                }
            }
        };
        this.__updateAdapterOfVideoInfoEntity = new EntityDeletionOrUpdateAdapter<VideoInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // The row is located by the id bound into the WHERE clause, and because the SET
                // clause writes the same id, update never changes a row's id.
                return "UPDATE OR ABORT `video_base_info` SET `header_url` = ?,`dispatch_url_exists_before` = ?,`id` = ?,`content_length` = ?,`mime` = ?,`source_url` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfoEntity value) {
                if (value.getHeaderUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getHeaderUrl());
                }
                statement.bindLong(2, value.getDispatchUrlExistsBefore());
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                statement.bindLong(4, value.getLength());
                if (value.getMime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMime());
                }
                if (value.getSourceUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getSourceUrl());
                }
                if (value.getUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getUrl());
                }
                // Placeholder 8 feeds the WHERE clause; a null id binds NULL, and id = NULL
                // matches no row, so nothing is updated.
                if (value.getId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed.
                final String _query = "delete from video_base_info ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteOne = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from video_base_info where id=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final VideoInfoEntity info) {
        // Fails fast when the current thread is inside a suspending transaction, where this
        // blocking write must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert aborts and throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the transaction back.
            __insertionAdapterOfVideoInfoEntity.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final VideoInfoEntity videoInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the UPDATE for this one entity; an id with no matching row updates zero rows
            // without error.
            __updateAdapterOfVideoInfoEntity.handle(videoInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after endTransaction, so the
        // statement returns to its holder even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteOne(final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOne.acquire();
        // Binding NULL makes id=? match nothing, so a null id deletes no rows.
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOne.release(_stmt);
        }
    }

    @Override
    public VideoInfoEntity getOne(final String id) {
        // limit 0,1 means offset 0 and count 1, so at most one row comes back even if several
        // share the id.
        final String _sql = "select * from video_base_info where id=? limit 0,1";
        // Argument count 1 matches the single placeholder; the pooled query object is handed back
        // by release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // Passing false returns the live cursor rather than a copied one, with no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once before reading; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfHeaderUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "header_url");
            final int _cursorIndexOfDispatchUrlExistsBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatch_url_exists_before");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            final int _cursorIndexOfMime = CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
            final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "source_url");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final VideoInfoEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpLength;
                // content_length is read with getInt to match the int taken by the entity
                // constructor.
                _tmpLength = _cursor.getInt(_cursorIndexOfLength);
                final String _tmpMime;
                _tmpMime = _cursor.getString(_cursorIndexOfMime);
                final String _tmpSourceUrl;
                _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // Five columns go through the constructor; header_url and
                // dispatch_url_exists_before are applied afterwards through setters.
                _result = new VideoInfoEntity(_tmpId, _tmpLength, _tmpMime, _tmpSourceUrl, _tmpUrl);
                _result.setHeaderUrl(_cursor.getString(_cursorIndexOfHeaderUrl));
                _result.setDispatchUrlExistsBefore(_cursor.getInt(_cursorIndexOfDispatchUrlExistsBefore));
            } else {
                // No matching row yields null, so callers must check the result before use.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
