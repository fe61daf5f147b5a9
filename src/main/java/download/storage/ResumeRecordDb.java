/*
 * Stores one resume record per URL, holding the total file size and the bytes written, in the
 * filedownloader table of the app's filedownloader.db SQLite database. Each public operation takes
 * the class-wide lock, opens the database (creating the table if needed), runs one query, update
 * or delete, and closes it again, so no connection is held between calls. Failures are printed and
 * swallowed: findRecord then returns null, and the other operations do nothing. After release()
 * clears the context, every later open fails, and each operation returns at once.
 */
package download.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import app.support.context.AppContext2;

public class ResumeRecordDb {
    /**
     * Static, so every instance in the process shares it. All instances open the same database
     * file, and each does so only while holding this lock.
     */
    public static final Object lock = new Object();
    public SQLiteDatabase database;
    public Context context = null;

    public ResumeRecordDb(Context context) {
        // The context argument is not used: the records live in the application's database.
        this.context = AppContext2.getApplicationContext();
    }

    /**
     * Clearing context makes openDatabase fail from then on, so each later call on this instance
     * returns at once with no effect, or with null from findRecord.
     */
    public void release() {
        synchronized (lock) {
            closeDatabase();
            context = null;
        }
    }

    public void deleteRecord(String url) {
        synchronized (lock) {
            if (!openDatabase()) {
                return;
            }
            try {
                // String.valueOf turns a null url into the text "null", which is then matched
                // literally.
                String[] whereArgs = new String[]{String.valueOf(url)};
                database.delete("filedownloader", "url=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
    }

    public void updateRecord(String url, long fileSize, long write) {
        synchronized (lock) {
            if (!openDatabase()) {
                return;
            }
            try {
                ContentValues values = new ContentValues();
                values.put("url", url);
                values.put("filesize", fileSize);
                values.put("write", write);
                String[] whereArgs = {String.valueOf(url)};
                // update only changes an existing row for the URL; if there is none, nothing is
                // stored.
                database.update("filedownloader", values, "url=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
    }

    public JSONObject findRecord(String url) {
        synchronized (lock) {
            if (!openDatabase()) {
                return null;
            }
            Cursor cursor = null;
            JSONObject res = null;
            try {
                String[] selectionArgs = {String.valueOf(url)};
                cursor = database.rawQuery(" Select * From filedownloader Where url=?", selectionArgs);
                // Exactly one row must match: zero rows, or two rows with the same URL, both give
                // null.
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    res = new JSONObject();
                    res.put("url", cursor.getString(cursor.getColumnIndex("url")));
                    res.put("filesize", cursor.getLong(cursor.getColumnIndex("filesize")));
                    res.put("write", cursor.getLong(cursor.getColumnIndex("write")));
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                closeDatabase();
            }
            return res;
        }
    }

    public final boolean openDatabase() {
        synchronized (lock) {
            if (context == null) {
                return false;
            }
            try {
                // The table is created if absent, one row per download, with filesize and write as
                // byte counts that RangeInterceptor compares to the file's length.
                database = context.openOrCreateDatabase("filedownloader.db", Context.MODE_MULTI_PROCESS, null);
                database.execSQL("CREATE TABLE IF NOT EXISTS filedownloader("
                        + " id INTEGER PRIMARY KEY, url VARCHAR, filesize INTEGER, write INTEGER)");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public final void closeDatabase() {
        synchronized (lock) {
            // Skips a database that is already closed or was never opened.
            if (database != null && database.isOpen()) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
