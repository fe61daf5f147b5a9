/*
 * Decides when to refresh the device's gid and runs the refresh on a lazily built thread pool.
 * refreshGid gates on the stored info's version, the failure count and a one-second throttle. It
 * then replaces any queued update task with a new PageVisit, runs it, and calls checkAndRefresh.
 * checkAndRefresh retries every 1030 ms, for a bounded number of passes, until an Android ID and,
 * from Android P on, an OAID are present. It calls refreshGid again when they turn up in storage.
 */
package app.gid.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.gid.GidExtendResult;
import com.renvozo.library.analytics.gid.GidInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sdk.library.stats.base.core.config.SdkConfig;
import sdk.library.stats.base.core.contract.Extras;
import sdk.library.stats.base.core.contract.TaskInfo;
import app.guard.RefreshChecker;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.ThreadUtils2;
import app.oaid.WorkerThreadFactory;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import sdk.library.stats.base.core.thread.TaskExecutor;

public class GidHelper {
    public static volatile boolean active;
    public static boolean refreshing = false;

    /**
     * The task last handed to the pool; refreshGid removes it under the class lock before
     * replacing it.
     */
    public static Runnable updateTask;
    public static long lastActiveTime = 0;
    /**
     * Weak, so the cached info can be collected; getGidInfo then rebuilds it from storage.
     */
    public static WeakReference<GidInfo> cachedInfo = null;
    public static Map<String, GidExtendResult.GidExtendJobDetail> extendJobDetails = new ArrayMap<>(4);
    public static final Extras infoProvider = new GidProvider() {

        @Override
        public TaskInfo provide(SdkConfig config, boolean refresh) {
            boolean shouldRefresh;

            // Refreshes on a provide() call only when the caller asks for it and the config is the
            // main process's.
            if (refresh && config.isDebug()) {
                shouldRefresh = true;
            } else {
                shouldRefresh = false;
            }

            // The value returned is the one read here, before refreshGid is started.
            GidInfo gid = getGidInfo(config);

            if (shouldRefresh) {
                refreshGid(config, false);
            }

            return gid;
        }
    };

    /**
     * Answers from firstBootFlag once it is set. With no marker file, the file is created and true
     * is returned; a later process finds the file and gets false. If createNewFile fails, this
     * process still answers true and the next one will too. A null context returns false without
     * caching it.
     */
    public static boolean checkFirstBoot(SdkConfig config) {
        Boolean cachedFlag = firstBootFlag;
        if (cachedFlag != null) {
            return cachedFlag;
        }

        Context context = config.getContext();
        if (context == null) {
            return false;
        }

        File bootFile = new File(context.getFilesDir(), "mta_g_f_b_1650858146891");
        Boolean isFirst;

        if (bootFile.exists()) {
            isFirst = Boolean.FALSE;
        } else {
            isFirst = Boolean.TRUE;

            try {
                bootFile.createNewFile();
            } catch (IOException e) {
                Object[] args = {e};
                if (Log.WARN >= TeemoLog.logLevel) {
                    TeemoLog.printWarning("[Base]-", "GidHelper", String.format("", args));
                }
            }
        }

        firstBootFlag = isFirst;
        return isFirst;
    }

    public static String defaultValue = "";
    public static String advertisingId;

    public static void refreshGid(SdkConfig config, boolean isAuto) {
        if (config == null) {
            TeemoLog.error("GidHelper", "Can't not run teemo now");
            return;
        }

        // 将统计开启状态同步到GidStatus
        GidStatus.getInstance().enabled = config.isEnabled();
        GidInfo gidInfo = getGidInfo(config);

        // 本地GID信息版本高于当前版本时放弃刷新
        if (gidInfo.getVersion() > 1) {
            TeemoLog.infoFormatted("GidHelper",
                    "Cancel refresh current version(%s) less than local(%s).",
                    1, gidInfo.getVersion());
            return;
        }

        // Manual calls are also skipped while refreshing is set or failCount is between 1 and 4;
        // failCount 0 or 5 passes. A skip with no stored id records failure 1003.
        if (!isAuto) {
            boolean skip = refreshing;
            if (!skip) {
                int failCount = GidStatus.getInstance().failCount;
                skip = failCount >= 1 && failCount <= 4;
            }
            if (skip) {
                if (TextUtils.isEmpty(gidInfo.getId())) {
                    GidFailStats.trackGidFailure(1003, 2, GidStatus.getInstance().failCount, "");
                }
                return;
            }
        }

        // Applies to both kinds of call. Within 1000 ms of the last accepted refresh nothing runs,
        // and a missing id records failure 1002. Because lastActiveTime is set just below, a
        // refreshGid reached at once through checkAndRefresh stops here.
        if (System.currentTimeMillis() - lastActiveTime < 1000L) {
            if (TextUtils.isEmpty(gidInfo.getId())) {
                GidFailStats.trackGidFailure(1002, 2, GidStatus.getInstance().failCount, "");
            }
            return;
        }

        lastActiveTime = System.currentTimeMillis();

        // The previous task is removed from the pool queue, when the pool is a ThreadPoolExecutor,
        // and cancelled on TaskExecutor before a new PageVisit takes its place.
        synchronized (GidHelper.class) {
            Runnable runnable = updateTask;
            if (runnable != null) {
                Executor executor = ThreadUtils2.executor;
                if (executor != null) {
                    if (executor instanceof ThreadPoolExecutor) {
                        ((ThreadPoolExecutor) executor).remove(runnable);
                    } else {
                        TeemoLog.error("ThreadUtils", "Not supported remove!");
                    }
                }
                TaskExecutor.cancel(updateTask);
            }

            updateTask = new PageVisit(config);
        }

        // Reset before the new task runs, so the 1 to 4 skip window starts over.
        GidStatus.getInstance().failCount = 0;
        Runnable runnable = updateTask;
        // Created on first use with 2 core threads, at most 3, and a 10 s idle timeout that also
        // applies to core threads. Its queue holds 20 tasks, and ThreadUtils2.DiscardOldestPolicy
        // handles rejections.
        if (ThreadUtils2.executor == null) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(20), new WorkerThreadFactory(), new ThreadUtils2.DiscardOldestPolicy(null));
            executor.allowCoreThreadTimeOut(true);
            ThreadUtils2.executor = executor;
        }
        ThreadUtils2.executor.execute(runnable);
        TeemoLog.debug("GidHelper", "Gid updater started with LAST_ACTIVE_TIME:" + lastActiveTime);

        checkAndRefresh(config);
    }

    /**
     * Passes left for checkAndRefresh. Each pass past the info-full check decrements it, so
     * starting from 3, passes run at 3, 2, 1 and 0, and the next call stops at -1.
     */
    public static short retryCount = 3;

    public static void checkAndRefresh(SdkConfig config) {
        if (config == null) {
            TeemoLog.warning("GidHelper", "tctx null, not need check");
        } else if (retryCount < 0) {
            TeemoLog.warning("GidHelper", "all retry end, not need refresh");
        } else {
            if (!checkFirstBoot(config)) {
                TeemoLog.warning("GidHelper", "not f b, not need check");
            } else {
                boolean hasPermission;
                // Goes on only when isAllowed() and isSecure() are both false, the C_GID privacy
                // check passes and RefreshChecker allows it.
                if (config.isAllowed()) {
                    hasPermission = false;
                } else if (config.isSecure()) {
                    hasPermission = false;
                } else if (!config.checkPrivacy(PrivacyControl.C_GID)) {
                    hasPermission = false;
                } else if (!RefreshChecker.canRefresh(config, "GidHelper")) {
                    hasPermission = false;
                } else {
                    hasPermission = true;
                }

                if (!hasPermission) {
                    TeemoLog.warning("GidHelper", "don't have the permission, not need refresh");
                } else {
                    Runnable retryTask = new Runnable() {
                        @Override
                        public void run() {
                            checkAndRefresh(config);
                        }
                    };
                    GidInfo curInfo = getGidInfo(config);
                    // Info is full when an Android ID is present and, from Android P on, an OAID
                    // as well; retries then stop for good.
                    if (!TextUtils.isEmpty(curInfo.mAndroidId)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !TextUtils.isEmpty(curInfo.mOaid)) {
                            TeemoLog.error("GidHelper", "info full, not need refresh!");
                            /* -1 表示不再重试 */
                            retryCount = -1;
                            return;
                        }
                    }

                    --retryCount;
                    // 是否重新获取
                    boolean shouldRefresh = false;
                    StorageManager store = config.getStore();

                    // mAndroidId是否为空
                    if (TextUtils.isEmpty(curInfo.mAndroidId)) {

                        /* 本地已有AndroidId时才刷新GID，否则延迟后重新检查 */
                        PrefKey<String> androidIdKey = PrefKey.androidId;
                        // With no stored Android ID the pass ends here, and the OAID step below is
                        // not reached.
                        String localAndroidId = store.get(androidIdKey);
                        if (TextUtils.isEmpty(localAndroidId)) {
                            TaskExecutor.postDelayed(retryTask, 1030L);
                            return;
                        }

                        shouldRefresh = true;
                    }

                    // Unlike the Android ID branch, this one doesn't return. A retry can be posted
                    // while a refresh still runs, if the Android ID branch set shouldRefresh.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.isEmpty(curInfo.mOaid)) {
                        PrefKey<String> deviceIdOaidKey = PrefKey.deviceIdOaid;
                        String localOaid = store.get(deviceIdOaidKey);
                        if (TextUtils.isEmpty(localOaid)) {
                            TaskExecutor.postDelayed(retryTask, 1030L);
                        } else {
                            shouldRefresh = true;
                        }
                    }

                    if (shouldRefresh) {
                        // isAuto true bypasses the refreshing and failCount skip, but not the
                        // version check or the 1000 ms throttle.
                        refreshGid(config, true);
                    }
                }
            }
        }
    }

    public static Boolean firstBootFlag = null;

    /**
     * Builds a new GidInfo only when the weak reference is empty or cleared. It uses the stored
     * gid and the config's allowed and secure flags.
     */
    public static GidInfo getGidInfo(SdkConfig config) {
        WeakReference<GidInfo> infoRef = cachedInfo;
        if (infoRef != null) {
            GidInfo info = infoRef.get();
            if (info != null) {
                return info;
            }
        }

        StorageManager store = config.getStore();

        PrefKey<String> gidKey = PrefKey.gid;
        String gid = store.get(gidKey);
        GidInfo gidInfo = new GidInfo(gid, config.isAllowed(), config.isSecure());
        cachedInfo = new WeakReference<>(gidInfo);
        return gidInfo;
    }
}
