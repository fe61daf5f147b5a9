package videocache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.danikula.videocache.lib3.db.UrlDownloadDao;
import com.danikula.videocache.lib3.db.UrlDownloadEntity;

import k.t.c;
import k.t.i;
import k.t.k_2;
import k.v.a.f;

/**
 * Room DAO for url_download_info, which maps an id to a url. It follows the same transaction and
 * release pattern as DispatchDaoImpl.
 */
public final class UrlDownloadDaoImpl implements UrlDownloadDao {

    @Override
    public void delete(String id) {
        database.assertNotSuspendingTransaction();
        final f stmt = deleteStatement.a();
        // A null id binds NULL, which matches no row, so nothing is deleted.
        if (id == null) {
            stmt.l(1);
        } else {
            stmt.n(1, id);
        }
        database.beginTransaction();
        try {
            stmt.c();
            database.setTransactionSuccessful();
        } finally {
            // The statement is returned to its holder after the transaction ends, even when
            // execution throws.
            database.endTransaction();
            deleteStatement.c(stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final f stmt = deleteAllStatement.a();
        database.beginTransaction();
        try {
            stmt.c();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.c(stmt);
        }
    }

    public UrlDownloadDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new c<UrlDownloadEntity>(__db) {
            @Override
            public String b() {
                // A second insert with the same id fails instead of overwriting the url. Delete
                // the row first to change it.
                return "INSERT OR ABORT INTO `url_download_info` (`id`,`url`) VALUES (?,?)";
            }

            @Override
            public void d(f stmt, UrlDownloadEntity entity) {
                if (entity.getId() == null) {
                    stmt.l(1);
                } else {
                    stmt.n(1, entity.getId());
                }
                if (entity.getUrl() == null) {
                    stmt.l(2);
                } else {
                    stmt.n(2, entity.getUrl());
                }
            }
        };
        this.deleteStatement = new k_2(__db) {
            @Override
            public String b() {
                final String _query = "delete from url_download_info where id=?";
                return _query;
            }
        };
        this.deleteAllStatement = new k_2(__db) {
            @Override
            public String b() {
                final String _query = "delete from url_download_info";
                return _query;
            }
        };
    }

    public final RoomDatabase database;

    public final c<UrlDownloadEntity> insertionAdapter;

    public final k_2 deleteStatement;

    public final k_2 deleteAllStatement;

    /**
     * An insert conflict propagates as an exception, and the transaction is not committed.
     */
    @Override
    public void addUrlDownloadInfo(UrlDownloadEntity downloadEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.e(downloadEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String getUrlDownload(String id) {
        // Selects only the url column, so the cursor's column 0 is the url.
        final String _sql = "select url from url_download_info where id=? limit 0,1";
        final i _statement = i.g(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.l(_argIndex);
        } else {
            _statement.n(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = k.t.n.b.b(database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                // Null means either no row exists or the stored url itself is NULL. Callers cannot
                // tell these two cases apart.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.q();
        }
    }
}
