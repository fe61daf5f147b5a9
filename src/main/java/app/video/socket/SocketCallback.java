package app.video.socket;

/**
 * Notified with a request URI.
 */
public interface SocketCallback {
    void onUrl(String uri);

    /** Told once a client has closed all its sockets and released its flows. */
    default void onShutdown(String clientId) {
    }
}
