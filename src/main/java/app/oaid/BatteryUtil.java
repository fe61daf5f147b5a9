/*
 * Reads battery state for analytics. Each public getter first asks the passed SdkConfig whether
 * the C_HARDWARE_ACCESSORIES privacy item is allowed. It then pulls one extra from a shared
 * battery-change Intent and turns it into display text. The Intent, its query time and the
 * receiver live in static fields shared by all getters, so getBatteryIntent refreshes them at most
 * once every 30 seconds. When the config is null, the privacy check fails or no Intent is
 * available, the getter returns its fixed placeholder string instead.
 */
package app.oaid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class BatteryUtil {
    /**
     * Last battery-change Intent obtained; null until the first successful query, and left
     * unchanged when a later query throws.
     */
    public static Intent batteryIntent;
    /**
     * Wall-clock millis of the last refresh attempt, set before the attempt, so a failed refresh
     * with an Intent already cached still waits the full 30 seconds.
     */
    public static long lastQueryTime;
    /**
     * Created once and reused; its onReceive only overwrites batteryIntent.
     */
    public static BroadcastReceiver batteryReceiver;
    /**
     * Locale.US symbols keep output the same across device locales; the percent pattern multiplies
     * by 100, so 0.42 becomes 42%.
     */
    public static final DecimalFormat percentFormat = new DecimalFormat("##0%", new DecimalFormatSymbols(Locale.US));
    /**
     * One decimal place with at least one integer digit, so 36.5 stays 36.5 and 37 prints as 37.0.
     */
    public static final DecimalFormat tempFormat = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));

    /**
     * 简单的缓存机制阻止频繁获取
     */
    public static Intent getBatteryIntent(Context context) {
        // Refresh when nothing is cached or the cache is older than 30000 ms; a call 20 s after
        // the last refresh returns the cached Intent unchanged.
        if (batteryIntent == null || System.currentTimeMillis() - lastQueryTime > 30000L) {
            lastQueryTime = System.currentTimeMillis();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            if (batteryReceiver == null) {
                batteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        batteryIntent = intent;
                    }
                };
            }

            try {
                // For a sticky broadcast such as ACTION_BATTERY_CHANGED, registerReceiver returns
                // the current sticky Intent at once, so registering and immediately unregistering
                // reads it without keeping a listener registered.
                batteryIntent = context.registerReceiver(batteryReceiver, filter);
                context.unregisterReceiver(batteryReceiver);
            } catch (Throwable throwable) {
                // Errors are logged and swallowed; batteryIntent keeps whatever it held before.
                TeemoLog.er("BatteryUtil", "", throwable);
            }

            // The debug message is only formatted when the log level admits DEBUG output.
            if (Log.DEBUG >= TeemoLog.logLevel) {
                TeemoLog.D("[Base]-", "BatteryUtil", String.format("getNowIntent:%s", batteryIntent));
            }
        }

        return batteryIntent;
    }

    /**
     * 获取电池健康度
     */
    public static String getBatteryHealth(Context context, SdkConfig sdkConfig) {
        String batteryHealth = "未知状态";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent != null) {
                // A missing extra falls back to BATTERY_HEALTH_UNKNOWN, which, like every code not
                // listed below, keeps the placeholder.
                int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN);
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        batteryHealth = "电池过热";
                        break;
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        batteryHealth = "电池过冷";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        batteryHealth = "电池没电";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        batteryHealth = "电压过高";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        batteryHealth = "状态良好";
                        break;
                    default:
                        break;
                }
            }
        }
        return batteryHealth;
    }

    /**
     * 取得电池电量百分比
     */
    public static String getBatteryLevel(Context context, SdkConfig sdkConfig) {
        String batteryLevelStr = "未知电量";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent != null) {
                // Level and scale default to -1 when absent; the ratio is level over scale, so 42
                // of 100 gives 0.42, which formats as 42%.
                int batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int batteryScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                batteryLevelStr = percentFormat.format(((double) batteryLevel) / batteryScale);
            }
        }
        return batteryLevelStr;
    }

    /**
     * 获取电池充电情况
     */
    public static String getChargeStatus(Context context, SdkConfig sdkConfig) {
        String acChargeStatus = "未知状态";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent != null) {
                // Only charging, discharging and full map to text; not-charging and unknown keep
                // the placeholder.
                int chargeStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                switch (chargeStatus) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        acChargeStatus = "充电状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        acChargeStatus = "放电状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        acChargeStatus = "满电状态";
                        break;
                    default:
                        break;
                }
            }
        }

        return acChargeStatus;
    }

    /**
     * 取得电池当前的温度
     */
    public static String getBatteryTemperature(Context context, SdkConfig sdkConfig) {
        String temperature = "未知温度";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent != null) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 365 becomes 36.5 before
                // the degree sign is appended.
                int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                temperature = tempFormat.format(temp / 10.0D) + "℃";
            }
        }

        return temperature;
    }

    /**
     * 获取电池当前电压
     */
    public static String getBatteryVoltage(Context context, SdkConfig sdkConfig) {
        String voltageStr = "未知电压";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent != null) {
                // The extra is in millivolts and is appended unconverted, so 4200 becomes 4200mV.
                int voltageMillivolts = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                voltageStr = voltageMillivolts + "mV";
            }
        }

        return voltageStr;
    }

}
