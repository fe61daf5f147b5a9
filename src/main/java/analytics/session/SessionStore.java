/*
 * Updates and inserts session rows through the ContentResolver at
 * EventStoreManager.getSessionsUri. Both methods return 0 without an SdkContext, and both log
 * exceptions instead of throwing.
 */
package analytics.session;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.event.EventStoreManager;

public class SessionStore {
    /**
     * Matches rows whose session_id equals rowId and returns how many changed. The result is also
     * 0 when the update throws.
     */
    public long updateSessionValue(long rowId, String json) {
        SdkContext context = SdkContext.getInstance();
        if (context == null) {
            return 0L;
        }

        Context appContext = context.appContext;
        ContentResolver cr = appContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("session_value", json);
        int effect = 0;

        try {
            effect = cr.update(EventStoreManager.getSessionsUri(appContext), values, "session_id=?", new String[]{String.valueOf(rowId)});
        } catch (Exception ex) {
            TeemoLog.error("EventStoreManager", ex.toString());
        }

        return effect;
    }



    /**
     * Parses the new row id from path segment 1 of the returned Uri; for example, a path /s/42
     * gives 42. A null Uri, an empty or missing segment, or a non-numeric segment gives -1.
     * Callers that check for a value above 0 treat both 0 and -1 as failure.
     */
    public long insertSession(String json) {
        SdkContext context = SdkContext.getInstance();
        if (context == null) {
            return 0L;
        }

        Context appContext = context.appContext;
        ContentResolver cr = appContext.getContentResolver();

        try {
            ContentValues values = new ContentValues();
            values.put("session_value", json);
            Uri uri = cr.insert(EventStoreManager.getSessionsUri(appContext), values);
            if (uri != null) {
                String sid = uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(sid)) {
                    return Long.parseLong(sid);
                }
            }
        } catch (Exception ex) {
            TeemoLog.error("EventStoreManager", ex.toString());
        }

        return -1L;
    }
}
