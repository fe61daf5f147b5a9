package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import analytics.deviceinfo.DeviceInfoHelper;
import analytics.context.SdkContext;
import analytics.context.SessionOwner;
import app.event.AppGlobalParams;
import app.event.EventDatabaseHelper;
import app.event.EventDeviceInfoHelper;
import app.event.EventInfo;
import app.event.EventStoreManager;
import app.event.trace.TraceInfo;
import lib.analytics.internal.core.platform.data.trace.TraceManager;
import app.log.core.android.Logger;

public class EventContentProvider extends ContentProvider {
    public static volatile EventContentProvider instance;
    public EventDatabaseHelper dbHelper;
    public final Set<String> eventColumns = new HashSet(32);
    public AppGlobalParams globalParams = new AppGlobalParams();
    public EventInfo geoLocationInfo = new EventInfo();
    public volatile SessionOwner settings;
    public final Set<String> sessionColumns = new HashSet(4);
    public final UriMatcher uriMatcher = new UriMatcher(-1);

    public static int addParam(String key, String value) {
        if (instance == null) {
            return -1;
        }
        synchronized (EventContentProvider.class) {
            DeviceInfoHelper.saveParam(key, value);
        }
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (this.uriMatcher.match(uri)) {
            case 1:
                long limit = 64;
                String limitParam = uri.getQueryParameter("limit");
                if (limitParam != null) {
                    try {
                        limit = (long) Integer.parseInt(limitParam);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("Integer required for limit parameter but value '" + limitParam + "' was found instead.", e);
                    }
                }
                return queryEvents(selection, selectionArgs, sortOrder, (int) limit);
            case 2:
                long eventId;
                try {
                    eventId = Long.parseLong(uri.getPathSegments().get(1));
                } catch (NumberFormatException e2) {
                    throw new IllegalArgumentException("Invalid call id in uri: " + uri, e2);
                }
                return queryEvents("_id=" + eventId, null, sortOrder, -1);
            default:
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
    }

    public final Cursor queryEvents(String selection, String[] selectionArgs, String sortOrder, int limit) {
        SQLiteDatabase database = this.dbHelper.openHelper.getReadableDatabase();
        StringBuilder builder = new StringBuilder("SELECT * FROM ").append("events").append(" LEFT JOIN ").append("sessions").append(" ON ").append("events").append('.').append("session_id").append('=').append("sessions").append('.').append("session_id");
        if (!(selection == null || selection.length() <= 0 || selection == null)) {
            builder.append(" WHERE ").append(selection);
        }
        if (!(sortOrder == null || sortOrder.length() <= 0 || sortOrder == null)) {
            builder.append(" ORDER BY ").append(sortOrder);
        }
        if (limit > 0) {
            builder.append(" LIMIT ").append(limit);
        }
        return database.rawQuery(builder.append(";").toString(), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        switch (this.uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/events";
            case 2:
            case 3:
                return "vnd.android.cursor.item/events";
            case 4:
                return "vnd.android.cursor.item/appglobalparam";
            case 5:
                return "vnd.android.cursor.item/sessions";
            case 6:
                return "vnd.android.cursor.item/geolocationinfo";
            case 7:
                return "vnd.android.cursor.item/mttraceinfo";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        instance = this;
        this.dbHelper = EventDatabaseHelper.getInstance(getContext());
        String providerName = getContext().getPackageName() + ".analytics.EventDbProvider";
        this.uriMatcher.addURI(providerName, "events", 1);
        this.uriMatcher.addURI(providerName, "events/#", 2);
        this.uriMatcher.addURI(providerName, "eventsparams", 3);
        this.uriMatcher.addURI(providerName, "appglobalparams", 4);
        this.uriMatcher.addURI(providerName, "geolocationinfo", 6);
        this.uriMatcher.addURI(providerName, "traceinfo", 7);
        this.uriMatcher.addURI(providerName, "sessions", 5);
        this.eventColumns.add("_id");
        this.eventColumns.add("event_id");
        this.eventColumns.add("event_type");
        this.eventColumns.add("event_source");
        this.eventColumns.add("time");
        this.eventColumns.add("duration");
        this.eventColumns.add("params");
        this.eventColumns.add("device_info");
        this.eventColumns.add("session_id");
        this.eventColumns.add("event_persistent");
        this.eventColumns.add("event_log_id");
        this.eventColumns.add("switch_state");
        this.eventColumns.add("permission_state");
        this.eventColumns.add("bssid");
        this.eventColumns.add("geo_location_info");
        this.eventColumns.add("event_priority");
        this.sessionColumns.add("session_id");
        this.sessionColumns.add("session_value");
        SessionOwner owner = SdkContext.instance;
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SdkContext context = SdkContext.getInstance();
        if (context == null) {
            return null;
        }
        SdkContext.BundleCallback callback = context.callbacks.get(method);
        if (callback != null) {
            return callback.handle(context, method, arg, extras);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        SQLiteDatabase database;
        int match = this.uriMatcher.match(uri);
        switch (match) {
            case 1:
                if (values.getAsInteger("event_type").intValue() > 0 && !values.keySet().contains("device_info")) {
                    String deviceInfoJson;
                    if (Logger.level < 4) {
                        long start = System.currentTimeMillis();
                        synchronized (this) {
                            deviceInfoJson = EventDeviceInfoHelper.getDeviceInfoJson();
                        }
                        Logger.d("EventContentProvider", "TimeElapsed(%s):%sms", "getEventDeviceInfo", Long.valueOf(System.currentTimeMillis() - start));
                    } else {
                        synchronized (this) {
                            deviceInfoJson = EventDeviceInfoHelper.getDeviceInfoJson();
                        }
                    }
                    values.put("device_info", deviceInfoJson);
                }
                database = this.dbHelper.getDatabase();
                checkColumns(this.eventColumns, values);
                long session_id = DatabaseUtils.longForQuery(database, "select session_id from sessions order by session_id desc limit 1", null);
                values.put("session_id", Long.valueOf(session_id));
                values.put("event_log_id", Long.valueOf(EventStoreManager.nextEventLogId()));
                EventInfo locationInfo = this.geoLocationInfo;
                if (locationInfo.json == null || locationInfo.json.length() == 0) {
                    locationInfo.buildJson();
                }
                values.put("geo_location_info", locationInfo.json);
                long rowId = database.insert("events", null, values);
                if (rowId > 0) {
                    return ContentUris.withAppendedId(uri, rowId);
                }
                return null;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
            case 5:
                database = this.dbHelper.getDatabase();
                checkColumns(this.sessionColumns, values);
                long page = database.insert("sessions", null, values);
                if (page > 0) {
                    return ContentUris.withAppendedId(uri, page);
                }
                return null;
            default:
                Logger.w("EventContentProvider", "unknown ecp i type %d", Integer.valueOf(match));
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int match = this.uriMatcher.match(uri);
        switch (match) {
            case 1:
                SQLiteDatabase database = this.dbHelper.getDatabase();
                checkColumns(this.eventColumns, values);
                return database.update("events", values, where, whereArgs);
            case 2:
                throw new UnsupportedOperationException("Teemo does not support update for " + uri);
            case 3:
                Set<String> keys = values.keySet();
                if (keys == null) {
                    return 0;
                }
                synchronized (this) {
                    int result = 0;
                    for (String key : keys) {
                        result++;
                        DeviceInfoHelper.saveParam(key, values.getAsString(key));
                    }
                    return result;
                }
            case 4:
                synchronized (this) {
                    int count = this.globalParams.putValues(values);
                    EventDeviceInfoHelper.putDeviceInfo("global_params", this.globalParams.json);
                    return count;
                }
            case 5:
                database = this.dbHelper.getDatabase();
                checkColumns(this.sessionColumns, values);
                return database.update("sessions", values, where, whereArgs);
            case 6:
                String sessionId = values.getAsString("cs");
                String name = values.getAsString("n");
                String pageName = values.getAsString("p");
                String category = values.getAsString("c");
                String deviceId = values.getAsString("d");
                String time = values.getAsString("t");
                String source = values.getAsString("s");
                EventInfo eventInfo = this.geoLocationInfo;
                eventInfo.sessionId = sessionId;
                eventInfo.name = name;
                eventInfo.pageName = pageName;
                eventInfo.category = category;
                eventInfo.deviceId = deviceId;
                eventInfo.timestamp = time;
                eventInfo.source = source;
                this.geoLocationInfo.buildJson();
                return 1;
            case 7:
                TraceInfo traceInfo;
                if (values == null) {
                    traceInfo = null;
                } else {
                    traceInfo = new TraceInfo(values.getAsString("trace_id"), values.getAsString("model_id"),
                            values.getAsString("from"), values.getAsString("info"),
                            values.getAsInteger("limit").intValue(),
                            values.getAsBoolean("is_update").booleanValue(),
                            values.getAsInteger("mode").intValue());
                }
                String modelId = traceInfo.modelId;
                String from = traceInfo.from;
                String info = traceInfo.info;
                boolean isUpdate = traceInfo.isUpdate;
                int mode = traceInfo.mode;
                synchronized (TraceManager.class) {
                    LinkedHashMap<String, TraceInfo> traces = TraceManager.traces;
                    TraceInfo old = traces.get(modelId);
                    if (old != null) {
                        if (isUpdate) {
                            if (mode != 2) {
                                old.from = from;
                                old.info = info;
                            } else {
                                old.from = from;
                                old.info += "\u0007" + info;
                            }
                            traceInfo = old;
                        } else {
                            if (Logger.level < 4) {
                                Logger.i("Trace", "modelId=$modelId and from $from replace without end");
                            }
                            traceInfo = new TraceInfo(TraceManager.nextTraceId(), modelId, from, info, 1000 + TraceManager.timeOffset);
                        }
                    } else if (traces.size() >= 200) {
                        // Evict the oldest trace before adding a new one
                        traces.remove(traces.entrySet().iterator().next().getKey());
                        traceInfo = new TraceInfo(TraceManager.nextTraceId(), modelId, from, info, 1000 + TraceManager.timeOffset);
                    } else {
                        traceInfo = new TraceInfo(TraceManager.nextTraceId(), modelId, from, info, 1000 + TraceManager.timeOffset);
                    }
                    traces.put(modelId, traceInfo);
                    TraceManager.save();
                }
                return 1;
            default:
                Logger.w("EventContentProvider", "unknown ecp u type %d", Integer.valueOf(match));
                return 0;
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int match = this.uriMatcher.match(uri);
        switch (match) {
            case 1:
                SQLiteDatabase database = this.dbHelper.getDatabase();
                int count = database.delete("events", where, whereArgs);
                // Drop sessions no longer referenced by any event, keeping the latest one
                database.execSQL("delete FROM sessions WHERE session_id IN  (SELECT session_id FROM sessions WHERE session_id NOT IN (SELECT distinct session_id FROM events WHERE session_id NOT NULL ) ORDER BY session_id DESC limit -1 offset 1 );");
                return count;
            case 2:
            case 3:
            case 5:
            case 6:
                throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
            case 4:
                synchronized (this) {
                    AppGlobalParams params = this.globalParams;
                    int removed = 0;
                    if (whereArgs != null && whereArgs.length != 0) {
                        for (String key : whereArgs) {
                            if (params.params.remove(key) != null) {
                                removed++;
                            }
                        }
                        if (removed > 0) {
                            params.rebuildJson();
                        }
                    }
                    EventDeviceInfoHelper.putDeviceInfo("global_params", this.globalParams.json);
                    return removed;
                }
            case 7:
                if (whereArgs == null) {
                    return 0;
                }
                synchronized (this) {
                    int num;
                    if (TextUtils.equals("clear_all", where)) {
                        synchronized (TraceManager.class) {
                            LinkedHashMap<String, TraceInfo> traces = TraceManager.traces;
                            num = traces.size();
                            traces.clear();
                            TraceManager.save();
                        }
                    } else {
                        synchronized (TraceManager.class) {
                            num = 0;
                            for (String modelId : whereArgs) {
                                LinkedHashMap<String, TraceInfo> traces = TraceManager.traces;
                                if (traces.containsKey(modelId)) {
                                    traces.remove(modelId);
                                    num++;
                                }
                            }
                            TraceManager.save();
                        }
                    }
                    return num;
                }
            default:
                Logger.w("EventContentProvider", "unknown ecp d type %d", Integer.valueOf(match));
                return 0;
        }
    }

    public static void checkColumns(Set<String> allColumns, ContentValues values) {
        for (String column : values.keySet()) {
            if (!allColumns.contains(column)) {
                throw new IllegalArgumentException("Column '" + column + "'. is invalid.");
            }
        }
    }
}
