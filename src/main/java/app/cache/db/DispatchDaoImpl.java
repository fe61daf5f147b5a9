/*
 * Persists dispatch results as rows of id and JSON text in the dispatch_result table through
 * Room's runtime helpers. Every write runs inside a database transaction that commits only if the
 * statement finishes, and every write or read hands its statement back in a finally block so
 * pooled statements are reused. Reads return a count or at most one entity per id, while deletes
 * and updates address rows by id, with a null id bound as SQL NULL.
 */
package app.cache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import com.renvozo.lib.videocache3.db.DispatchDao;
import com.renvozo.lib.videocache3.db.DispatchResultEntity;


public final class DispatchDaoImpl implements DispatchDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<DispatchResultEntity> __insertionAdapterOfDispatchResultEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public final SharedSQLiteStatement __preparedStmtOfDeleteDispatchResult;

    public final SharedSQLiteStatement __preparedStmtOfUpdateDispatchResult;

    public DispatchDaoImpl(RoomDatabase database) {
        this.__db = database;
        // With OR ABORT a constraint violation makes the insert throw, and saveDispatchResult then
        // ends its transaction without marking it successful, so nothing is written.
        this.__insertionAdapterOfDispatchResultEntity = new EntityInsertionAdapter<DispatchResultEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `dispatch_result` (`id`,`bean_json`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DispatchResultEntity value) {
                // Parameter indices follow the column list in the INSERT, where 1 is id and 2 is
                // bean_json; a null field is bound as SQL NULL.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    String id = value.getId();
                    statement.bindString(1, id);
                }

                if (value.getJson() == null) {
                    statement.bindNull(2);
                } else {
                    String json = value.getJson();
                    statement.bindString(2, json);
                }

            }
        };
        // Each SharedSQLiteStatement compiles its SQL once and lends the statement out through
        // acquire; releasing it lets the next acquire reuse it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from dispatch_result ";
            }
        };
        this.__preparedStmtOfDeleteDispatchResult = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from dispatch_result where id=?";
            }
        };
        this.__preparedStmtOfUpdateDispatchResult = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update dispatch_result set bean_json=? where id=?";
            }
        };
    }

    @Override
    public int countDispatchResult(String mtId) {
        // Pooled query with one bind slot that must be released in finally to return to the pool;
        // a null id binds NULL, and because id=NULL is never true in SQL the count is then 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) as cc from dispatch_result where id=?", 1);
        if (mtId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mtId);
        }

        // Room throws here if this blocking method is called from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        int count;
        try {
            int _result;
            // count(*) yields exactly one row, so the 0 branch is only a fallback for an empty
            // cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

    @Override
    public void deleteAll() {
        // The shared prepared statement is acquired here and must be handed back with release() in
        // finally.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        // The transaction wraps the delete so it either fully applies or is rolled back when
        // executeUpdateDelete throws.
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
    public void deleteDispatchResult(String mtId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteDispatchResult.acquire();
        if (mtId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, mtId);
        }
        // Binding happens before the transaction starts; endTransaction in finally commits only if
        // setTransactionSuccessful was reached.
        this.__db.beginTransaction();

        try {
            SupportSQLiteStatement frameworkStmt = _stmt;
            frameworkStmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteDispatchResult.release(_stmt);
        }

    }

    @Override
    public DispatchResultEntity getDispatchResult(String mtId) {
        // "limit 0,1" is offset 0 and row count 1, so at most the first matching row is read, and
        // with none the method returns null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from dispatch_result where id=? limit 0,1", 1);
        if (mtId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mtId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        DispatchResultEntity entity;
        try {
            // Column indices are looked up by name, so the result does not depend on the column
            // order of select *; a missing column throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bean_json");
            DispatchResultEntity _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);

                String _tmpJson = _cursor.getString(_cursorIndexOfJson);

                _result = new DispatchResultEntity(_tmpId, _tmpJson);
            } else {
                _result = null;
            }

            entity = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return entity;
    }

    @Override
    public void saveDispatchResult(DispatchResultEntity result) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfDispatchResultEntity.insert(result);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void updateDispatchResult(String mtId, String json) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDispatchResult.acquire();
        // Slots follow the SQL text, 1 is bean_json and 2 is id, so the bind order is the reverse
        // of the method's parameters; an id with no row updates zero rows without error.
        if (json == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, json);
        }

        if (mtId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, mtId);
        }

        this.__db.beginTransaction();

        try {
            SupportSQLiteStatement frameworkStmt = _stmt;
            frameworkStmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDispatchResult.release(_stmt);
        }

    }
}
