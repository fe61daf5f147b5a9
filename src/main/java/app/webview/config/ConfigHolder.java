/*
 * Holds a publicly writable static marker and declares a marker interface and a three-argument
 * callback.
 */
package app.webview.config;

public final class ConfigHolder {

    public static ConfigMarker marker;

    public interface ConfigMarker {

    }

    public interface CodeCallback {
        void onCallback(int activityType, String userData, Object paramsData);
    }

}
