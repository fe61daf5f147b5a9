package app.webview.protocol.action;

/**
 * The build's version, as the manifest gives it (android:versionName).
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.1.2";

    private BuildConfig() {
    }
}
