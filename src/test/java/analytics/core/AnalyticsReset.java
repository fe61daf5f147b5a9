/*
 * Sets the analytics SDK's static singletons and GID bookkeeping back to null or zero. A test that
 * builds a new client after calling it then starts the way a fresh process would.
 */
package analytics.core;

import analytics.context.SdkContext;
import app.event.EventDatabaseHelper;
import app.gid.request.GidHelper;
import app.gid.request.GidStatus;
import app.lifecycle.SdkStateChecker;
import app.storage2.StorageManager;

/** The analytics SDK's process-wide state as at a process start: no client, context, server, storage, event database or GID yet. */
public final class AnalyticsReset {
    public static void freshProcess() {
        BaseAnalytics.instance = null;
        SdkContext.instance = null;
        SdkContext.serverHost = null;
        SdkStateChecker.tracker = null;
        StorageManager.mainStorageInstance = null;
        EventDatabaseHelper.instance = null;
        GidHelper.cachedInfo = null;
        GidHelper.lastActiveTime = 0;
        GidStatus.getInstance().failCount = 0;
    }
}
