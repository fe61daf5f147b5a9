/*
 * Keeps a mapping from an id to a URL in the url_download_info table through Room. The constructor
 * prepares an insertion adapter and two reusable delete statements. Each write acquires a
 * statement, runs it inside a transaction and then releases it. getUrlDownload builds a pooled
 * one-argument query per call and returns the first matching url or null.
 */
package videocache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import com.danikula.videocache.lib3.db.UrlDownloadDao;
import com.danikula.videocache.lib3.db.UrlDownloadEntity;


public final class UrlDownloadDaoImpl implements UrlDownloadDao {

    @Override
    public void delete(String id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteStatement.acquire();
        if (id == null) {
            // A null id binds NULL, which no row matches under SQL equality, so nothing is
            // deleted.
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released. Without
            // setTransactionSuccessful, for example when the delete throws, the delete is rolled
            // back.
            database.endTransaction();
            deleteStatement.release(stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Clears every mapping in one transaction; if it fails, endTransaction rolls the whole
        // delete back.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    public UrlDownloadDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<UrlDownloadEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert that breaks a table constraint throw rather than
                // overwrite the stored URL, and addUrlDownloadInfo then rolls back.
                return "INSERT OR ABORT INTO `url_download_info` (`id`,`url`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UrlDownloadEntity entity) {
                // The id goes to position 1 and the url to position 2, matching the column list;
                // either one may be stored as NULL.
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }
                if (entity.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getUrl());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from url_download_info where id=?";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from url_download_info";
                return _query;
            }
        };
    }

    public final RoomDatabase database;

    public final EntityInsertionAdapter<UrlDownloadEntity> insertionAdapter;

    public final SharedSQLiteStatement deleteStatement;

    public final SharedSQLiteStatement deleteAllStatement;

    @Override
    public void addUrlDownloadInfo(UrlDownloadEntity downloadEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction discards
            // the row.
            insertionAdapter.insert(downloadEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String getUrlDownload(String id) {
        // Only the url column is selected, so it is read at cursor column 0. `limit 0,1` reads at
        // most the first matching row.
        final String _sql = "select url from url_download_info where id=? limit 0,1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                // No match, including a null id, returns null rather than an empty string.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, because the cursor reads
            // from that query.
            _cursor.close();
            _statement.release();
        }
    }
}
