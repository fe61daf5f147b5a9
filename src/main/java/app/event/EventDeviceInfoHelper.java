/*
 * Builds the device-info JSON string attached to events. getDeviceInfoJson starts from an empty
 * object when DeviceInfoHelper has no contexts or its sending flag is set. Otherwise it makes sure
 * device ids are reported, with hardware and advertising info and a delayed task on the first such
 * call, and then copies the entries of DeviceInfoHelper.infoWriter. In every case it adds
 * sdk_version, app_global_params taken from the static deviceInfo store that putDeviceInfo writes,
 * and trace_info taken from TraceManager.
 */
package app.event;

import java.util.Iterator;
import java.util.LinkedHashMap;

import analytics.deviceinfo.DeviceInfoHelper;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import sdk.library.stats.base.core.thread.TaskExecutor;
import account.sdk.util.AccountSdkUtils;
import app.event.trace.TraceInfo;
import lib.analytics.internal.core.platform.data.trace.TraceManager;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 事件设备信息, 使用DeviceInfoHelper提供的设备信息, 并加上一些事件相关信息
 *
 * 1. sdk_version: 统计sdk版本号
 * 2. app_global_params: 埋点参数
 * 3. trace_info
 */
public final class EventDeviceInfoHelper {
  /**
   * A process-wide store; getDeviceInfoJson reads its "global_params" key, and putDeviceInfo
   * writes any key into it.
   */
  public static final InfoWriter deviceInfo = AccountSdkUtils.parseJson("");

  /**
   * <p>返回Json格式的设备信息
   *
   * @return Json格式的设备信息
   */
  public static String getDeviceInfoJson() {
    JSONObject jsonObject;
    if (DeviceInfoHelper.contexts.isEmpty()) {
      jsonObject = new JSONObject();
    } else {
      // sending is recomputed only while enabled is false; once the first full report sets
      // enabled, the last computed value stays in use.
      if (!DeviceInfoHelper.enabled) {
        DeviceInfoHelper.sending = DeviceInfoHelper.contextProvider.isSecure();
      }
      if (DeviceInfoHelper.sending) {
        jsonObject = new JSONObject();
      } else {
        // Locking on the class makes the check and the setting of enabled, and the posting of the
        // task, happen once across threads.
        synchronized (DeviceInfoHelper.class) {
          if (DeviceInfoHelper.enabled) {
            DeviceInfoHelper.reportDeviceIds();
          } else {
            DeviceInfoHelper.enabled = true;
            DeviceInfoHelper.reportDeviceIds();
            DeviceInfoHelper.reportHardwareInfo();
            DeviceInfoHelper.reportAdvertisingInfo();
            // keepRunning stops the task from being posted again; it first runs 10000 ms after
            // posting.
            if (!DeviceInfoHelper.DeviceInfoTask.keepRunning) {
              TaskExecutor.postDelayed(DeviceInfoHelper.DeviceInfoTask.instance, 10000L);
              DeviceInfoHelper.DeviceInfoTask.keepRunning = true;
            }
          }
        }
        jsonObject = new JSONObject();
        try {
          // The cast to JsonParams is inside the try, so a different writer type or a copy error
          // is logged and the object keeps whatever keys were already copied.
          JSONObject $deviceInfo = ((JsonParams) DeviceInfoHelper.infoWriter).toJsonObject();
          if ($deviceInfo != null) {
            Iterator<String> iterator = $deviceInfo.keys();
            String key;
            while (iterator.hasNext()) {
              key = iterator.next();
              jsonObject.put(key, $deviceInfo.opt(key));
            }
          }
        } catch (Exception e) {
          TeemoLog.logException("EventDeviceInfoHelper", "", e);
        }
      }
    }

    try {
      synchronized (jsonObject) {
        jsonObject.put("sdk_version", "6.2.1");
      }
    } catch (JSONException e) {
      AccountSdkUtils.logJsonPutFailure("sdk_version", "6.2.1");
    }

    String value = ((JsonParams) deviceInfo).getString("global_params", null);
    // A missing value becomes "", so app_global_params is always present in the output.
    value = value != null ? value : "";
    try {
      synchronized (jsonObject) {
        jsonObject.put("app_global_params", value);
      }
    } catch (JSONException e) {
      AccountSdkUtils.logJsonPutFailure("app_global_params", value);
    }

    LinkedHashMap<String, TraceInfo> traces = TraceManager.traces;
    synchronized (TraceManager.class) {
      // The counter is bumped and the string read under the same TraceManager lock, so both
      // reflect one consistent moment.
      TraceManager.accessCount++;
      value = TraceManager.traceString;
    }
    value = value != null ? value : "";
    try {
      synchronized (jsonObject) {
        jsonObject.put("trace_info", value);
      }
    } catch (JSONException e) {
      AccountSdkUtils.logJsonPutFailure("trace_info", value);
    }

    synchronized(jsonObject) {
      return jsonObject.toString();
    }
  }

  public static void putDeviceInfo(String key, String value) {
    ((JsonParams) deviceInfo).putString(key, value);
  }
}
