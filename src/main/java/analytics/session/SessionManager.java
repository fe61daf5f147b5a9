/*
 * Ends an analytics session when the last counted activity stops. stopSession unregisters an
 * activity by hash; at zero it stores an app_end event, inserts a session row and posts a
 * SessionEndTask after the configured session_time. That task later clears the session only if its
 * captured session id is still current. It then inserts a new row and sends a local end broadcast.
 * sessionState is the lock for every change to session id, row id and stopped.
 */
package analytics.session;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import sdk.library.stats.base.core.thread.TaskExecutor;
import app.event.EventStoreManager;
import app.oaid.JsonParams;
import app.model.EventRecord;

public class SessionManager {
    public final AtomicBoolean sessionEnabled = new AtomicBoolean(true);
    public final AtomicBoolean analyzeEnabled = new AtomicBoolean(true);
    public final AtomicBoolean sessionStarted = new AtomicBoolean(true);
    public final AtomicBoolean sessionStartable = new AtomicBoolean(true);
    public final AtomicBoolean sessionPaused = new AtomicBoolean(false);
    public AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Hashes of the activities counted in activityCount. stopSession decrements the count only for
     * a hash found here.
     */
    public final Set<Integer> activityHashes = new HashSet<>(8);
    public final SessionState sessionState = new SessionState();
    public final SessionStore sessionStore = new SessionStore();
    public final SessionTimerSource sessionTimer = new DefaultSessionTimer();

    public SoftReference<ActivityTaskParam> cachedParam;
    /**
     * Becomes 1 after the first stop that reaches zero activities; nothing in this class sets it
     * back to 0.
     */
    public int stopResult;
    public String sessionId;
    public ContentValues mAppStartEndValues;
    public ContentValues mAppEndValues;
    /**
     * Holds the scheduled SessionEndTask until that task starts running.
     */
    public final AtomicReference<SessionManager.SessionEndTask> pendingEndTask;

    public static class SessionState {
        public long rowId;
        public String sessionId;
        public boolean stopped;
    }

    /**
     * LocalBroadcastManager delivers only to receivers in this app process. Nothing is sent
     * without an SdkContext.
     */
    public final void sendSessionBroadcast(String action, long rowId, String sessionId) {
        SdkContext context = SdkContext.getInstance();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        intent.putExtra("EXTRA_SESSION_ROW_ID", rowId);
        LocalBroadcastManager.getInstance(context.appContext).sendBroadcast(intent);
    }

    public SessionManager() {
        stopResult = 0;
        sessionId = null;
        mAppStartEndValues = null;
        mAppEndValues = null;
        pendingEndTask = new AtomicReference<>();
    }

    public int stopSession(ActivityTaskParam taskParam) {
        // Starts from the current count, so an unregistered hash still ends the session when the
        // count is already 0.
        int launchId = this.activityCount.get();
        if (this.activityHashes.contains(taskParam.hashCode)) {
            this.activityHashes.remove(taskParam.hashCode);
            launchId = this.activityCount.decrementAndGet();
        }

        if (launchId == 0) {
            this.cachedParam = null;
            this.sessionStartable.getAndSet(false);
            this.sessionId = null;

            long endTime = taskParam.time;
            ContentValues endValues = this.mAppEndValues;
            // The cast holds because sessionTimer is always a DefaultSessionTimer. If startTime is
            // still -1, the duration comes out as endTime + 1.
            DefaultSessionTimer timer = (DefaultSessionTimer) this.sessionTimer;
            EventRecord.Builder builder = new EventRecord.Builder();
            builder.eventId = "app_end";
            builder.duration = endTime - timer.startTime;
            builder.time = endTime;
            builder.eventSource = 1;
            builder.eventType = 1;
            builder.putAll(endValues);
            builder.putParam("end_type", "0");
            EventRecord record = builder.build();

            SdkContext context = SdkContext.getInstance();
            Context appContext;
            long launchStopId;
            if (context != null && (appContext = context.appContext) != null) {
                launchStopId = EventStoreManager.insertEvent(appContext, record);
            } else {
                launchStopId = -1L;
            }
            this.mAppEndValues = null;
            this.mAppStartEndValues = null;

            // A result of 0 or less is only logged, including -1 when there is no context; the
            // stop goes on either way.
            if (launchStopId <= 0L) {
                TeemoLog.error("AppAnalyzerImpl", "Failed store launch stop:" + launchStopId);
            }

            synchronized (sessionState) {
                SessionState state = sessionState;
                // A stop that is already pending is not rescheduled; the earlier task still
                // decides when the session ends.
                if (!state.stopped) {
                    if (TextUtils.isEmpty(state.sessionId)) {
                        TeemoLog.warning("AppAnalyzerImpl", "current session is already empty!");
                    } else {
                        SdkContext sdkContext = SdkContext.getInstance();
                        // Without an SdkContext nothing is scheduled and stopped stays false.
                        // session_time defaults to 10, giving 10000 ms; a configured 30 gives
                        // 30000.
                        if (sdkContext != null) {
                            // session_time 以秒为单位配置
                            int delayMillis = ((JsonParams) sdkContext.cloudConfig.getConfig())
                                    .getInt("session_time", (int) (10000 / 1000.0F)) * 1000;
                            // A value of 0 or less here means the insert failed.
                            sessionState.rowId = sessionStore.insertSession("");

                            {
                                SessionState state1 = sessionState;
                                // Set before the rowId check, so stopped is true even when no end
                                // task is posted.
                                state1.stopped = true;

                                if (state1.rowId > 0L) {
                                    // Captures the session id now, so the task can tell whether
                                    // the session changed before it runs.
                                    SessionEndTask endTask = new SessionEndTask(state1.sessionId);
                                    pendingEndTask.set(endTask);
                                    TaskExecutor.postDelayed(endTask, delayMillis);
                                    TeemoLog.debug("AppAnalyzerImpl", "Stop Session delay:" + delayMillis);
                                } else {
                                    TeemoLog.error("AppAnalyzerImpl", "Stop Session failed:" + sessionState.sessionId);
                                }
                            }
                        }
                    }
                }
            }

            this.stopResult = 1;
        }

        return this.stopResult;
    }

    public class SessionEndTask implements Runnable {
        public String sessionId;

        public SessionEndTask(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            // Cleared before the lock is taken, so pendingEndTask no longer refers to this task
            // once it runs.
            pendingEndTask.set(null);

            synchronized (sessionState) {
                String oldSessionId = sessionState.sessionId;
                // TextUtils.equals also matches two nulls. If a newer session id replaced the
                // captured one, the task does nothing.
                if (TextUtils.equals(sessionId, oldSessionId)) {
                    sessionState.stopped = false;
                    sessionState.sessionId = null;
                    // The new row is inserted before the broadcast, which pairs the new row id
                    // with the ended session id.
                    sessionState.rowId = sessionStore.insertSession("");
                    sendSessionBroadcast("com.renvozo.library.analytics.ACTION_SESSION_END",
                            sessionState.rowId, oldSessionId);
                }
            }

        }
    }
}
