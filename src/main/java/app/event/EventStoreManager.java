/*
 * Writes events and global params to the app's analytics content provider. buildValues turns an
 * EventRecord into ContentValues matching the events columns, adding the static switchState,
 * permissionState and bssid values; insertEvent sends them to the events URI and parses the new
 * row id. updateParam stores a param through EventContentProvider directly in the current process,
 * or else asynchronously through the params URI. nextEventLogId produces the 64-bit ids stored in
 * event_log_id.
 */
package app.event;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;

import java.util.Random;

import analytics.context.SdkContext;
import app.model.EventRecord;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.ProcessUtils;
import app.oaid.RandomUtils;
import sdk.library.stats.base.core.thread.TaskExecutor;
import com.renvozo.account.util.CommonUtils;

public final class EventStoreManager {

  public static String switchState;
  public static String permissionState;
  public static String bssid = "no_wifi";

  public static ContentValues buildValues(final EventRecord eventRecord) {
    ContentValues values = new ContentValues();
    // An empty eventId is left out so the column default applies; a null eventId throws at the
    // priority check below, and insertEvent then returns -1.
    putIfNotEmpty(values, "event_id", eventRecord.eventId);
    values.put("event_type", eventRecord.eventType);
    values.put("event_source", eventRecord.eventSource);
    values.put("time", eventRecord.time);
    values.put("duration", eventRecord.duration);
    putIfNotEmpty(values, "params", eventRecord.params);
    // Passing null means device_info is never set here and always gets the column default ''.
    putIfNotEmpty(values, "device_info", null);
    // app_start and app_end are the only events with priority 1 and event_persistent 1; every
    // other event gets 0 for both.
    int priority = eventRecord.eventId.equals("app_start") || eventRecord.eventId.equals("app_end")
        ? 1 : 0;
    values.put("event_priority", priority);
    boolean pastStateEvent = false;
    if (eventRecord.eventId.equals("app_start") || eventRecord.eventId.equals("app_end")) {
      pastStateEvent = true;
    }
    values.put("event_persistent", pastStateEvent ? 1 : 0);

    if (switchState != null) {
      putIfNotEmpty(values, "switch_state", switchState);
    }

    if (permissionState != null) {
      putIfNotEmpty(values, "permission_state", permissionState);
    }

    // bssid starts as "no_wifi", the same as the column default, and an empty or null value is
    // left out.
    if (bssid != null && bssid.length() > 0) {
      putIfNotEmpty(values, "bssid", bssid);
    }

    return values;
  }

  public static void putIfNotEmpty(ContentValues values, String key, String value) {
    if (TextUtils.isEmpty(value)) {
      return;
    } else {
      values.put(key, value);
    }
  }

  public static Uri getEventsUri(Context context) {
    // All three URIs share the authority built from the package name plus
    // ".analytics.EventDbProvider" and differ only in their last path segment.
    String authority = CommonUtils.concat(context.getPackageName(), ".analytics.EventDbProvider");
    String uriStr =  "content://" + authority + "/events";
    return Uri.parse(uriStr);
  }

  /**
   * whereArgs is forwarded to the resolver to bind any '?' placeholders in the where clause.
   * Errors are logged and reported as 0 rows.
   */
  public static int deleteEvents(Context context, String where, String[] whereArgs) {
    ContentResolver resolver = context.getContentResolver();
    int rowsDeleted;
    try {
      rowsDeleted = resolver.delete(getEventsUri(context),
          where,
          whereArgs);
    } catch (Exception e) {
      TeemoLog.error("EventStoreManager", e.toString());
      rowsDeleted = 0;
    }
    return rowsDeleted;
  }

  public static Uri getSessionsUri(Context context) {
    String authority = CommonUtils.concat(context.getPackageName(), ".analytics.EventDbProvider");
    String uriStr = "content://" + authority + "/sessions";
    return Uri.parse(uriStr);
  }

  public static Uri getParamsUri(Context context) {
    String authority = CommonUtils.concat(context.getPackageName(), ".analytics.EventDbProvider");
    String uriStr =  "content://" + authority + "/eventsparams";
    return Uri.parse(uriStr);
  }

  public static long insertEvent(Context context, final EventRecord eventRecord) {
    ContentResolver resolver = context.getContentResolver();
    try {
      ContentValues values = buildValues(eventRecord);
      Uri insertedUri = resolver.insert(getEventsUri(context), values);
      // The resolver returns null when the provider refuses the insert, which is reported as -1.
      if (insertedUri == null) {
        return -1L;
      }
      String segment = insertedUri.getPathSegments()
          .get(1);
      if (TextUtils.isEmpty(segment)) {
        return -1L;
      }
      return Long.parseLong(segment);
    } catch (Exception e) {
      TeemoLog.error("EventStoreManager", e.toString());
      return -1L;
    }
  }

  public static void updateParam(final Context context, final String key, final String value) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    SdkContext sdkContext = SdkContext.getInstance();

    if (sdkContext != null) {
      // The privacy check only chooses which arguments isCurrentProcess gets. In both branches a
      // code above -1 from addParam ends the call without a provider round trip.
      if (sdkContext.checkPrivacy(PrivacyControl.C_RUNNING_APP_PROCESS)) {
        if (ProcessUtils.isCurrentProcess(context, true,
            true)) {
          int code = EventContentProvider.addParam(key, value);
          if (code >  -1) {
            return;
          }
        }

      } else if (ProcessUtils.isCurrentProcess(context, false,
          false)) {
        int code = EventContentProvider.addParam(key, value);
        if (code >  -1) {
          return;
        }
      }
    }
    // Fallback path, taken when there is no SdkContext, the process check fails or addParam
    // returns -1. It runs off the calling thread, so the call returns before the update is done,
    // and a null value is stored as "".
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          ContentValues values = new ContentValues(1);
          values.put(key, value != null ? value : "");
          Uri uri = getParamsUri(context);
          context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
          TeemoLog.logException("EventStoreManager", "", e);
        }
      }
    });
  }

  /**
   * The seed is made once with double-checked locking and lies in [0, Integer.MAX_VALUE). Because
   * 0 means not yet set, a drawn 0 is replaced on the next call.
   */
  public static long nextEventLogId() {
    Class<RandomUtils> lock = RandomUtils.class;
    if (RandomUtils.volatileCount == 0) {
      synchronized (lock) {
        if (RandomUtils.volatileCount == 0) {
          RandomUtils.volatileCount = new Random().nextInt(Integer.MAX_VALUE);
        }
      }
    }
    long seed = RandomUtils.volatileCount;
    synchronized (lock) {
      // random seed in the high 32 bits, increasing sequence in the low bits
      return (seed << 32) + ++RandomUtils.instanceCount;
    }
  }
}
