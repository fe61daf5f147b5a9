package app.core.base.info;

/**
 * App information cached for requests (the URL-encoded version name).
 */
public final class AppInfo {
    /**
     * Empty until set; requests read whatever value is present when they run.
     */
    public static String versionName = "";

    private AppInfo() {
    }
}
