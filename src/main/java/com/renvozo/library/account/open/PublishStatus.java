package com.renvozo.library.account.open;

/**
 * Which build of the host is running; the account requests say so to the server.
 */
public enum PublishStatus {
    /**
     * The chosen constant is reported to the server with the account requests.
     */
    RELEASE,
    ALPHA
}
