package app.video.socket;

/**
 * Notified with a request URI.
 */
public interface SocketCallback {
    void onUrl(String uri);
}
