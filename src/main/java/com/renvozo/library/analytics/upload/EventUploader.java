/*
 * Uploads locally stored analytics events in batches on a background thread, and decides when to
 * start from the main message queue's idle callback. onProgress records a pending request type and
 * a force flag. queueIdle checks privacy and refresh gates, then starts an UploadThread based on
 * the request type, the time since the last upload, or the number of non-persistent events in the
 * database. The thread runs uploadEvents, which encodes each assembled batch, posts it through
 * postData, retries once on some result codes and stops at the first plain failure. The
 * uploadThread field keeps a second upload from starting, and recordResult keeps a static failure
 * counter that is reported after a recovery or on the fourth failure.
 */
package com.renvozo.library.analytics.upload;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.MessageQueue;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.util.concurrent.atomic.AtomicInteger;

import sdk.library.stats.base.core.security.PayloadEncoder;
import app.guard.RefreshChecker;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.HttpClientFactory;
import app.http.HttpMarker;
import app.observer.ProgressListener;
import app.oaid.JsonParams;
import app.storage2.StorageManager;
import app.event.assembler.EventDataAssembler;
import analytics.migration.ChannelConfigUtils;
import app.analytics.wifi.ConfigCache;
import analytics.context.SdkContext;
import app.event.EventDatabaseHelper;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import sdk.library.stats.base.core.thread.TaskExecutor;

/**
 * Uploads the stored events when the main thread is idle.
 */
public class EventUploader implements ProgressListener, MessageQueue.IdleHandler {

    /**
     * count of consecutive upload failures.
     */
    public static final AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * last failure reason.
     */
    public static String lastFailReason = null;
    /**
     * checked for null after each request.
     */
    public final HttpMarker httpClient;

    /**
     * last up result
     */
    public String lastResult = "T";
    /**
     * the current upload thread instance.
     */
    public volatile Thread uploadThread;
    /**
     * the time of the last finished upload.
     */
    public long lastUploadTime;

    /**
     * -1 means nothing is pending; queueIdle resets it to -1 at the end of every call. onProgress
     * never overwrites 101 or 102 until that reset happens.
     */
    public int pendingType = -1;//default no pending
    /**
     * Once a 103 flag arrives it stays true until queueIdle clears it. It starts an upload unless
     * the last result was the 5xx or read-timeout code.
     */
    public boolean pendingForce = false;

    public EventUploader(HttpMarker client) {
        this.httpClient = client;
        // Registering here means onProgress can be called as soon as construction ends.
        TaskExecutor.instance.register(this);
    }

    /**
     * Loops batch by batch until the assembler yields null or empty data. Traces: a first post of
     * "F" and a retry of "T" give SUCCEEDED, so the next batch is built. A first "P" and a retry
     * "P" give FAILED_AND_TRASH, so the batch's ids are deleted and the loop goes on. A first
     * "CONNECTION_TIMEOUT" is not retried and gives FAILED, which ends the loop.
     */
    public static void uploadEvents(EventUploader uploader, long startTime) {
        SdkContext context = SdkContext.getInstance();
        PayloadEncoder encoder = new PayloadEncoder(context);
        EventDataAssembler assembler = new EventDataAssembler(startTime, context);
        byte[] data = assembler.buildOnceData();
        while (data != null && data.length > 0) {
            TeemoLog.info("EventUploader", "Teemo want upload data len:" + data.length);
            byte[] requestData = null;
            String firstEventTime = null;
            try {
                requestData = encoder.encode(data);
                // Read after buildOnceData so it refers to the current batch; its string form is
                // what recordResult passes on for reporting.
                firstEventTime = assembler.firstEventTime + "";
            } catch (Throwable e) {
                TeemoLog.error("EventUploader", "", e);
            }
            //cannot encode data.
            if (requestData == null || requestData.length == 0) {
                // An encoding exception leaves requestData null, so the loop ends without posting
                // or deleting this batch.
                break;
            }
            String result = uploader.postData(context, requestData);
            UploadResult response;
            //时间 报错原因
            if (!"T".equals(result)) {
                // The first failure is counted before the retry. A failed retry counts again, so
                // one batch can add two failures toward the threshold of four.
                uploader.recordResult(false, result, firstEventTime);
                // Only these three codes get a second post of the same encoded bytes. Any other
                // code, including the two synthetic ones from postData, fails at once.
                if ("P".equals(result)
                        || "F".equals(result)
                        || "H".equals(result)) {
                    // post the same data once more.
                    String secondResult = uploader.postData(context, requestData);
                    if ("T".equals(secondResult)) {
                        uploader.lastResult = "T";
                        uploader.recordResult(true, secondResult, firstEventTime);
                        //回归正常 用于统计上报
                        failureCount.set(0);
                        // recordResult(true) has already reported and reset any earlier failures,
                        // so this set only repeats that reset.
                        response = UploadResult.SUCCEEDED;
                    } else {
                        //P-delete
                        if ("P".equals(secondResult)) {
                            uploader.lastResult = "P";
                            uploader.recordResult(false, secondResult, firstEventTime);
                            // A second "P" is the only path to FAILED_AND_TRASH. It makes the loop
                            // delete this batch and move on instead of stopping.
                            response = UploadResult.FAILED_AND_TRASH;
                        } else {
                            uploader.lastResult = secondResult;
                            uploader.recordResult(false, secondResult, firstEventTime);
                            response = UploadResult.FAILED;
                        }
                    }
                } else {
                    // No second recordResult here, because this failure was already recorded
                    // above.
                    uploader.lastResult = result;
                    response = UploadResult.FAILED;
                }
            } else {
                uploader.lastResult = "T";
                //回归正常 用于统计上报
                uploader.recordResult(true, result, firstEventTime);
                //回归正常 用于统计上报
                response = UploadResult.SUCCEEDED;
            }
            // A plain failure stops the loop, so no further batches are built in this run.
            if (response == UploadResult.FAILED) {
                // stop upload
                break;
            }
            if (response == UploadResult.FAILED_AND_TRASH) {
                // Only FAILED_AND_TRASH deletes ids here; SUCCEEDED goes straight to the next
                // buildOnceData.
                assembler.deleteUploadedIds();

            }
            data = assembler.buildOnceData();
        }
    }

    /**
     * send the http post request.
     */
    public final String postData(SdkContext context, byte[] data) {
        System.currentTimeMillis();
        TeemoLog.debug("EventUploader", "Post: request data len:" + data.length);
        String url;
        // In server-debug mode, the switch is read from preferences only once and cached on the
        // context as a Boolean. If storage is not yet initialized, the cache stays null, this call
        // uses the non-test debug URL, and a later call reads the preferences again.
        if (context.isServerDebug()) {
            boolean isDebugTestEnv2Use;
            if (context.cachedSwitchState == null) {
                StorageManager storage = context.storage;
                if (storage != null && storage.isInitialized()) {
                    SharedPreferences preferences = storage.legacyPrefs.prefs;
                    context.cachedSwitchState = Boolean.valueOf(preferences == null ? ""
                            : preferences.getString("SERVER_DEBUG_ENV_SWITCH", String.valueOf(false)));
                    isDebugTestEnv2Use = context.cachedSwitchState;
                } else {
                    TeemoLog.debug("TeemoContext", "storage is not ready for get debug test env info!");
                    isDebugTestEnv2Use = false;
                }
            } else {
                isDebugTestEnv2Use = context.cachedSwitchState;
            }
            if (isDebugTestEnv2Use) {
                url = "https://test-debug-upload.example/plain";
            } else {
                url = "https://debug-upload.example/plain";
            }
        } else {
            // Outside debug mode the configured plain URL is used.
            url = context.serverConfig.plainUrl;
        }


        // The testMode flag from the server configuration picks which client performs the post.
        HttpResponse result = HttpClientFactory
                .getClient(context.serverConfig.testMode).post(url, data);
        if (httpClient != null) {
            System.currentTimeMillis();
        }
        // The result is either the server body or one of two synthetic codes. An unsuccessful
        // response or errorCode 3 gives CONNECTION_TIMEOUT; a 5xx status, errorCode 4 or an empty
        // body gives 5XX_OR_RW_TIMEOUT.
        if (result.success) {
            if (result.errorCode == 3) {
                //connect time out
                String error = "Post: connect timeout";
                TeemoLog.warn("EventUploader", error);
                return "CONNECTION_TIMEOUT";
            } else if (result.httpCode / 100 == 5 || result.errorCode == 4) {
                String error = "Post: 5xx or read timeout";
                TeemoLog.warn("EventUploader", error);
                return "5XX_OR_RW_TIMEOUT";
            } else {
                if (result.body == null || result.body.length == 0) {
                    String error = "Post: http response data is null or empty. http-code:" + result.httpCode;
                    TeemoLog.warn("EventUploader", error);
                    return "5XX_OR_RW_TIMEOUT";
                }
                // The body is decoded with the platform default charset and returned as is, so
                // values such as "T" or "P" reach uploadEvents directly.
                String response = new String(result.body);
                TeemoLog.infoFormat("EventUploader", "Post: http response code:%s result:%s", result.httpCode, response);
                return response;
            }
        } else {
            String error = "Post: connect timeout";
            TeemoLog.warn("EventUploader", error);
            return "CONNECTION_TIMEOUT";
        }
    }

    @Override
    public boolean queueIdle() {
        // Every break leaves this block and reaches the reset below. A pending request that is
        // blocked by GDPR, refresh, privacy or a running upload is therefore dropped, not kept for
        // the next idle call.
        check:
        {
            if (pendingType == -1) {
                break check;
            }

            SdkContext context = SdkContext.getInstance();
            if (context.gdprEnabled) {
                break check;
            }
            if (!RefreshChecker.canRefresh(context, "EventUploader")) {
                break check;
            }

            // no gid permission, nothing is uploaded
            if (!context.checkPrivacy(PrivacyControl.C_GID)) {
                break check;
            }

            // Snapshot taken before the running-thread check, because onProgress can change the
            // fields later.
            int currentType = pendingType;
            boolean forceUpload = pendingForce;

            synchronized (this) {
                if (uploadThread != null) {
                    break check;
                }
            }

            // lastResult was set by the previous upload thread and makes the checks below more
            // conservative after a 5xx or read timeout.
            boolean is5xx = "5XX_OR_RW_TIMEOUT".equals(lastResult);
            // Types 101 and 102 always start an upload here; a forced request does so only if the
            // last result was not 5xx.
            if (currentType == 101 || currentType == 102 || (forceUpload && !is5xx)) {
                TeemoLog.debugFormat("EventUploader", "Start upload with type:%s, force:%s", currentType, forceUpload);
                startUploadThread();
                break check;
            }

            SdkContext configContext = SdkContext.getInstance();
            ConfigCache configCache = configContext.cloudConfig;
            //default 60 seconds
            int upInterval = 60000;
            if (!is5xx) {
                JsonParams upConfig = (JsonParams) configCache.getConfig();
                // up_time is in seconds, with a default of 60 (60000 / 1000.0F cast to int). For
                // example, up_time 30 gives 30000 ms. After a 5xx result the fixed 60000 ms is
                // used and the configuration is not read.
                upInterval = upConfig.getInt("up_time", (int) (60000 / 1000.0F)) * 1000;
            }
            // lastUploadTime starts at 0, so the first check finds a huge difference and uploads.
            long differValue = System.currentTimeMillis() - lastUploadTime;

            if (differValue > upInterval) {
                TeemoLog.debugFormat("EventUploader", "Start upload with time:[%s, %s]", differValue, upInterval);
                startUploadThread();
            } else {
                int countLimitDefault = 20;
                JsonParams configEntity = (JsonParams) configCache.getConfig();
                // Defaults to 20 events when up_number is not configured.
                int countLimit = configEntity.getInt("up_number", countLimitDefault);

                SQLiteDatabase database = EventDatabaseHelper.getInstance(configContext.appContext).openHelper
                        .getReadableDatabase();
                long countFact;
                try {
                    // Counts rows in events where event_persistent is 0; the finally closes the
                    // database even if the query throws.
                    countFact = DatabaseUtils.queryNumEntries(database, "events", "event_persistent=0", null);
                } finally {
                    database.close();
                }
                // With a limit of 20, 25 events start an upload normally. Under the 5xx strategy
                // only exact multiples of 10 trigger one, so 30 uploads and 31 does not.
                if (countFact >= countLimit) {
                    if (!is5xx) {
                        TeemoLog.debugFormat("EventUploader", "Start upload with size:[%s, %s]", countFact, countLimit);
                        startUploadThread();
                    } else if (countFact % 10 == 0) {
                        TeemoLog.debugFormat("EventUploader", "Start upload for 5xx strategy with size:[%s, %s]", countFact, countLimit);
                        startUploadThread();
                    }
                }
            }
        }
        pendingType = -1;
        pendingForce = false;
        // Returning true keeps this handler registered, so it runs on every idle period.
        return true;
    }

    @Override
    public void onProgress(int process_flag) {
        // Traces: 101 then 103 keeps type 101 and leaves force unchanged. 103 then 5 gives type 5
        // with force true.
        if (pendingType == 101 || pendingType == 102) {
            // a pending 101 or 102 request is kept
        } else {
            pendingForce |= (process_flag == 103);
            pendingType = process_flag;
        }
    }

    /**
     * start the upload thread.
     */
    public final void startUploadThread() {
        long start = System.currentTimeMillis();
        // The thread is created outside the lock, but it is assigned and started under the lock,
        // so at most one is recorded.
        Thread currentThread = new UploadThread(start);
        try {
            synchronized (this) {
                if (uploadThread == null) {
                    uploadThread = currentThread;
                    currentThread.start();
                } else {
                    TeemoLog.warn("EventUploader", "already has an thread on=" + uploadThread);
                }
            }
        } catch (Exception e) {
            TeemoLog.error("EventUploader", "error", e);
            synchronized (this) {
                // The field is cleared only if it still holds the thread that failed to start, so
                // a thread stored in between is not dropped.
                if (uploadThread == currentThread) {
                    uploadThread = null;
                } else {
                    TeemoLog.warn("EventUploader", "thread start failure clean error at " + uploadThread + " vs " + currentThread);
                }
            }
        }
    }

    /**
     * upload result
     */
    public enum UploadResult {
        /**
         * when the upload succeed.
         */
        SUCCEEDED,
        /**
         * when the upload failed.
         */
        FAILED,
        /**
         * when the upload failed and the uploaded events are deleted.
         */
        FAILED_AND_TRASH
    }

    /**
     * the upload thread instance.
     */
    public class UploadThread extends Thread {

        /**
         * Passed to EventDataAssembler as the start time of this upload.
         */
        public long startTime;

        public UploadThread(long start) {
            this.startTime = start;
            this.setName("Teemo-EventUploader");
        }

        @Override
        public void run() {
            try {
                uploadEvents(EventUploader.this, startTime);
                // Updated only when uploadEvents returns normally; an exception leaves the
                // previous time in place.
                lastUploadTime = System.currentTimeMillis();
            } catch (Exception e) {
                TeemoLog.error("EventUploader", "error", e);
            } finally {
                synchronized (EventUploader.class) {
                    // Clearing the field lets the next idle check start another upload; another
                    // thread held in the field is left untouched.
                    if (uploadThread == this) {
                        uploadThread = null;
                    } else {
                        TeemoLog.warn("EventUploader", "thread is not current one on=" + uploadThread + " vs " + this);
                    }
                }
            }
        }
    }

    /**
     * On success after earlier failures, it reports the stored reason and count with flag 1 and
     * resets. On failure it increments the count; below four it stores the reason, and at four it
     * reports this description with flag 0 and resets. Example: failures "F" and "H" then a
     * success report "H", count 2, flag 1.
     */
    public final void recordResult(boolean up, String des, String time) {
        if (up) {
            int failureCountStatic = failureCount.get();
            if (failureCountStatic > 0) {
                ChannelConfigUtils.reportRetry(lastFailReason, failureCountStatic, time, 1);
                failureCount.set(0);
            }
        } else {
            int failureCountStatic = failureCount.incrementAndGet();
            if (failureCountStatic >= 4) {
                ChannelConfigUtils.reportRetry(des, failureCountStatic, time, 0);
                failureCount.set(0);
            } else {
                lastFailReason = des;
            }
        }
    }
}
