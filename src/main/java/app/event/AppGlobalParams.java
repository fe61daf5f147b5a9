/*
 * Keeps app-wide key/value parameters and a cached JSON string of them. putValues merges
 * ContentValues into the map: it cuts keys and values to 100 characters and drops keys whose value
 * is empty, then calls rebuildJson. rebuildJson writes at most 10 entries into json, and toString
 * returns that cached string. The params and json fields are public and shared by these methods.
 */
package app.event;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import account.sdk.util.AccountSdkUtils;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

public class AppGlobalParams {
  //  当前设置的值
  public HashMap<String, String> params;
  //  上次构建的json
  public String json;

  public AppGlobalParams() {
    params = new HashMap<>(10);
    json = "{}";
  }

  /**
   * Returns how many entries were read from values, including ones that only removed a key. An
   * empty ContentValues returns 0 and leaves the cached json as it was.
   */
  public int putValues(ContentValues values) {
    int count = 0;
    for (Map.Entry<String, Object> entry : values.valueSet()) {
      String key = entry.getKey();
      String value = entry.getValue().toString();
      if (key.length() > 100) {
        TeemoLog.warn("AppGlobalParams", "Key length exceeded %d", 100);
        key = key.substring(0, 100);
      }
      if (value.length() > 100) {
        TeemoLog.warn("AppGlobalParams", "value length exceeded %d", 100);
        value = value.substring(0, 100);
      }
      // The check runs after truncation, so put("k", "") deletes "k" from params rather than
      // storing an empty string.
      if (value.length() == 0) {
        params.remove(key);
      } else {
        params.put(key, value);
      }
      ++count;
    }
    // This only warns; all entries stay in params, but rebuildJson still emits only the first 10
    // in HashMap iteration order.
    if (params.size() >= 10) {
      TeemoLog.warn("AppGlobalParams", "Global params' count exceeded %d", 10);
    }
    if (count > 0) {
      rebuildJson();
    }
    return count;
  }

  public final void rebuildJson() {
    JSONObject jsonParams = new JSONObject();
    Set<Map.Entry<String, String>> set = params.entrySet();
    int count = 0;
    for (Map.Entry<String, String> entry : set) {
      String key = entry.getKey();
      String value = entry.getValue();
      if (value == null) {
        value = "";
      }
      try {
        synchronized (jsonParams) {
          jsonParams.put(key, value);
        }
      } catch (JSONException e) {
        AccountSdkUtils.logJsonPutFailure(key, value);
      }

      // With 12 stored params, the loop stops after the tenth put, so two keys are absent from
      // json.
      if (++count >= 10) break;
    }
    synchronized (jsonParams) {
      json = jsonParams.toString();
    }
  }

  @Override
  public String toString() {
    return json;
  }
}
