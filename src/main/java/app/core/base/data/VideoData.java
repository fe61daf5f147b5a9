package app.core.base.data;

/**
 * A video item whose play URLs are being resolved.
 */
public class VideoData {
}
