package videocache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.danikula.videocache.lib3.db.VideoBaseInfoDao;
import com.danikula.videocache.lib3.db.VideoInfoEntity;

import k.t.b;
import k.t.c;
import k.t.i;
import k.t.k_2;
import k.v.a.f;
import k.v.a.g.e;

/**
 * Room DAO for the video_base_info table. Each write runs in its own transaction, and getOne reads
 * at most one row.
 */
public final class VideoBaseInfoDaoImpl implements VideoBaseInfoDao {
    public final RoomDatabase __db;
    public final c<VideoInfoEntity> __insertionAdapterOfVideoInfoEntity;
    public final b<VideoInfoEntity> __updateAdapterOfVideoInfoEntity;
    public final k_2 __preparedStmtOfDeleteAll;
    public final k_2 __preparedStmtOfDeleteOne;

    public VideoBaseInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoInfoEntity = new c<VideoInfoEntity>(__db) {
            @Override
            public String b() {
                // With OR ABORT, a row that breaks a table constraint makes the insert throw, and
                // nothing is written.
                return "INSERT OR ABORT INTO `video_base_info` (`header_url`,`dispatch_url_exists_before`,`id`,`content_length`,`mime`,`source_url`,`url`) VALUES (?,?,?,?,?,?,?)";
            }

            // Values are bound through the statement's underlying SQLiteProgram
            @Override
            public void d(f statement, VideoInfoEntity value) {
                // Bind indexes 1 to 7 follow the column order in the SQL above. Reordering either
                // one without the other swaps the stored values.
                if (value.getHeaderUrl() == null) {
                    ((e) statement).a.bindNull(1);
                } else {
                    ((e) statement).a.bindString(1, value.getHeaderUrl());
                }
                ((e) statement).a.bindLong(2, value.getDispatchUrlExistsBefore());
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(3);
                } else {
                    ((e) statement).a.bindString(3, value.getId());
                }
                ((e) statement).a.bindLong(4, value.getLength());
                if (value.getMime() == null) {
                    ((e) statement).a.bindNull(5);
                } else {
                    ((e) statement).a.bindString(5, value.getMime());
                }
                if (value.getSourceUrl() == null) {
                    ((e) statement).a.bindNull(6);
                } else {
                    ((e) statement).a.bindString(6, value.getSourceUrl());
                }
                if (value.getUrl() == null) {
                    ((e) statement).a.bindNull(7);
                } else {
                    ((e) statement).a.bindString(7, value.getUrl());
                }
            }
        };
        // Matches the stored row by id and rewrites every column, including id itself.
        this.__updateAdapterOfVideoInfoEntity = new b<VideoInfoEntity>(__db) {
            @Override
            public String b() {
                return "UPDATE OR ABORT `video_base_info` SET `header_url` = ?,`dispatch_url_exists_before` = ?,`id` = ?,`content_length` = ?,`mime` = ?,`source_url` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f statement, VideoInfoEntity value) {
                if (value.getHeaderUrl() == null) {
                    ((e) statement).a.bindNull(1);
                } else {
                    ((e) statement).a.bindString(1, value.getHeaderUrl());
                }
                ((e) statement).a.bindLong(2, value.getDispatchUrlExistsBefore());
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(3);
                } else {
                    ((e) statement).a.bindString(3, value.getId());
                }
                ((e) statement).a.bindLong(4, value.getLength());
                if (value.getMime() == null) {
                    ((e) statement).a.bindNull(5);
                } else {
                    ((e) statement).a.bindString(5, value.getMime());
                }
                if (value.getSourceUrl() == null) {
                    ((e) statement).a.bindNull(6);
                } else {
                    ((e) statement).a.bindString(6, value.getSourceUrl());
                }
                if (value.getUrl() == null) {
                    ((e) statement).a.bindNull(7);
                } else {
                    ((e) statement).a.bindString(7, value.getUrl());
                }
                // Index 8 feeds the WHERE clause with the same getId() as index 3, so an update
                // can never change a row's id. A null id matches no row, because SQL never treats
                // NULL = NULL as true.
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(8);
                } else {
                    ((e) statement).a.bindString(8, value.getId());
                }
            }
        };
        // Takes no parameters and removes every row in the table.
        this.__preparedStmtOfDeleteAll = new k_2(__db) {
            @Override
            public String b() {
                final String _query = "delete from video_base_info ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteOne = new k_2(__db) {
            @Override
            public String b() {
                final String _query = "delete from video_base_info where id=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final VideoInfoEntity info) {
        // Room rejects this blocking call inside a suspending transaction, so the check runs
        // before any transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoInfoEntity.e(info);
            // The transaction is only marked successful if the adapter call returns. If it throws,
            // endTransaction rolls the insert back.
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
            __updateAdapterOfVideoInfoEntity.e(videoInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is obtained before the transaction opens. It is passed back only in the
        // finally block, after endTransaction.
        final f _stmt = __preparedStmtOfDeleteAll.a();
        __db.beginTransaction();
        try {
            ((k.v.a.g.f) _stmt).c();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // This runs on both success and failure, so the prepared statement is always handed
            // back.
            __preparedStmtOfDeleteAll.c(_stmt);
        }
    }

    @Override
    public void deleteOne(final String id) {
        __db.assertNotSuspendingTransaction();
        final f _stmt = __preparedStmtOfDeleteOne.a();
        // A null id is bound as NULL. "id = NULL" never matches, so nothing is deleted.
        if (id == null) {
            ((e) _stmt).a.bindNull(1);
        } else {
            ((e) _stmt).a.bindString(1, id);
        }
        __db.beginTransaction();
        try {
            ((k.v.a.g.f) _stmt).c();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOne.c(_stmt);
        }
    }

    @Override
    public VideoInfoEntity getOne(final String id) {
        // "limit 0,1" means offset 0 and at most one row, so if ids repeat, only the first match
        // is read.
        final String _sql = "select * from video_base_info where id=? limit 0,1";
        final i _statement = i.g(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.l(_argIndex);
        } else {
            _statement.n(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor must be closed, and the statement handed back, in the finally block even when
        // reading fails.
        final Cursor _cursor = k.t.n.b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfHeaderUrl = k.h.b.e.u(_cursor, "header_url");
            final int _cursorIndexOfDispatchUrlExistsBefore = k.h.b.e.u(_cursor, "dispatch_url_exists_before");
            final int _cursorIndexOfId = k.h.b.e.u(_cursor, "id");
            final int _cursorIndexOfLength = k.h.b.e.u(_cursor, "content_length");
            final int _cursorIndexOfMime = k.h.b.e.u(_cursor, "mime");
            final int _cursorIndexOfSourceUrl = k.h.b.e.u(_cursor, "source_url");
            final int _cursorIndexOfUrl = k.h.b.e.u(_cursor, "url");
            final VideoInfoEntity _result;
            // Returns null when no row matches, including when id is null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpLength;
                _tmpLength = _cursor.getInt(_cursorIndexOfLength);
                final String _tmpMime;
                _tmpMime = _cursor.getString(_cursorIndexOfMime);
                final String _tmpSourceUrl;
                _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // The constructor covers five columns. header_url and dispatch_url_exists_before
                // are set through setters afterwards.
                _result = new VideoInfoEntity(_tmpId, _tmpLength, _tmpMime, _tmpSourceUrl, _tmpUrl);
                _result.setHeaderUrl(_cursor.getString(_cursorIndexOfHeaderUrl));
                _result.setDispatchUrlExistsBefore(_cursor.getInt(_cursorIndexOfDispatchUrlExistsBefore));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.q();
        }
    }
}
