/*
 * Snapshots the SDK's switch, privacy and sensitive-data settings, plus four Android permissions,
 * into two JSON objects. Their text is published as static strings on EventStoreManager. One
 * Runnable does all the work: the constructor runs it once on the calling thread, and each start2
 * queues it again on TaskExecutor to refresh the values. stop does nothing.
 */
package app.analytics.wifi;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.Switcher;

import app.observer.Lifecycle2;
import app.guard.RefreshChecker;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import sdk.library.stats.base.core.thread.TaskExecutor;
import analytics.context.SdkContext;
import app.event.EventStoreManager;

import org.json.JSONObject;

/**
 * 隐私权限收集模块
 *
 */
public class PrivacyStateCollector implements Lifecycle2 {
    /**
     * Both objects last as long as the collector and are rewritten in place on each run, so keys
     * from an earlier run persist unless overwritten. Each is locked while being filled.
     */
    public final InfoWriter switcherJson = new JsonParams(new JSONObject());
    public final InfoWriter permissionJson = new JsonParams(new JSONObject());
    public Runnable task = new Runnable() {
        @Override
        public void run() {
            SdkContext sdk = SdkContext.getInstance();
            // Without an SDK context nothing is refreshed, and the strings published earlier stay
            // as they are.
            if (sdk == null) {
                return;
            }
            synchronized (switcherJson) {
                switcherJson.put("s_app_list",
                        sdk.isSwitchOn(Switcher.APP_LIST) ? "1" : "0");
                switcherJson.put("s_gps",
                        sdk.isSwitchOn(Switcher.LOCATION) ? "1" : "0");
                switcherJson.put("s_wifi",
                        sdk.isSwitchOn(Switcher.WIFI) ? "1" : "0");
                switcherJson.put("s_network",
                        sdk.isSwitchOn(Switcher.NETWORK) ? "1" : "0");
                switcherJson.put("s_auto_location",
                        sdk.serverConfig.autoLocation ? "1" : "0");

                // One key per PrivacyControl value, named by getName, set to "1" when checkPrivacy
                // allows it.
                PrivacyControl[] values = PrivacyControl.values();
                for (PrivacyControl value : values) {
                    switcherJson
                            .put(value.getName(), sdk.checkPrivacy(value) ? "1" : "0");
                }
                SensitiveData[] values1 = SensitiveData.values();
                for (SensitiveData value : values1) {
                    // These entries hold the ordinal of the returned control level as text, so an
                    // ordinal of 2 is written as "2" rather than a 1/0 flag.
                    switcherJson.put(value.getName(),
                            String.valueOf(sdk.controlSensitive(value).ordinal()));
                }
            }

            synchronized (permissionJson) {
                // Each permission check has its own try. A failure on one leaves that key at its
                // previous value, or absent on the first run, while the others are still written.
                try {
                    permissionJson.put("p_sdcard",
                            RefreshChecker
                                    .hasPermission(sdk.appContext, "android.permission.WRITE_EXTERNAL_STORAGE")
                                    ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    permissionJson.put("p_imei",
                            RefreshChecker
                                    .hasPermission(sdk.appContext, "android.permission.READ_PHONE_STATE")
                                    ? "1" : "0");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    permissionJson.put("p_wifi",
                            RefreshChecker
                                    .hasPermission(sdk.appContext, "android.permission.ACCESS_WIFI_STATE")
                                    ? "1" : "0");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    permissionJson.put("p_location",
                            RefreshChecker
                                    .hasPermission(sdk.appContext, "android.permission.ACCESS_FINE_LOCATION")
                                    ? "1" : "0");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }

            String switcherState = switcherJson.toString();
            String permissionState = permissionJson.toString();
            // Readers of these static fields see new values only after both objects have been
            // refilled in this run.
            EventStoreManager.switchState = switcherState;
            EventStoreManager.permissionState = permissionState;
        }
    };

    public PrivacyStateCollector() {
        task.run();
    }

    @Override
    public void stop() {

    }

    @Override
    public void start2() {
        TaskExecutor.execute(task);
    }
}
