/*
 * Keeps one process-wide AB testing segment, which getSdk returns only after the initialized flag
 * is true. getAbTestingCode reads one of the segment's code strings, and can first stamp the
 * segment closed and queue a disk write. joinExperiments counts the experiment entries flagged by
 * the caller under the segment's monitor and builds lists of first-time and new-this-hour joins.
 * It then posts a JoinTask to TaskExecutor, which saves the segment's second code string as the
 * "ab_info" parameter, broadcasts each join, and finally runs writeToDiskTask to store the
 * segment's bytes in "teemo_ab.dat".
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.renvozo.account.util.CommonUtils;
import app.media.segment.BaseSegment;
import app.media.segment.ByteSegment;
import app.media.segment.SegmentInfo;
import analytics.context.SdkContext;
import app.event.EventStoreManager;
import sdk.library.stats.base.core.thread.TaskExecutor;
import app.abtest.ABTestingBroadcast;

public final class ABTestingManager {
    /**
     * Monitor used by saveAbInfo, so "ab_info" updates from concurrent JoinTasks run one at a
     * time.
     */
    public static final Object lock = new Object();
    public static INIT_MODES initMode = INIT_MODES.BLOCK_IN_MAIN;
    /**
     * Volatile, so a true written on one thread is seen by getSdk on every other thread before sdk
     * is handed out.
     */
    public static volatile boolean initialized = false;
    public static ByteSegment sdk;
    /**
     * Writes the segment's bytes to "teemo_ab.dat" in the app's private files directory, replacing
     * any earlier content; it does nothing when SdkContext is absent or getSdk returns null.
     */
    public static final Runnable writeToDiskTask = new Runnable() {
        public void run() {
            SdkContext instance = SdkContext.getInstance();
            if (instance == null) {
                TeemoLog.d("ABTestingManager", "writeToDiskTask: failed, context is empty");
                return;
            }
            ByteSegment sdk = ABTestingManager.getSdk();
            if (sdk != null) {
                byte[] bytes = sdk.getBytes();
                File fileStreamPath = instance.appContext.getFileStreamPath("teemo_ab.dat");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(fileStreamPath);
                    // The stream is opened before this check, so when getBytes returns null the
                    // file is left truncated to zero length.
                    if (bytes != null) {
                        fileOutputStream.write(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    // Write errors are only printed; the finally block still closes the stream and
                    // ignores a failing close.
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException unused) {
                        }
                    }
                }
            }
        }
    };

    public enum INIT_MODES {
        BLOCK_IN_MAIN,
        BLOCK_IN_BG,
        NON_BLOCK
    }

    /**
     * Background step that joinExperiments posts; the join id arrays are built while the segment's
     * monitor is held, so run reads only the code strings from the segment.
     */
    public static class JoinTask implements Runnable {
        public BaseSegment abInfo;
        public Context context;
        public Runnable callback;
        public Integer[] newUserIds;
        public Integer[] newUserIdsInHour;

        public JoinTask(Context context, BaseSegment abInfo, Integer[] newUserIds, Integer[] newUserIdsInHour, boolean z, boolean z2, Runnable callback) {
            this.context = context;
            this.abInfo = abInfo;
            this.newUserIds = newUserIds;
            this.newUserIdsInHour = newUserIdsInHour;
            this.callback = callback;
        }

        public void run() {
            // The strings are read once: element 1 goes to saveAbInfo and element 0 into every
            // broadcast, so getUrls must return at least two entries.
            String[] urls = this.abInfo.getUrls();
            ABTestingManager.saveAbInfo(this.context, urls);
            if (this.newUserIds != null) {
                int i = 0;
                while (true) {
                    Integer[] numArr = this.newUserIds;
                    if (i >= numArr.length) {
                        break;
                    }
                    TeemoLog.d("ABTestingManager", CommonUtils.newBuilderWithString("====== new joining: ").append(this.newUserIds[i]).toString());
                    ABTestingBroadcast.sendNewJoining(this.context, urls[0], numArr[i].intValue(), true, false);
                    i++;
                }
            }
            if (this.newUserIdsInHour != null) {
                int i2 = 0;
                while (true) {
                    Integer[] numArr2 = this.newUserIdsInHour;
                    if (i2 >= numArr2.length) {
                        break;
                    }
                    TeemoLog.d("ABTestingManager", CommonUtils.newBuilderWithString("====== new joining in this hour: ").append(this.newUserIdsInHour[i2]).toString());
                    ABTestingBroadcast.sendNewJoining(this.context, urls[0], numArr2[i2].intValue(), false, false);
                    i2++;
                }
            }
            // The callback runs after the save and all broadcasts; from joinExperiments it is
            // writeToDiskTask, so the disk write comes last.
            Runnable runnable = this.callback;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Stores only element 1 of the array, which must hold at least two entries.
     */
    public static void saveAbInfo(Context context, String[] strArr) {
        synchronized (lock) {
            EventStoreManager.updateParam(context, "ab_info", strArr[1]);
        }
    }

    /**
     * Returns "" when context is null or the SDK is not initialized. With z2 set, it stamps the
     * segment's length with the current time and marks it closed under the segment's monitor, then
     * queues writeToDiskTask.
     */
    public static String getAbTestingCode(Context context, boolean z, boolean z2, int i) {
        if (context == null) {
            TeemoLog.e("ABTestingManager", "getABTestingCodeString context == null");
            return "";
        }
        ByteSegment segment = getSdk();
        if (segment == null) {
            return "";
        }
        String[] urls;
        if (z2) {
            synchronized (segment) {
                segment.length = System.currentTimeMillis();
                segment.closed = true;
            }
            urls = segment.getUrls();
            TaskExecutor.instance.post(writeToDiskTask);
        } else {
            urls = segment.getUrls();
        }
        // Index choice: i == 3 picks 3 or 2, any other i picks 1 or 0, depending on z; for example
        // z=true, i=3 gives urls[3], and z=false, i=5 gives urls[0].
        if (i != 3) {
            return urls[z ? 1 : 0];
        }
        return urls[z ? 3 : 2];
    }

    /**
     * Does nothing when the SDK is not initialized or the segment has no entries. Otherwise it
     * posts one JoinTask when the segment was available or any entry was flagged.
     */
    public static void joinExperiments(Context context, SparseBooleanArray sparseBooleanArray) {
        Runnable runnable = null;
        boolean z;
        boolean z2;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        BaseSegment baseSegment = getSdk();
        BaseSegment baseSegment2 = null;
        if (baseSegment != null) {
            // Every change to the segment happens under its own monitor, the same one
            // getAbTestingCode takes.
            synchronized (baseSegment) {
                if (!(baseSegment.segments == null || baseSegment.segments.length == 0)) {
                    // An available segment is released; otherwise it gets the same timestamp and
                    // closed stamp as getAbTestingCode. Either way the isAvailable result seeds
                    // z3, so a release alone is enough to post a JoinTask even if no entry is
                    // flagged.
                    boolean isAvailable = baseSegment.isAvailable();
                    if (isAvailable) {
                        baseSegment.release();
                    } else {
                        baseSegment.length = System.currentTimeMillis();
                        baseSegment.closed = true;
                    }
                    boolean z3 = isAvailable;
                    int i2 = 0;
                    while (true) {
                        SegmentInfo[] segmentInfoArr = baseSegment.segments;
                        if (i2 >= segmentInfoArr.length) {
                            z = z3;
                            break;
                        }
                        // The array is keyed by each entry's offset, and a missing key reads as
                        // false, so only the entries the caller flagged are counted.
                        if (sparseBooleanArray.get(segmentInfoArr[i2].offset)) {
                            baseSegment.segments[i2].size++;
                            // Join lists are built only for entries that fail isValid; a size of 1
                            // after the increment means this is the entry's first join.
                            if (!baseSegment.segments[i2].isValid()) {
                                SegmentInfo[] segmentInfoArr2 = baseSegment.segments;
                                if (segmentInfoArr2[i2].size == 1) {
                                    arrayList.add(Integer.valueOf(segmentInfoArr2[i2].offset));
                                }
                                SegmentInfo segmentInfo = baseSegment.segments[i2];
                                // The hour of day comes from epoch millis modulo one day, which is
                                // the UTC hour. For example, a stored 10:59 and a current 11:01
                                // are two minutes apart but fall in hours 10 and 11, so the join
                                // counts; 10:05 and 10:50 fall in the same hour and less than
                                // 3600000 ms apart, so it does not.
                                long currentTimeMillis = System.currentTimeMillis();
                                // Count again once more than an hour has passed or the hour of day changed
                                if (Math.abs(currentTimeMillis - segmentInfo.timestamp) > 3600000 || (currentTimeMillis % 86400000) / 3600000 != (segmentInfo.timestamp % 86400000) / 3600000) {
                                    // Saving the new time makes later calls in the same hour skip
                                    // this entry in the hourly list.
                                    segmentInfo.timestamp = currentTimeMillis;
                                    z2 = true;
                                } else {
                                    z2 = false;
                                }
                                if (z2) {
                                    arrayList2.add(Integer.valueOf(baseSegment.segments[i2].offset));
                                }
                            }
                            // Any flagged entry sets the post flag, whether or not it was added to
                            // a list.
                            z3 = true;
                        }
                        i2++;
                    }
                } else {
                    // Null or empty entries mean no release, no stamp and no JoinTask.
                    z = false;
                }
            }
            if (z) {
                baseSegment2 = baseSegment;
            }
        }
        if (baseSegment2 != null) {
            // baseSegment2 is only ever set to baseSegment, so the callback passed is always
            // writeToDiskTask.
            TaskExecutor.instance.post(new JoinTask(context, baseSegment2, (Integer[]) arrayList.toArray(new Integer[arrayList.size()]), (Integer[]) arrayList2.toArray(new Integer[arrayList2.size()]), true, false, baseSegment2 == baseSegment ? writeToDiskTask : runnable));
        }
    }

    /**
     * Logs an error and returns null until initialized is true; the callers then return "" or do
     * nothing.
     */
    public static ByteSegment getSdk() {
        if (initialized) {
            return sdk;
        }
        Log.e("ABTestingManager", "ABSDK is not initialized");
        return null;
    }
}
