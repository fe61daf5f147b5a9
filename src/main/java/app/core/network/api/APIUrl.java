package app.core.network.api;

/**
 * Addresses of the H5 policy pages, and the app deep links that open them.
 */
public final class APIUrl {
    public static final APIUrl INSTANCE = new APIUrl();

    /**
     * Mutable; the agreement and privacy addresses read it at each call.
     */
    public static String H5_BASE_URL = "http://h5.pages.example";

    private APIUrl() {
    }

    /** The app's H5 deep link for a page, shown with the native bar in the light style. */
    public String h5DeepLink(String url) {
        return "dreamavatar://H5?showNativeNavBar=1&url=" + url + "&lightPage=1";
    }

    public String h5UrlUserAgreement() {
        return h5DeepLink(H5_BASE_URL + "/user-agreement");
    }

    public String h5UrlPrivacyPolicy() {
        return h5DeepLink(H5_BASE_URL + "/privacy-policy");
    }
}
