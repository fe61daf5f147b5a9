package core.app.env.config;

import app.core.network.api.APIUrl;

/**
 * The H5 host that guide pages are opened on.
 */
public final class HostConfig {
    /**
     * Starts as APIUrl.H5_BASE_URL; as a public non-final field it can be reassigned at runtime.
     */
    public static String h5Host = APIUrl.H5_BASE_URL;

    private HostConfig() {
    }
}
