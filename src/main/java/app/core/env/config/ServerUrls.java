package app.core.env.config;

/**
 * The app's server hosts: ServerInit sets them per environment; requests read them.
 */
public final class ServerUrls {
    /**
     * The getters read the static fields on each call, so changes made by ServerInit are seen.
     */
    public static final ServerUrls INSTANCE = new ServerUrls();

    /**
     * These defaults apply until ServerInit sets a host.
     */
    public static String apiUrl = "https://api.backend.example";
    public static String h5Url = "http://h5.pages.example";

    private ServerUrls() {
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getH5Url() {
        return h5Url;
    }
}
