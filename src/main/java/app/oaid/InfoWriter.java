/*
 * The put methods return an InfoWriter so that writes can be chained; the getters take a fallback,
 * which JsonParams returns for missing keys.
 */
package app.oaid;

/**
 * 键值信息的读写接口（由 {@link JsonParams} 以 JSON 实现）
 */
public interface InfoWriter {
    InfoWriter put(String key, String value);

    InfoWriter putInt(String key, int value);

    InfoWriter putLong(String key, long value);

    InfoWriter putBoolean(String key, boolean value);

    InfoWriter putDouble(String key, double value);

    InfoWriter putObject(String key, Object value);

    Object get(String key, Object defaultValue);

    String getString(String key, String defaultValue);
}
