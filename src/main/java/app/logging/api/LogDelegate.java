package app.logging.api;

/**
 * Where a log wrapper hands its entries; the video cache writes debug entries straight to it.
 */
public interface LogDelegate {

    void debug(String tag, String msg);
}
