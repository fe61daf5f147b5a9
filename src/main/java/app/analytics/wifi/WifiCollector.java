/*
 * Collects the connected Wi-Fi access point and queues it for reporting. onEvent is gated by the
 * module check, the GDPR flag and the WIFI switch, and registers the network-state receiver once.
 * Each broadcast then reads a WifiInfo, either the static latestWifiInfo that WifiNetworkCallback
 * fills or WifiManager.getConnectionInfo. When the link is complete with a real BSSID and a
 * non-empty SSID, it builds a WifiRecord, deduplicates it against lastRecord and hands it to
 * WifiReportTask on TaskExecutor. start2 and stop only flip enabled, which the receiver checks
 * first.
 */
package app.analytics.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import account.sdk.util.AccountSdkUtils;
import app.model.WifiRecord;
import app.guard.RefreshChecker;
import app.observer.Lifecycle2;
import app.observer.StringEventListener;
import app.observer.TimedEvent;
import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.event.EventStoreManager;
import sdk.library.stats.base.core.thread.TaskExecutor;
import analytics.migration.ChannelConfigUtils;
import app.aspect.CacheAspect;
import app.aspect.CachedCallAspect;
import lombok.SneakyThrows;

/**
 * 获取wifi信息的监听。
 */
public class WifiCollector implements StringEventListener, Lifecycle2 {
    /**
     * Guarded by this object's lock in onEvent; it stays false if registration throws, so the next
     * event tries again.
     */
    public boolean receiverRegistered = false;
    /**
     * Last record sent for reporting; its bssid, hashed or raw, is the dedup key for later
     * broadcasts.
     */
    public WifiRecord lastRecord;
    public Context appContext;
    /**
     * Read by the receiver on every broadcast; false drops broadcasts without unregistering the
     * receiver.
     */
    public boolean enabled = true;
    /**
     * Static, so the callback is registered at most once per process; it is assigned before
     * registerNetworkCallback, so even a failed registration is not attempted again.
     */
    public static ConnectivityManager.NetworkCallback networkCallback;

    public WifiCollector(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void onEvent(TimedEvent<String> event) {

        // 判断模块开关
        if (!ChannelConfigUtils.checkTeemoContext("WifiCollector", "onProcessStart")) {
            return;
        }

        // 判断采集开关并注册广播监听
        if (SdkContext.getInstance().gdprEnabled || !SdkContext.getInstance().isSwitchOn(Switcher.WIFI)) {
            return;
        }

        // Synchronizing makes concurrent onEvent calls register the receiver only once.
        synchronized (this) {
            if (!receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                try {
                    appContext.registerReceiver(receiver, intentFilter);
                    receiverRegistered = true;
                } catch (Exception e) {
                    TeemoLog.warn("WifiCollector", "unable to register network-state-changed receiver");
                    e.printStackTrace();
                }
                TeemoLog.info("WifiCollector", "Start get wifi info.");
            }
        }
    }

    @Override
    public void start2() {
        this.enabled = true;
    }

    @Override
    public void stop() {
        this.enabled = false;
    }

    /**
     * A field initializer, so the receiver exists before the constructor body runs and reads this
     * collector's enabled and lastRecord.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        private static final String ZERO_MAC = "00:00:00:00:00:00";

        // @SneakyThrows lets checked throwables from SsidInvocation.invoke escape onReceive
        // without a throws clause.
        @SuppressWarnings("java:S1181")
        @SneakyThrows
        @Override
        public void onReceive(Context context, Intent intent) {
            context = context.getApplicationContext();
            if (!enabled) {
                return;
            }
            SdkContext sdkContext = SdkContext.getInstance();
            // Skips the broadcast when no SdkContext exists, the BSSID privacy control denies it,
            // or ACCESS_WIFI_STATE is not granted.
            if (sdkContext == null
                    || !sdkContext.checkPrivacy(PrivacyControl.C_BSSID)
                    || !RefreshChecker.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return;
            }

            WifiInfo wifiInfo = null;
            if (context != null && context.getApplicationContext() != null) {
                SdkContext context2 = SdkContext.getInstance();
                // WifiInfo is read only when the server config flag is set; otherwise wifiInfo
                // stays null and nothing is recorded.
                if (context2 != null && context2.serverConfig.configFlag) {
                    // Once WifiNetworkCallback has stored an info, that info is reused and
                    // WifiManager is no longer queried.
                    if (latestWifiInfo != null) {
                        wifiInfo = latestWifiInfo;
                    } else {
                        // On Android 12 (API 31) and later, registers a callback for all networks
                        // so later broadcasts can use its transport info.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                if (latestWifiInfo == null && networkCallback == null) {
                                    networkCallback = new WifiNetworkCallback();
                                    NetworkRequest request = new NetworkRequest.Builder().build();
                                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                                    if (connectivityManager != null) {
                                        connectivityManager.registerNetworkCallback(request, networkCallback);
                                    }
                                }
                            } catch (Throwable th) {
                                TeemoLog.error("Network", th.toString());
                            }
                        }
                        // Fallback for this broadcast, used only while the Wi-Fi radio reports
                        // WIFI_STATE_ENABLED.
                        Object systemService = context.getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        if (systemService != null && systemService instanceof WifiManager) {
                            WifiManager wifiManager = (WifiManager) systemService;
                            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                                try {
                                    wifiInfo = wifiManager.getConnectionInfo();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // Only a fully associated link, with supplicant state COMPLETED, counts.
            if (wifiInfo != null
                    && wifiInfo.getSupplicantState() != null
                    && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                String bssid = wifiInfo.getBSSID();
                // An empty or all-zero BSSID is skipped.
                if (!TextUtils.isEmpty(bssid) && !bssid.equalsIgnoreCase(ZERO_MAC)) {
                    // get current wifi's ssid
                    MethodInfo methodInfo = new MethodInfo(
                            new Object[0], "getSSID", new Class[]{Void.TYPE}, String.class, false, false, false);
                    methodInfo.that = wifiInfo;
                    methodInfo.callerClass = "com.renvozo.library.analytics.sdk.collection.WifiCollector";
                    methodInfo.callerPackage = "com.renvozo.library.analytics.sdk.collection";
                    methodInfo.callerMethod = "getSSID";
                    methodInfo.callerFileName = "android.net.wifi.WifiInfo";
                    String ssid = (String) new SsidInvocation(methodInfo).invoke();
                    if (!TextUtils.isEmpty(ssid)) {
                        // ensure unique wifi record
                        String storedBssid = sdkContext.controlSensitive(SensitiveData.BSSID) == SensitiveDataControl.MD5
                                ? AccountSdkUtils.md5Hex(bssid) : bssid;
                        // For example, repeated broadcasts for the same access point yield one
                        // record, and moving to a different BSSID yields a new one.
                        if (lastRecord == null || !TextUtils.equals(lastRecord.bssid, storedBssid)) {
                            WifiRecord wifiRecord = new WifiRecord();
                            wifiRecord.timestamp = System.currentTimeMillis();
                            if (sdkContext.controlSensitive(SensitiveData.BSSID) == SensitiveDataControl.MD5) {
                                wifiRecord.bssid = AccountSdkUtils.md5Hex(bssid);
                            } else {
                                wifiRecord.bssid = bssid;
                            }
                            wifiRecord.ssid = ssid;
                            lastRecord = wifiRecord;
                            String currentBssid = lastRecord.bssid;
                            // Publishes the current BSSID for other events, with "no_wifi" as the
                            // fallback for an empty value.
                            EventStoreManager.bssid = TextUtils.isEmpty(currentBssid) ? "no_wifi" : currentBssid;

                            // process record and report it
                            TaskExecutor.execute(new WifiReportTask(wifiRecord, context));
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取ssid。
     */
    public static class SsidInvocation extends RedirectInvocation {
        public SsidInvocation(MethodInfo mi) {
            super(mi);
        }

        @Override
        public Object redirect() throws Throwable {
            int state = CacheAspect.state;
            return CachedCallAspect.redirect(this, true, "", true);
        }

        @Override
        public Object proceed() {
            WifiInfo wifiInfo = (WifiInfo) getThat();
            return wifiInfo.getSSID();
        }
    }

    /**
     * Written by WifiNetworkCallback and read by the receiver; it is static, so every collector
     * instance shares it.
     */
    public static WifiInfo latestWifiInfo;

}
