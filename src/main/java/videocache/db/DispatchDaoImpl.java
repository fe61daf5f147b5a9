/*
 * Stores and reads per-id dispatch records for the video cache in three SQLite tables through
 * Room: dispatch_result (origin, id, JSON, network type), VideoDispatchState (id, state code,
 * error log) and raw_dispatch_result (id, JSON). The constructor builds one insertion adapter per
 * table and one reusable statement for each fixed delete or update. Each write method acquires its
 * statement, binds arguments by position, runs it in its own transaction and then releases it.
 * Each lookup instead builds a pooled query per call and reads at most one row or a count. It
 * closes the cursor and returns the query to its pool before returning.
 */
package videocache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import com.danikula.videocache.lib3.db.DispatchDao;
import com.danikula.videocache.lib3.db.DispatchResultEntity;
import com.danikula.videocache.lib3.db.DispatchResultRawEntity;
import com.danikula.videocache.lib3.db.DispatchStateEntity;


/**
 * Every method runs against the single database passed to the constructor, and each one starts
 * with assertNotSuspendingTransaction, which checks that the call is not made from inside a
 * coroutine-based transaction.
 */
public final class DispatchDaoImpl implements DispatchDao {

    @Override
    public void deleteDispatchRawResult(String id) {
        database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement when it is free, or a fresh one when
        // another caller holds it. The release in the finally block must run on every path, or
        // later calls can no longer reuse the shared statement.
        final SupportSQLiteStatement stmt = deleteRawResultStatement.acquire();
        // Matching uses SQL equality, and `id = NULL` is never true, so a null id deletes nothing
        // rather than deleting rows whose id is null.
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back. The statement is released only after the transaction has been
        // closed.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteRawResultStatement.release(stmt);
        }
    }

    @Override
    public void deleteDispatchResult(String id) {
        // Uses the same acquire, bind, transaction and release sequence as
        // deleteDispatchRawResult, but targets the dispatch_result row with this id.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteResultStatement.acquire();
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteResultStatement.release(stmt);
        }
    }

    @Override
    public void deleteDispatchResults() {
        // Takes no argument because its statement has no placeholder. It empties dispatch_result
        // in one transaction, so on failure no rows are removed at all.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllResultsStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllResultsStatement.release(stmt);
        }
    }

    @Override
    public void deleteDispatchState(String id) {
        // Removes the VideoDispatchState row for the id. As in the other deletes, a null id
        // matches no row.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteStateStatement.acquire();
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStateStatement.release(stmt);
        }
    }

    @Override
    public void deleteDispatchStates() {
        // Clears only VideoDispatchState and leaves dispatch_result and raw_dispatch_result
        // untouched, so a full reset needs each clear method to be called.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatesStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatesStatement.release(stmt);
        }
    }

    @Override
    public void deleteRawDispatchData() {
        // Empties raw_dispatch_result, which is the table the raw-result adapter writes and
        // getDispatchRawResult reads.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllRawStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllRawStatement.release(stmt);
        }
    }

    @Override
    public void updateDispatchLog(String id, String errorLog) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateLogStatement.acquire();
        // Positions follow the statement text `set error_log=? where id=?`: the log goes to 1 and
        // the id to 2. Swapping these binds would search by the log text and write the id as the
        // log.
        if (errorLog == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, errorLog);
        }
        if (id == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, id);
        }
        database.beginTransaction();
        try {
            // Only error_log changes and dispatch_state keeps its value. An unknown id updates
            // zero rows without an error, because the row count returned by executeUpdateDelete is
            // discarded.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateLogStatement.release(stmt);
        }
    }

    @Override
    public void updateDispatchResult(String id, String json) {
        // Replaces only bean_json in dispatch_result and leaves dispatch_from, network_type and
        // the raw table as they are. The JSON is bound at 1 and the id at 2, matching the
        // statement.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateResultStatement.acquire();
        if (json == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, json);
        }
        if (id == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateResultStatement.release(stmt);
        }
    }

    @Override
    public void updateDispatchState(String id, int state) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateStateStatement.acquire();
        // The int state is widened to a long for binding; for example, state 3 is stored as the
        // integer 3 in dispatch_state.
        stmt.bindLong(1, state);
        if (id == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStateStatement.release(stmt);
        }
    }

    @Override
    public void updateDispatchState(String id, int state, String errorLog) {
        // Writes the state and the log in one UPDATE, so both change together or not at all.
        // Positions follow `set dispatch_state=?,error_log =? where id=?`: state 1, log 2, id 3.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateStateWithLogStatement.acquire();
        stmt.bindLong(1, state);
        // A null errorLog stores NULL and so erases any earlier log. The two-argument overload, by
        // contrast, leaves error_log untouched.
        if (errorLog == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, errorLog);
        }
        if (id == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStateWithLogStatement.release(stmt);
        }
    }

    /**
     * Builds all insert adapters and shared statements once, against a single database. Their SQL
     * is supplied through createQuery(), and the argument bindings through bind().
     */
    public DispatchDaoImpl(RoomDatabase __db) {
        // The database is stored first, and every adapter and statement below is tied to this same
        // instance, so they share its connection and transactions.
        this.database = __db;
        // This adapter writes dispatch_result rows. saveDispatchResult calls its insert, which
        // obtains a statement from createQuery and fills it through bind for the entity.
        this.resultInsertionAdapter = new EntityInsertionAdapter<com.danikula.videocache.lib3.db.DispatchResultEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert that breaks a table constraint throw instead of
                // replacing the stored row. The caller's transaction then ends unmarked and is
                // rolled back.
                return "INSERT OR ABORT INTO `dispatch_result` (`dispatch_from`,`id`,`bean_json`,`network_type`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.danikula.videocache.lib3.db.DispatchResultEntity entity) {
                // Bind order must match the column list: dispatch_from 1, id 2, bean_json 3,
                // network_type 4. The two int fields cannot be null and go through bindLong.
                stmt.bindLong(1, entity.getDispatchFrom());
                if (entity.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getId());
                }
                if (entity.getJson() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getJson());
                }
                stmt.bindLong(4, entity.getNetworkType());
            }
        };
        // Inserts VideoDispatchState rows in the order id 1, state 2, error log 3; a null id or
        // log is stored as NULL.
        this.stateInsertionAdapter = new EntityInsertionAdapter<com.danikula.videocache.lib3.db.DispatchStateEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `VideoDispatchState` (`id`,`dispatch_state`,`error_log`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.danikula.videocache.lib3.db.DispatchStateEntity entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }
                stmt.bindLong(2, entity.getState());
                if (entity.getErrorLog() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getErrorLog());
                }
            }
        };
        // Inserts raw_dispatch_result rows with the id at 1 and the JSON at 2, using the same OR
        // ABORT conflict rule as the other adapters.
        this.rawResultInsertionAdapter = new EntityInsertionAdapter<com.danikula.videocache.lib3.db.DispatchResultRawEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `raw_dispatch_result` (`id`,`bean_json`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.danikula.videocache.lib3.db.DispatchResultRawEntity entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }
                if (entity.getJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getJson());
                }
            }
        };
        // Each SharedSQLiteStatement below wraps one fixed SQL text. The order of its placeholders
        // fixes the bind positions used by the matching write method above.
        this.deleteAllResultsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from dispatch_result ";
                return _query;
            }
        };
        this.deleteAllStatesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from VideoDispatchState";
                return _query;
            }
        };
        this.deleteResultStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from dispatch_result where id=?";
                return _query;
            }
        };
        this.updateResultStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update dispatch_result set bean_json=? where id=?";
                return _query;
            }
        };
        // Placeholder order here is state, log, id, which is exactly the bind order used by the
        // three-argument updateDispatchState.
        this.updateStateWithLogStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update VideoDispatchState set dispatch_state=?,error_log =? where id=?";
                return _query;
            }
        };
        this.updateLogStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update VideoDispatchState set error_log =?  where id=?";
                return _query;
            }
        };
        this.updateStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update VideoDispatchState set dispatch_state=? where id=?";
                return _query;
            }
        };
        this.deleteStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from VideoDispatchState where id=?";
                return _query;
            }
        };
        this.deleteRawResultStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from raw_dispatch_result where id=?";
                return _query;
            }
        };
        this.deleteAllRawStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from raw_dispatch_result";
                return _query;
            }
        };
    }

    /**
     * Assigned once in the constructor. Every adapter, shared statement and lookup query in this
     * class runs against this database.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<com.danikula.videocache.lib3.db.DispatchResultEntity> resultInsertionAdapter;

    public final EntityInsertionAdapter<com.danikula.videocache.lib3.db.DispatchStateEntity> stateInsertionAdapter;

    public final EntityInsertionAdapter<com.danikula.videocache.lib3.db.DispatchResultRawEntity> rawResultInsertionAdapter;

    /**
     * Each shared statement is taken with acquire and given back with release inside a single
     * method call. Keeping one outside that pattern would stop other calls from reusing the
     * compiled statement.
     */
    public final SharedSQLiteStatement deleteAllResultsStatement;

    public final SharedSQLiteStatement deleteAllStatesStatement;

    public final SharedSQLiteStatement deleteResultStatement;

    public final SharedSQLiteStatement updateResultStatement;

    public final SharedSQLiteStatement updateStateWithLogStatement;

    public final SharedSQLiteStatement updateLogStatement;

    public final SharedSQLiteStatement updateStateStatement;

    public final SharedSQLiteStatement deleteStateStatement;

    public final SharedSQLiteStatement deleteRawResultStatement;

    public final SharedSQLiteStatement deleteAllRawStatement;

    @Override
    public void saveDispatchResult(com.danikula.videocache.lib3.db.DispatchResultEntity result) {
        // Runs the insert in its own transaction. If insert throws, for example on an OR ABORT
        // conflict, endTransaction rolls back and the exception reaches the caller.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            resultInsertionAdapter.insert(result);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveDispatchState(com.danikula.videocache.lib3.db.DispatchStateEntity result) {
        // Follows the same transaction pattern as saveDispatchResult for VideoDispatchState. An
        // existing row that conflicts is not replaced; the insert throws instead.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            stateInsertionAdapter.insert(result);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveDispatchRawResult(com.danikula.videocache.lib3.db.DispatchResultRawEntity result) {
        // Follows the same single-insert transaction as the other save methods, writing to
        // raw_dispatch_result.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            rawResultInsertionAdapter.insert(result);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public com.danikula.videocache.lib3.db.DispatchResultEntity getDispatchResult(String id) {
        // `limit 0,1` means offset 0 and count 1, so at most one row is read even if several rows
        // share the id.
        final String _sql = "select * from dispatch_result where id=? limit 0,1";
        // The pooled query is sized for one argument. The finally block releases it back to the
        // pool only after the cursor reading from it is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        // false skips copying the cursor and null passes no cancellation signal. The cursor stays
        // live until it is closed in the finally block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Because the query selects *, each column position is looked up by name. If a column
            // is renamed or missing, getColumnIndexOrThrow throws instead of reading the wrong
            // field.
            final int _cursorIndexOfDispatchFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatch_from");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bean_json");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "network_type");
            final com.danikula.videocache.lib3.db.DispatchResultEntity _result;
            // An empty cursor, as for an unknown or null id, makes the method return null, so
            // callers must check the result.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpJson;
                _tmpJson = _cursor.getString(_cursorIndexOfJson);
                final int _tmpNetworkType;
                _tmpNetworkType = _cursor.getInt(_cursorIndexOfNetworkType);
                _result = new com.danikula.videocache.lib3.db.DispatchResultEntity(_tmpId, _tmpJson, _tmpNetworkType);
                // The constructor takes only id, JSON and network type, so dispatch_from is
                // applied through the setter after construction.
                _result.setDispatchFrom(_cursor.getInt(_cursorIndexOfDispatchFrom));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DispatchStateEntity getDispatchState(String id) {
        // Uses the same single-row lookup as getDispatchResult, but on VideoDispatchState. All
        // three columns are passed to the entity constructor.
        final String _sql = "select * from VideoDispatchState  where id=? limit 0,1";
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatch_state");
            final int _cursorIndexOfErrorLog = CursorUtil.getColumnIndexOrThrow(_cursor, "error_log");
            final com.danikula.videocache.lib3.db.DispatchStateEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final String _tmpErrorLog;
                _tmpErrorLog = _cursor.getString(_cursorIndexOfErrorLog);
                _result = new com.danikula.videocache.lib3.db.DispatchStateEntity(_tmpId, _tmpState, _tmpErrorLog);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public com.danikula.videocache.lib3.db.DispatchResultRawEntity getDispatchRawResult(String id) {
        // Uses the same single-row lookup on raw_dispatch_result, reading id and bean_json; it
        // returns null when no row matches.
        final String _sql = "select * from raw_dispatch_result where id=? limit 0,1";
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bean_json");
            final com.danikula.videocache.lib3.db.DispatchResultRawEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpJson;
                _tmpJson = _cursor.getString(_cursorIndexOfJson);
                _result = new com.danikula.videocache.lib3.db.DispatchResultRawEntity(_tmpId, _tmpJson);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countDispatchResult(String id) {
        // count(*) without GROUP BY always yields exactly one row, so the else branch is only a
        // guard. For an unknown or null id that row holds 0, and column 0 is the cc alias.
        final String _sql = "select count(*) as cc from dispatch_result where id=?";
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
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countDispatchState(String id) {
        // Runs the same counting query against VideoDispatchState. A null id binds NULL, matches
        // nothing and therefore returns 0.
        final String _sql = "select count(*) as cc from VideoDispatchState where id=?";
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
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
