/*
 * Each typed put funnels into putObject, which stores into the wrapped JSONObject and returns this
 * for chaining; reads go through opt, so a missing key never throws. The constructor keeps the
 * caller's object rather than a copy, and toJson, toJsonObject, getJson and build all return that
 * same object, so changes made on either side show up in both.
 */
package app.oaid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装一个 JSONObject 的键值读写；写入失败不抛出，读取时缺失或类型不符返回默认值。
 * put 一个 null 值即删除该键（与 JSONObject 相同）。
 */
public class JsonParams implements InfoWriter {

    public final JSONObject json;

    public JsonParams(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    @Override
    public JsonParams put(String key, String value) {
        return putObject(key, value);
    }

    public JsonParams put(String key, int value) {
        return putObject(key, value);
    }

    public JsonParams putString(String key, String value) {
        return putObject(key, value);
    }

    @Override
    public JsonParams putInt(String key, int value) {
        return putObject(key, value);
    }

    @Override
    public JsonParams putLong(String key, long value) {
        return putObject(key, value);
    }

    @Override
    public JsonParams putBoolean(String key, boolean value) {
        return putObject(key, value);
    }

    @Override
    public JsonParams putDouble(String key, double value) {
        return putObject(key, value);
    }

    public JsonParams putJson(String key, JSONObject value) {
        return putObject(key, value);
    }

    @Override
    public JsonParams putObject(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // NaN or infinite numbers and a null key are not stored.
        }
        return this;
    }

    @Override
    public Object get(String key, Object defaultValue) {
        Object value = json.opt(key);
        // A key stored as JSONObject.NULL comes back as that marker, not as the default; getString
        // treats it as missing.
        return value != null ? value : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        Object value = json.opt(key);
        // Values that are not strings come back in their toString form; for example, 5 gives "5".
        return value != null && value != JSONObject.NULL ? value.toString() : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = json.opt(key);
        // A stored number is truncated by intValue, so 3.9 gives 3; any other value is left to
        // optInt, which converts it where it can or returns the default.
        return value instanceof Number ? ((Number) value).intValue() : json.optInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).longValue() : json.optLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public JSONObject toJson() {
        return json;
    }

    public JSONObject toJsonObject() {
        return json;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject build() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
