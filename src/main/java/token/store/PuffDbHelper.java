/*
 * Owns the SQLite database with a PuffToken table for cached upload tokens and a Block table for
 * chunk upload records. One process-wide instance is created by getInstance, and both the static
 * deleteRows and callers such as TokenCache reach the database through that instance, so
 * getInstance must run before either. The converter field holds the row mapper that TokenCache
 * casts and uses to turn cursor rows into token items.
 */
package token.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * App 缓存到本地的数据表。<br>
 * PuffToken 表 存储的是从服务器上获取的 token 信息。<br>
 * Block 表 存储的是分块上传时每个文件块的记录<br>
 */
public final class PuffDbHelper extends SQLiteOpenHelper {
    public static PuffDbHelper instance;
    /**
     * Replaced whenever getInstance is called again with a non-null converter, so readers see the
     * mapper from the latest such call.
     */
    public RowConverter converter;

    public PuffDbHelper(Context context, RowConverter converter) {
        // Version 5 is the schema version, and opening a file with an older stored version runs
        // onUpgrade.
        super(context, "puff.db", null, 5);
        this.converter = Objects.requireNonNull(converter);
    }

    /**
     * The first call must pass a non-null converter, because the constructor rejects null, and
     * later calls ignore the context.
     */
    public static PuffDbHelper getInstance(Context context, RowConverter converter) {
        if (instance == null) {
            synchronized (PuffDbHelper.class) {
                if (instance == null) {
                    instance = new PuffDbHelper(context, converter);
                }
            }
        } else if (converter != null) {
            instance.converter = converter;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        List<String> createTableList = new ArrayList<>(Arrays.asList(
                "CREATE TABLE PuffToken(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag TEXT,suffix TEXT,isTest TEXT,expireTimemillis INTEGER,tokens TEXT)"));
        createTableList.add("CREATE TABLE Block(recordKey TEXT NOT NULL,offset INTEGER NOT NULL DEFAULT 0 ,blockIndex INTEGER NOT NULL DEFAULT -1 ,blockSize INTEGER NOT NULL DEFAULT 0 ,filePath TEXT,contexts TEXT,uploadState INTEGER NOT NULL DEFAULT 0 )");
        for (String createTableSql : createTableList) {
            sqLiteDatabase.execSQL(createTableSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only case 0 falls through to case 1, so versions 0 and 1 add both columns and version 2
        // adds only isTest.
        switch (oldVersion) {
            case 0:
            case 1:
                sqLiteDatabase.execSQL("Alter table PuffToken add column  suffix  TEXT ");
                sqLiteDatabase.execSQL("Alter table PuffToken add column  isTest  TEXT ");
                break;
            case 2:
                sqLiteDatabase.execSQL("Alter table PuffToken add column  isTest  TEXT ");
                break;
        }
        // On reaching version 5, every cached token is removed and the Block table is rebuilt,
        // discarding all chunk records.
        switch (newVersion) {
            case 5:
                sqLiteDatabase.execSQL("DELETE from PuffToken");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Block");
                sqLiteDatabase.execSQL("CREATE TABLE Block(" +
                        "`blockIndex` INTEGER NOT NULL DEFAULT 0," +
                        "`offset` INTEGER NOT NULL DEFAULT 0," +
                        "`blockSize` INTEGER NOT NULL DEFAULT 0," +
                        "`filePath` TEXT," +
                        "`uploadState` INTEGER NOT NULL DEFAULT 0," +
                        " `recordKey` TEXT," +
                        " `contexts` TEXT)"
                );
                break;
        }
    }

    public static void deleteRows(String table, String where, String[] params) {
        SQLiteDatabase sqLiteDatabase = instance.getWritableDatabase();
        // If delete throws, endTransaction runs without setTransactionSuccessful, so the deletion
        // is rolled back.
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.delete(table, where, params);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public interface RowConverter {
    }
}
