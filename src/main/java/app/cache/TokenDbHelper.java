/*
 * Owns the SQLite file that TokenDbCacher stores tokens in. getUploadDb lazily builds one shared
 * helper with double-checked locking on the volatile instance field, and queryUploadDb runs plain
 * queries through its readable database. The schema is a single token table whose columns mirror
 * what TokenDbCacher writes, with every column except the autoincrement id declared not null.
 */
package app.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TokenDbHelper extends SQLiteOpenHelper {
    public static volatile TokenDbHelper instance;

    public TokenDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    /** The upload token database of the app, opened once. */
    public static SQLiteDatabase getUploadDb(Context context, boolean writable) {
        if (instance == null) {
            synchronized (TokenDbHelper.class) {
                if (instance == null) {
                    // The application context is kept so the shared helper does not hold the
                    // caller's context; once built, the helper is reused whatever context later
                    // calls pass.
                    instance = new TokenDbHelper(context.getApplicationContext(), "upload_token.db", null, 1);
                }
            }
        }
        return writable ? instance.getWritableDatabase() : instance.getReadableDatabase();
    }

    public static Cursor queryUploadDb(Context context, String table, String[] columns, String selection,
                                       String[] selectionArgs, String orderBy, String limit) {
        // groupBy and having are always null; limit is a string such as "1".
        return getUploadDb(context, false).query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // starttime holds the millisecond timestamp from saveTokens, and ttl is in seconds, since
        // loadToken multiplies it by 1000.
        String sql = "create table token ("
                + "id integer primary key autoincrement, "
                + "orders varchar(20) not null, "
                + "groupid integer not null, "
                + "sequence integer not null, "
                + "starttime long not null, "
                + "token varchar(100) not null, "
                + "key varchar(60) not null, "
                + "url varchar(100) not null, "
                + "backup_url varchar(100) not null, "
                + "ttl integer not null, "
                + "chunk_size integer not null, "
                + "connect_timeout integer not null, "
                + "socket_timeout integer not null, "
                + "uploadkey varchar(100) not null, "
                + "filetype varchar(10) not null, "
                + "suffix varchar(10) not null);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so cached tokens are discarded
        // rather than migrated.
        db.execSQL("drop table if exists token");
        String sql = "create table token ("
                + "id integer primary key autoincrement, "
                + "orders varchar(20) not null, "
                + "groupid integer not null, "
                + "sequence integer not null, "
                + "starttime long not null, "
                + "token varchar(100) not null, "
                + "key varchar(60) not null, "
                + "url varchar(100) not null, "
                + "backup_url varchar(100) not null, "
                + "ttl integer not null, "
                + "chunk_size integer not null, "
                + "connect_timeout integer not null, "
                + "socket_timeout integer not null, "
                + "uploadkey varchar(100) not null, "
                + "filetype varchar(10) not null, "
                + "suffix varchar(10) not null);";
        db.execSQL(sql);
    }
}
