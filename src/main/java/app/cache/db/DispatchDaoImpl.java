package app.cache.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.renvozo.lib.videocache3.db.DispatchDao;
import com.renvozo.lib.videocache3.db.DispatchResultEntity;

import k.t.i;
import k.t.k_2;
import k.t.c;
import k.v.a.f;
import k.v.a.g.e;

/**
 * Each write runs inside its own transaction and must not be called from a suspending transaction.
 */
public final class DispatchDaoImpl implements DispatchDao {
    public final RoomDatabase __db;

    public final c<DispatchResultEntity> __insertionAdapterOfDispatchResultEntity;

    public final k_2 __preparedStmtOfDeleteAll;

    public final k_2 __preparedStmtOfDeleteDispatchResult;

    public final k_2 __preparedStmtOfUpdateDispatchResult;

    public DispatchDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfDispatchResultEntity = new c<DispatchResultEntity>(database) {
            @Override
            public String b() {
                // ABORT means inserting an id that already exists fails instead of replacing the
                // row.
                return "INSERT OR ABORT INTO `dispatch_result` (`id`,`bean_json`) VALUES (?,?)";
            }

            @Override
            public void d(f statement, DispatchResultEntity value) {
                // A null id or json is bound as SQL NULL rather than skipped, keeping parameter
                // positions fixed.
                if (value.getId() == null) {
                    ((e) statement).a.bindNull(1);
                } else {
                    String id = value.getId();
                    ((e) statement).a.bindString(1, id);
                }

                if (value.getJson() == null) {
                    ((e) statement).a.bindNull(2);
                } else {
                    String json = value.getJson();
                    ((e) statement).a.bindString(2, json);
                }

            }
        };
        this.__preparedStmtOfDeleteAll = new k_2(database) {
            @Override
            public String b() {
                return "delete from dispatch_result ";
            }
        };
        this.__preparedStmtOfDeleteDispatchResult = new k_2(database) {
            @Override
            public String b() {
                return "delete from dispatch_result where id=?";
            }
        };
        this.__preparedStmtOfUpdateDispatchResult = new k_2(database) {
            @Override
            public String b() {
                return "update dispatch_result set bean_json=? where id=?";
            }
        };
    }

    @Override
    public int countDispatchResult(String mtId) {
        // A null mtId binds NULL, and "id = NULL" never matches in SQL, so the count is 0.
        i _statement = i.g("select count(*) as cc from dispatch_result where id=?", 1);
        if (mtId == null) {
            _statement.l(1);
        } else {
            _statement.n(1, mtId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = k.t.n.b.b(this.__db, _statement, false, null);

        int count;
        try {
            int _result;
            // count(*) always yields one row; the zero fallback only guards an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.q();
        }

        return count;
    }

    @Override
    public void deleteAll() {
        // The shared prepared statement is acquired here and must be handed back with c() in
        // finally.
        this.__db.assertNotSuspendingTransaction();
        f _stmt = this.__preparedStmtOfDeleteAll.a();
        this.__db.beginTransaction();

        try {
            k.v.a.g.f frameworkStmt = (k.v.a.g.f) _stmt;
            frameworkStmt.c();
            this.__db.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls the delete back when execution throws.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.c(_stmt);
        }

    }

    @Override
    public void deleteDispatchResult(String mtId) {
        this.__db.assertNotSuspendingTransaction();
        f _stmt = this.__preparedStmtOfDeleteDispatchResult.a();
        // With a null mtId nothing is deleted, because NULL never equals any id.
        if (mtId == null) {
            ((e) _stmt).a.bindNull(1);
        } else {
            ((e) _stmt).a.bindString(1, mtId);
        }
        this.__db.beginTransaction();

        try {
            k.v.a.g.f frameworkStmt = (k.v.a.g.f) _stmt;
            frameworkStmt.c();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteDispatchResult.c(_stmt);
        }

    }

    @Override
    public DispatchResultEntity getDispatchResult(String mtId) {
        // "limit 0,1" returns at most the first matching row even if duplicates exist.
        i _statement = i.g("select * from dispatch_result where id=? limit 0,1", 1);
        if (mtId == null) {
            _statement.l(1);
        } else {
            _statement.n(1, mtId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = k.t.n.b.b(this.__db, _statement, false, null);

        DispatchResultEntity entity;
        try {
            // Column indices are looked up by name, so the select * column order does not matter.
            int _cursorIndexOfId = k.h.b.e.u(_cursor, "id");
            int _cursorIndexOfJson = k.h.b.e.u(_cursor, "bean_json");
            DispatchResultEntity _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);

                String _tmpJson = _cursor.getString(_cursorIndexOfJson);

                _result = new DispatchResultEntity(_tmpId, _tmpJson);
            } else {
                // No matching row returns null rather than throwing.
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
    public void saveDispatchResult(DispatchResultEntity result) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // The insert aborts on a duplicate id, and the exception escapes after the transaction
            // rolls back.
            this.__insertionAdapterOfDispatchResultEntity.e(result);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void updateDispatchResult(String mtId, String json) {
        this.__db.assertNotSuspendingTransaction();
        f _stmt = this.__preparedStmtOfUpdateDispatchResult.a();
        // Parameter 1 is the new json and parameter 2 the id, matching the SQL order, not the
        // argument order.
        if (json == null) {
            ((e) _stmt).a.bindNull(1);
        } else {
            ((e) _stmt).a.bindString(1, json);
        }

        // A null mtId updates no rows.
        if (mtId == null) {
            ((e) _stmt).a.bindNull(2);
        } else {
            ((e) _stmt).a.bindString(2, mtId);
        }

        this.__db.beginTransaction();

        try {
            k.v.a.g.f frameworkStmt = (k.v.a.g.f) _stmt;
            frameworkStmt.c();
            this.__db.setTransactionSuccessful();
        } finally {
            // The statement is released only after the transaction ends, so it is not reused
            // mid-write.
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDispatchResult.c(_stmt);
        }

    }
}
