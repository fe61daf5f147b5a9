package app.webview.callback;

import java.util.Map;

/**
 * Adds headers to a page load; isSafeDomain tells whether the page is on a registered https host.
 */
public interface HeaderInterceptor {
    void processHeader(Map<String, String> headers, boolean isSafeDomain);
}
