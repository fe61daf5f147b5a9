/*
 * Owns the SQLite database for events and sessions through a process-wide singleton on "teemo.db"
 * at schema version 5. The nested DbOpenHelper creates both tables from the Tables CREATE_SQL
 * strings on first open. It upgrades older files one version at a time, and on a downgrade it
 * drops every user table and builds the schema again. The step to version 2 runs migrateEvents,
 * which adds columns and keeps the newest 500 events as EventRow objects. It then empties the
 * table and re-inserts them, turning session marker events into rows of sessions. getDatabase
 * hands out a writable handle opened lazily by the helper.
 */
package app.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.account.util.CommonUtils;

public class EventDatabaseHelper {
  /**
   * 数据库版本号
   */
  private static final int DATABASE_VERSION = 5;

  /**
   * 数据库帮助类
   */
  public final DbOpenHelper openHelper;

  /**
   * 日志标记名
   */
  public static String tag;

  /**
   * 实例
   */
  public static EventDatabaseHelper instance;

  /**
   * 获取实例
   *
   * @param context context
   * @return instance
   */
  public synchronized static EventDatabaseHelper getInstance(Context context) {
    // The method is synchronized, so concurrent first calls build one instance; the public
    // constructor can still make extra helpers with other file names.
    if (instance == null) {
      instance = new EventDatabaseHelper(context, "teemo.db");
    }
    return instance;
  }

  /**
   * 构造函数
   *
   * @param context context
   * @param name dbname
   */
  public EventDatabaseHelper(Context context, String name) {
    this.openHelper = new DbOpenHelper(context,
        name,
        null,
        DATABASE_VERSION);
    // tag is static, so each new helper overwrites it with its own getTag result, and all log
    // calls in DbOpenHelper use the latest value.
    tag = getTag();
  }

  public String getTag() {
    return "EventDatabaseHelper";
  }

  /**
   * 获取系统SQLiteDatabase实例
   *
   * @return 数据库实例
   */
  public SQLiteDatabase getDatabase() {
    // The first call opens the file and, depending on its stored version, runs onCreate, onUpgrade
    // or onDowngrade before returning.
    return openHelper.getWritableDatabase();
  }

  /**
   * 所有表及字段
   */
  static final class Tables {

    private Tables() {
    }

    /**
     * Events表
     */
    interface Events {

      /** 主键 */
      String ID = "_id";
      /** 事件ID */
      String EVENT_ID = "event_id";
      /** 事件类型 */
      String EVENT_TYPE = "event_type";
      /** 事件来源 */
      String EVENT_SOURCE = "event_source";
      /** 事件时间 */
      String TIME = "time";
      /** 事件时长 */
      String DURATION = "duration";
      /** 事件参数 */
      String PARAMS = "params";
      /** 设备信息 */
      String DEVICE_INFO = "device_info";
      /** 会话ID（key 在sessions table） */
      String SESSION_ID = "session_id";
      /** 事件发生时的开关状态 */
      String SWITCH_STATE = "switch_state";
      /** 是否是state类型事件 */
      String EVENT_PERSISTENT = "event_persistent";
      /** 事件流水号 (64bit) */
      String EVENT_LOG_ID = "event_log_id";
      /**
       * 权限状态
       */
      String PERMISSION_STATE = "permission_state";
      /**
       * Wi-Fi的bssid
       */
      String BSSID = "bssid";
      /**
       * 地理位置信息
       */
      String GEO_LOCATION_INFO = "geo_location_info";

      /**
       * This is the full version-5 schema; event_priority is written as a literal because Events
       * has no constant for it. EVENT_SOURCE is a TEXT column with a numeric default.
       */
      String CREATE_SQL = "CREATE TABLE " + Tables.EVENTS + " ( "
          + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + EVENT_ID + " TEXT NOT NULL DEFAULT '', "
          + EVENT_TYPE + " INTEGER NOT NULL DEFAULT 0, "
          + EVENT_SOURCE + " TEXT NOT NULL DEFAULT 0, "
          + TIME + " INTEGER NOT NULL DEFAULT 0, "
          + DURATION + " INTEGER NOT NULL DEFAULT 0, "
          + PARAMS + " TEXT NOT NULL DEFAULT '', "
          + DEVICE_INFO + " TEXT NOT NULL DEFAULT '', "
          + SESSION_ID + " INTEGER NOT NULL DEFAULT 0, "
          + EVENT_PERSISTENT + " BOOL NOT NULL DEFAULT 0, "
          + EVENT_LOG_ID + " INTEGER NOT NULL DEFAULT 0, "
          + SWITCH_STATE + " TEXT NOT NULL DEFAULT '', "
          + PERMISSION_STATE + " TEXT NOT NULL DEFAULT '', "
          + BSSID + " TEXT NOT NULL DEFAULT 'no_wifi', "
          + GEO_LOCATION_INFO + " TEXT NOT NULL DEFAULT '',"
          + "event_priority" + " INTEGER NOT NULL DEFAULT 0 "
          + " );";
    }

    /**
     * Sessions表
     */
    interface Sessions {

      /** 主键 */
      String ID = "session_id";
      /** 使用值 */
      String VALUE = "session_value";

      /**
       * The autoincrement session_id here is the value stored in events.session_id; 0 there means
       * no session.
       */
      String CREATE_SQL = "CREATE TABLE "
          + Tables.SESSIONS
          + "("
          + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + VALUE + " TEXT NOT NULL DEFAULT '');";

    }

    /**
     * Teemo.db数据库中的Events表名
     */
    public static final String EVENTS = "events";
    /**
     * Teemo.db数据库中的Sessions表名
     */
    public static final String SESSIONS = "sessions";
  }

  /**
   * DbOpenHelper
   */
  public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * @param context      上下文环境
     * @param name         DB名
     * @param factory      CursorFactory
     * @param version      版本号
     */
    public DbOpenHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
      // The factory argument is ignored and null is passed, so the default cursor factory is
      // always used.
      super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL(Tables.Events.CREATE_SQL);
      db.execSQL(Tables.Sessions.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // A version-3 file skips the step loop: both tables are dropped and recreated at the current
      // schema, losing every stored event and session.
      if (oldVersion == 3) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
        db.execSQL(Tables.Events.CREATE_SQL);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.SESSIONS);
        db.execSQL(Tables.Sessions.CREATE_SQL);
        return;
      }

      // Each pass applies the step from i to i+1. For example, oldVersion 2 and newVersion 5 run
      // temp 3 (add geo_location_info), temp 4 (nothing) and temp 5 (add event_priority).
      for (int i = oldVersion; i < newVersion; i++) {
        TeemoLog.debug(tag, "====== upgrade_from_%d_to_%d ======", i, i + 1);
        int temp = i + 1;
        // The step to version 2 adds the sessions table before migrateEvents, because the
        // migration inserts session rows.
        if (temp == 2) {
          db.execSQL(Tables.Sessions.CREATE_SQL);

          try {
            migrateEvents(db);
          } catch (Exception e) {
            e.printStackTrace();
            // On a failed migration the events table is rebuilt from CREATE_SQL, which already has
            // every column, so the return skips the later ALTER steps that would add duplicate
            // columns.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
            db.execSQL(Tables.Events.CREATE_SQL);
            return;
          }
        } else if (temp == 3) {
          // Reached only when the file started at version 1 or 2, since version 3 returned
          // earlier.
          db.execSQL("ALTER TABLE " +
              Tables.EVENTS +
              " ADD COLUMN " +
              Tables.Events.GEO_LOCATION_INFO +
              " TEXT NOT NULL DEFAULT '';");
        } else if (temp == 4) {
          //  存在4版本，但不需要操作。
        } else if (temp == 5) {
          // Adds the column that buildValues fills with 1 for app_start and app_end and 0
          // otherwise.
          db.execSQL("ALTER TABLE " +
              Tables.EVENTS +
              " ADD COLUMN " +
              "event_priority" +
              " INTEGER NOT NULL DEFAULT 0;");
        }
        TeemoLog.debug(tag, "====== end of upgrade_from_%d_to_%d ======", i, i + 1);
      }
    }

    /**
     * 降级的处理，降级时，要清除所有表的数据
     *
     * @param db        SQLiteDatabase
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Table names are collected into a list and the cursor is closed before any DROP runs.
      Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
      ArrayList<String> tables = new ArrayList<String>();
      while (c.moveToNext()) {
        tables.add(c.getString(0));
      }
      c.close();
      for (String table : tables) {
        // Tables whose names start with sqlite_ or android_ are kept, for example sqlite_sequence
        // and android_metadata.
        if (table.startsWith("sqlite_") || table.startsWith("android_")) {
          continue;
        }
        String dropTable = "DROP TABLE IF EXISTS " + table;
        db.execSQL(dropTable);
        TeemoLog.info(tag, "Clear database with:" + table);
      }
      // Rebuilds events and sessions at the current schema after the drop, so a downgrade always
      // ends with empty tables.
      onCreate(db);
    }

    /**
     * Expects an events table with only the version-1 columns; adding any of these columns a
     * second time makes execSQL throw, which onUpgrade catches.
     */
    public final void migrateEvents(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN " + Tables.Events.SESSION_ID + " INTEGER NOT NULL DEFAULT 0;");
      db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN " + Tables.Events.EVENT_PERSISTENT + " BOOL NOT NULL DEFAULT 0;");
      db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN " + Tables.Events.EVENT_LOG_ID + " INTEGER NOT NULL DEFAULT 0;");
      db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN " + Tables.Events.SWITCH_STATE + " TEXT NOT NULL DEFAULT '';");
      db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN " + Tables.Events.PERMISSION_STATE + " TEXT NOT NULL DEFAULT '';");
      db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN " + Tables.Events.BSSID + " TEXT NOT NULL DEFAULT 'no_wifi';");
      // Keeps the newest 500 rows in ascending _id order: with 1200 rows the offset is 700, so
      // rows 701 to 1200 are read. With fewer than 500 rows the offset is negative, and SQLite
      // then starts from the first row.
      String sql = "SELECT * from " + Tables.EVENTS + " ORDER BY _id ASC LIMIT 500 offset (SELECT count(_id) from " + Tables.EVENTS + ")-500";
      Cursor cursor = db.rawQuery(sql, null);

      // Every kept row is loaded into memory first, because the DELETE below empties the table
      // they are read from.
      final ArrayList<EventRow> records = new ArrayList<EventRow>(cursor.getCount());

      while (cursor.moveToNext()) {
        final EventRow _record = new EventRow(cursor);
        records.add(_record);
      }

      cursor.close();

      db.execSQL("DELETE from " + Tables.EVENTS);

      int size = records.size();
      // Events before the first -101 marker keep sessionId 0, the same as the column default.
      long sessionId = 0;

      for (int i = 0 ; i < size; i++) {
        EventRow eventRecord = records.get(i);

        // Marker rows are not re-inserted as events; the row id returned for the new session
        // becomes session_id for every event up to the next marker.
        if (eventRecord.eventType == -101) {
          // opens a new session row; following events belong to it
          ContentValues values = new ContentValues();
          values.put(Tables.Sessions.VALUE, eventRecord.eventId);
          sessionId = db.insert(Tables.SESSIONS, null, values);

        } else if (eventRecord.eventType == -102) {
          // closes the current session
          ContentValues values = new ContentValues();
          // An end marker still adds a session row, with an empty value, and events after it go
          // back to session 0.
          values.put(Tables.Sessions.VALUE, "");
          db.insert(Tables.SESSIONS, null, values);
          sessionId = 0L;
        } else {
          ContentValues values = new ContentValues();
          values.put(Tables.Events.EVENT_ID, eventRecord.eventId);
          values.put(Tables.Events.EVENT_TYPE, eventRecord.eventType);
          values.put(Tables.Events.EVENT_SOURCE, eventRecord.eventSource);
          values.put(Tables.Events.TIME, eventRecord.time);
          values.put(Tables.Events.DURATION, eventRecord.duration);
          values.put(Tables.Events.PARAMS, eventRecord.params);
          values.put(Tables.Events.DEVICE_INFO, eventRecord.deviceInfo);
          // Columns not set here, such as switch_state, permission_state and bssid, take their
          // defaults.
          values.put(Tables.Events.SESSION_ID, sessionId);
          // Each re-inserted event gets a fresh id from the same generator used for new events.
          long eventLogId = EventStoreManager.nextEventLogId();
          values.put(Tables.Events.EVENT_LOG_ID, eventLogId);
          db.insert(Tables.EVENTS, null, values);
        }
      }
    }
  }

  /**
   * Closes the helper when an instance is garbage-collected; the one stored in the static instance
   * field stays reachable while the class is loaded.
   */
  @Override
  public void finalize() throws Throwable {
    try {
      if (openHelper != null) {
        openHelper.close();
      }
    } catch (Exception e) {
      TeemoLog.error(tag,
          CommonUtils.newBuilderWithString("mOpenHelper.close failed: ")
              .append(e.toString())
              .toString());
    }
    // Runs even when close threw, because that exception is caught and logged above.
    super.finalize();
  }

  /**
   * 事件记录
   */
  public static class EventRow {
    public String eventId;
    public int eventType;
    public String eventSource;
    public long time;
    public int duration;
    public String params;
    public String deviceInfo;

    /**
     * Reads only the columns that existed before version 2. The _id value is read and discarded,
     * and getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
     */
    public EventRow(Cursor cursor) {
      cursor.getLong(cursor.getColumnIndexOrThrow(Tables.Events.ID));
      eventId =
          cursor.getString(cursor.getColumnIndexOrThrow(Tables.Events.EVENT_ID));
      eventType =
          cursor.getInt(cursor.getColumnIndexOrThrow(Tables.Events.EVENT_TYPE));
      eventSource =
          cursor.getString(cursor.getColumnIndexOrThrow(Tables.Events.EVENT_SOURCE));
      time = cursor.getLong(cursor.getColumnIndexOrThrow(Tables.Events.TIME));
      duration =
          cursor.getInt(cursor.getColumnIndexOrThrow(Tables.Events.DURATION));
      params =
          cursor.getString(cursor.getColumnIndexOrThrow(Tables.Events.PARAMS));
      deviceInfo =
          cursor.getString(cursor.getColumnIndexOrThrow(Tables.Events.DEVICE_INFO));
    }
  }
}
