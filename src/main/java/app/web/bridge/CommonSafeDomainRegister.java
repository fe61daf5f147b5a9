package app.web.bridge;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.webview.callback.HeaderInterceptor;

/**
 * The hosts whose https pages count as the app's own, and the interceptors that add headers to
 * each page load.
 */
public final class CommonSafeDomainRegister {
    private static final CommonSafeDomainRegister INSTANCE = new CommonSafeDomainRegister();
    public final List<HeaderInterceptor> headerInterceptors = new CopyOnWriteArrayList<>();
    public final Set<String> safeHosts = new CopyOnWriteArraySet<>();

    public static CommonSafeDomainRegister getInstance() {
        return INSTANCE;
    }

    /** True for a registered host or a subdomain of one. */
    public boolean isSafeHost(String host) {
        for (String safe : safeHosts) {
            if (host.equals(safe) || host.endsWith("." + safe)) {
                return true;
            }
        }
        return false;
    }
}
