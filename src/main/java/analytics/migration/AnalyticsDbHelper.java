/*
 * Manages a SQLite database of analytics sessions with their events, event parameters, launches,
 * pages and wifi records, and reads them back as one upload batch. Android's SQLiteOpenHelper
 * compares the stored version with 14 when the database is opened and calls onCreate, onUpgrade or
 * onDowngrade to match. Creation and downgrade both rebuild the full schema through resetDatabase
 * and createTables. Upgrade walks migrate one version at a time inside a transaction.
 * loadSessionData joins events and launches against valid sessions, then reuses the loaded session
 * ids to fetch pages and wifi rows.
 */
package analytics.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class AnalyticsDbHelper extends SQLiteOpenHelper
{
    /**
     * Opens AnalyticsSdk.db at schema version 14 with the default cursor factory; raising this
     * number makes the next open run onUpgrade, which then needs a matching step in migrate.
     */
    public AnalyticsDbHelper(Context context)
    {
        super(context, "AnalyticsSdk.db", null, 14);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase)
    {
        // resetDatabase catches failures and only prints them, so a database whose tables could
        // not be created still opens.
        resetDatabase(sQLiteDatabase);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion)
    {
        // Reads every table name, including tables this class never creates, so a downgrade clears
        // whatever a newer schema left behind.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        // Names are collected first and the cursor is closed before any DROP, so sqlite_master is
        // not read while the schema changes.
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext())
        {
            arrayList.add(rawQuery.getString(0));
        }
        rawQuery.close();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String tableName = (String) it.next();
            // Names starting with sqlite_ belong to SQLite itself, such as the sqlite_sequence
            // table kept for AUTOINCREMENT, and are left in place.
            if (!tableName.startsWith("sqlite_"))
            {
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
                Log.d("DatabaseHelper", "Clear database with:" + tableName);
            }
        }
        // Rebuilds the current schema on the emptied database, so a downgrade loses all stored
        // rows whatever the version gap.
        resetDatabase(sQLiteDatabase);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion)
    {
        // All migration steps run in one transaction. A step that throws is followed by a reset,
        // and that reset is what gets committed.
        sQLiteDatabase.beginTransaction();
        try
        {
            // migrate throws at the first failing ALTER or CREATE, which skips the remaining steps
            // and passes control to the catch.
            migrate(sQLiteDatabase, oldVersion, newVersion);
            sQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The reset drops and recreates every table, so any partial migration work done
            // earlier in this transaction is replaced by an empty current schema.
            resetDatabase(sQLiteDatabase);
            sQLiteDatabase.setTransactionSuccessful();
        }
        finally
        {
            try
            {
                // Failures while ending the transaction are printed and not rethrown, so opening
                // the database does not fail at this point.
                sQLiteDatabase.endTransaction();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops every table first, so calling this on a populated database discards all stored rows.
     * SQLite drops a table's triggers along with it, so the CREATE TRIGGER statements below, which
     * lack IF NOT EXISTS, can run again on each call.
     */
    public final void createTables(SQLiteDatabase sQLiteDatabase)
    {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_wifi");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_session");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_event");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_launch");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_param");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_page");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_event_type");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS t_monitor_event");
        // Columns that later migrate steps add, such as ab_codes, event_type, source, error_code
        // and g_uuid, are written into these definitions directly, so fresh installs and resets
        // never go through migrate.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_session(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL,start_time INTEGER NOT NULL,end_time INTEGER DEFAULT NULL,state INTEGER DEFAULT 0,app_version TEXT,network TEXT,ab_codes TEXT)");
        // event_type defaults to the text '1', the same default that migrate's version 8 step
        // gives older tables.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL,event_id TEXT NOT NULL,start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,duration DOUBLE DEFAULT 0,event_type TEXT NOT NULL DEFAULT '1')");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_launch(_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,session_id TEXT NOT NULL, duration DOUBLE DEFAULT 0,source TEXT )");
        // A parameter row points at its event by both event_id and event_minor_id, where
        // event_minor_id holds the _id of the t_event row; loadSessionData and the param trigger
        // both match on that pair.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_param(_id INTEGER PRIMARY KEY AUTOINCREMENT,param_name TEXT NOT NULL,param_value TEXT NOT NULL,event_id TEXT NOT NULL,event_minor_id INTEGER NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_page(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL, page_id TEXT NOT NULL, start_time INTEGER NOT NULL,end_time INTEGER DEFAULT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_wifi(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL, name TEXT DEFAULT NULL, time INTEGER DEFAULT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_event_type(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id TEXT NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_monitor_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,app_key TEXT NOT NULL,sdk_version TEXT NOT NULL,app_version TEXT NOT NULL,network TEXT NOT NULL,carrier TEXT NOT NULL,device_model TEXT NOT NULL,language TEXT NOT NULL,channel TEXT NOT NULL,imei TEXT NOT NULL,android_id TEXT NOT NULL,iccid TEXT NOT NULL,g_uuid TEXT NOT NULL,mac_addr TEXT NOT NULL,http_code INTEGER,resp_code TEXT,elapse_time DOUBLE,is_connect INTEGER,type INTEGER NOT NULL,event_id TEXT,time DOUBLE,params TEXT,error_code INTEGER NOT NULL DEFAULT '0')");
        // Deleting a t_session row removes its events, launches, pages and wifi rows by
        // session_id. Each event deletion in turn fires the t_param trigger, so deleting one
        // session also clears its parameters.
        sQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_event AFTER DELETE ON t_session BEGIN DELETE FROM t_event WHERE session_id = OLD.session_id; END");
        sQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_launch AFTER DELETE ON t_session BEGIN DELETE FROM t_launch WHERE session_id = OLD.session_id; END");
        sQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_page AFTER DELETE ON t_session BEGIN DELETE FROM t_page WHERE session_id =  OLD.session_id; END");
        sQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_wifi AFTER DELETE ON t_session BEGIN DELETE FROM t_wifi WHERE session_id =  OLD.session_id; END");
        sQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_param AFTER DELETE ON t_event BEGIN DELETE FROM t_param WHERE event_id = OLD.event_id AND event_minor_id = OLD._id; END");
    }

    public final void resetDatabase(SQLiteDatabase sQLiteDatabase)
    {
        // Swallows any exception after printing it, so callers never see a failed rebuild, and the
        // schema may then be only partly created.
        try
        {
            createTables(sQLiteDatabase);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Applies schema changes one version at a time; versions 1-7 are rebuilt from scratch.
    public final void migrate(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion)
    {
        int nextVersion;
        // An equal or lower oldVersion does nothing, which also ends the recursion once
        // nextVersion reaches newVersion.
        if (oldVersion >= newVersion)
        {
            return;
        }
        switch (oldVersion)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // createTables already builds the newest schema, so no later step runs; oldVersion
                // 5 with newVersion 14 goes straight to a full reset and returns.
                resetDatabase(sQLiteDatabase);
                return;
            case 8:
                // Existing t_event rows get event_type '1' from the column default when that
                // column is added.
                sQLiteDatabase.execSQL("ALTER TABLE t_session ADD COLUMN app_version TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE t_session ADD COLUMN network TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE t_event ADD COLUMN event_type TEXT NOT NULL DEFAULT '1'");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_event_type(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id TEXT NOT NULL)");
                try {
                    // Continues from version 9 directly instead of setting nextVersion; any
                    // exception propagates unchanged to onUpgrade.
                    migrate(sQLiteDatabase, 9, newVersion);
                    return;
                } catch (Throwable th2) {
                    throw th2;
                }
            case 9:
                // This table is created without error_code or g_uuid; steps 10 and 13 add those
                // columns.
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_monitor_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,app_key TEXT NOT NULL,sdk_version TEXT NOT NULL,app_version TEXT NOT NULL,network TEXT NOT NULL,carrier TEXT NOT NULL,device_model TEXT NOT NULL,language TEXT NOT NULL,channel TEXT NOT NULL,imei TEXT NOT NULL,android_id TEXT NOT NULL,iccid TEXT NOT NULL,mac_addr TEXT NOT NULL,http_code INTEGER,resp_code TEXT,elapse_time DOUBLE,is_connect INTEGER,type INTEGER NOT NULL,event_id TEXT,time DOUBLE,params TEXT)");
                // nextVersion is the version reached after this step. Recursion continues from there until
                // it reaches newVersion.
                nextVersion = 10;
                break;
            case 10:
                // Existing monitor rows receive error_code 0 from the default, which SQLite
                // requires when ALTER TABLE adds a NOT NULL column.
                sQLiteDatabase.execSQL("ALTER TABLE t_monitor_event ADD COLUMN error_code INTEGER NOT NULL DEFAULT '0'");
                nextVersion = 11;
                break;
            case 11:
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_wifi(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL, name TEXT DEFAULT NULL, time INTEGER DEFAULT NULL)");
                sQLiteDatabase.execSQL("ALTER TABLE t_session ADD COLUMN ab_codes TEXT");
                // If a trigger with this name already exists this statement throws, and onUpgrade
                // then falls back to a reset.
                sQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_wifi AFTER DELETE ON t_session BEGIN DELETE FROM t_wifi WHERE session_id =  OLD.session_id; END");
                nextVersion = 12;
                break;
            case 12:
                sQLiteDatabase.execSQL("ALTER TABLE t_launch ADD COLUMN source TEXT");
                nextVersion = 13;
                break;
            case 13:
                // g_uuid is added as a nullable TEXT column, so existing rows read NULL for it.
                sQLiteDatabase.execSQL("ALTER TABLE t_monitor_event ADD COLUMN g_uuid TEXT");
                nextVersion = 14;
                break;
            // Reached only for an oldVersion outside 1 to 13, such as 0, and nothing is changed.
            default:
                return;
        }
        // Trace for oldVersion 11 and newVersion 14: step 11 gives 12, step 12 gives 13, step 13
        // gives 14, and the call with 14 and 14 returns at the guard.
        migrate(sQLiteDatabase, nextVersion, newVersion);
    }

    public ReportPayload loadSessionData(UploadParams uploadParams)
    {
        ArrayList arrayList;
        // Opening the writable database may first run onCreate, onUpgrade or onDowngrade. After
        // that the method only reads and removes no rows.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ReportPayload reportPayload = new ReportPayload(uploadParams);
        // A session counts as valid only with a non-null id and times and end_time >= start_time.
        // A session starting at 1000 and ending at 900 is skipped, and so is an open session whose
        // end_time is still NULL.
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM t_session WHERE session_id IS NOT NULL AND start_time IS NOT NULL AND end_time IS NOT NULL AND end_time >= start_time", null);
        if (rawQuery != null)
        {
            while (rawQuery.moveToNext())
            {
                SessionEntity sessionEntity = new SessionEntity();
                sessionEntity.sessionId = rawQuery.getString(rawQuery.getColumnIndex("session_id"));
                sessionEntity.startTime = rawQuery.getLong(rawQuery.getColumnIndex("start_time"));
                sessionEntity.endTime = rawQuery.getLong(rawQuery.getColumnIndex("end_time"));
                sessionEntity.appVersion = rawQuery.getString(rawQuery.getColumnIndex("app_version"));
                sessionEntity.network = rawQuery.getString(rawQuery.getColumnIndex("network"));
                sessionEntity.abCodes = rawQuery.getString(rawQuery.getColumnIndex("ab_codes"));
                reportPayload.sessions.add(sessionEntity);
            }
            rawQuery.close();
        }
        // The INNER JOIN keeps only events whose session passes the same validity test. session_id
        // is not UNIQUE, so an event matches once for each valid session row that shares its id.
        Cursor rawQuery2 = writableDatabase.rawQuery("SELECT events._id, events.event_id, events.session_id, events.start_time, events.duration, events.event_type FROM t_event AS events INNER JOIN t_session AS sessions ON events.session_id = sessions.session_id WHERE events.event_id IS NOT NULL AND events.start_time IS NOT NULL AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time", null);
        if (rawQuery2 != null)
        {
            while (rawQuery2.moveToNext())
            {
                EventEntity eventEntity = new EventEntity();
                eventEntity.rowId = rawQuery2.getLong(rawQuery2.getColumnIndex("_id"));
                eventEntity.eventId = rawQuery2.getString(rawQuery2.getColumnIndex("event_id"));
                eventEntity.sessionId = rawQuery2.getString(rawQuery2.getColumnIndex("session_id"));
                eventEntity.startTime = rawQuery2.getLong(rawQuery2.getColumnIndex("start_time"));
                eventEntity.duration = rawQuery2.getDouble(rawQuery2.getColumnIndex("duration"));
                eventEntity.eventType = rawQuery2.getString(rawQuery2.getColumnIndex("event_type"));
                // Runs one query per event, keyed by the event's row id and event_id. rowId 42 is
                // bound as the string "42", and the INTEGER affinity of event_minor_id makes it
                // compare equal to 42.
                Cursor rawQuery3 = writableDatabase.rawQuery("SELECT * FROM t_param WHERE event_minor_id = ? AND event_id = ?", new String[]{new StringBuilder().append(eventEntity.rowId).append("").toString(), eventEntity.eventId});
                if (rawQuery3 != null)
                {
                    while (rawQuery3.moveToNext())
                    {
                        ParamEntity paramEntity = new ParamEntity();
                        paramEntity.paramName = rawQuery3.getString(rawQuery3.getColumnIndex("param_name"));
                        paramEntity.paramValue = rawQuery3.getString(rawQuery3.getColumnIndex("param_value"));
                        eventEntity.params.add(paramEntity);
                    }
                    rawQuery3.close();
                }
                reportPayload.events.add(eventEntity);
            }
            rawQuery2.close();
        }
        // Launches also need duration > 0, so a row with zero or negative duration is dropped even
        // inside a valid session.
        Cursor rawQuery4 = writableDatabase.rawQuery("SELECT launches.session_id, launches.start_time, launches.duration, launches.source FROM t_launch AS launches INNER JOIN t_session AS sessions ON launches.session_id = sessions.session_id WHERE launches.session_id IS NOT NULL AND launches.start_time IS NOT NULL AND launches.duration > 0 AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time", null);
        if (rawQuery4 != null)
        {
            while (rawQuery4.moveToNext())
            {
                LaunchEntity launchEntity = new LaunchEntity();
                launchEntity.sessionId = rawQuery4.getString(rawQuery4.getColumnIndex("session_id"));
                launchEntity.startTime = rawQuery4.getLong(rawQuery4.getColumnIndex("start_time"));
                launchEntity.duration = rawQuery4.getDouble(rawQuery4.getColumnIndex("duration"));
                launchEntity.source = rawQuery4.getString(rawQuery4.getColumnIndex("source"));
                reportPayload.launches.add(launchEntity);
            }
            rawQuery4.close();
        }
        // Pages and wifi rows are fetched once per valid session already loaded, with one query
        // each, so the number of queries grows with the number of sessions.
        Iterator it = reportPayload.sessions.iterator();
        while (it.hasNext())
        {
            SessionEntity sessionEntity2 = (SessionEntity) it.next();
            // The built SQL selects pages of the bound session with a non-null page start_time,
            // joined to a session that passes the validity test.
            Cursor rawQuery5 = writableDatabase.rawQuery(new StringBuilder().append("SELECT pages.session_id, pages.page_id, pages.start_time, pages.end_time FROM t_page AS pages INNER JOIN t_session AS sessions ON pages.session_id = sessions.session_id WHERE pages.session_id = ?").append(" AND pages.").append("start_time").append(" IS NOT NULL AND sessions.").append("start_time").append(" IS NOT NULL AND sessions.").append("end_time").append(" IS NOT NULL AND sessions.").append("end_time").append(" >= sessions.").append("start_time").toString(), new String[]{sessionEntity2.sessionId});
            if (rawQuery5 != null)
            {
                // A SessionPages entry is added for each session even when no page rows match,
                // leaving its pages list empty.
                SessionPages sessionPages = new SessionPages();
                sessionPages.sessionId = sessionEntity2.sessionId;
                while (rawQuery5.moveToNext())
                {
                    PageEntity pageEntity = new PageEntity();
                    pageEntity.sessionId = sessionEntity2.sessionId;
                    pageEntity.pageId = rawQuery5.getString(rawQuery5.getColumnIndex("page_id"));
                    pageEntity.startTime = rawQuery5.getLong(rawQuery5.getColumnIndex("start_time"));
                    pageEntity.endTime = rawQuery5.getLong(rawQuery5.getColumnIndex("end_time"));
                    sessionPages.pages.add(pageEntity);
                }
                reportPayload.pages.add(sessionPages);
                rawQuery5.close();
            }
            // Wifi rows are not joined to t_session; the session id alone selects them, and that
            // session was already validated above.
            Cursor rawQuery6 = writableDatabase.rawQuery("SELECT session_id, name, time FROM t_wifi WHERE session_id = ?", new String[]{sessionEntity2.sessionId});
            if (rawQuery6 != null)
            {
                ArrayList arrayList2 = new ArrayList();
                // Column indices are looked up once before the loop because they are the same for
                // every row.
                int columnIndex = rawQuery6.getColumnIndex("name");
                int columnIndex2 = rawQuery6.getColumnIndex("time");
                while (rawQuery6.moveToNext())
                {
                    WifiEntity wifiEntity = new WifiEntity();
                    wifiEntity.sessionId = sessionEntity2.sessionId;
                    wifiEntity.name = rawQuery6.getString(columnIndex);
                    wifiEntity.time = rawQuery6.getLong(columnIndex2);
                    arrayList2.add(wifiEntity);
                }
                rawQuery6.close();
                // An empty result becomes null so the addAll below is skipped; unlike pages, a
                // session without wifi rows adds nothing to wifiEntities.
                if (arrayList2.isEmpty())
                {
                    arrayList = null;
                }
                else
                {
                    arrayList = arrayList2;
                }
            }
            else
            {
                arrayList = null;
            }
            if (arrayList != null)
            {
                reportPayload.wifiEntities.addAll(arrayList);
            }
        }
        // No query uses ORDER BY, so the order of rows within each list is not set by the SQL.
        return reportPayload;
    }
}
