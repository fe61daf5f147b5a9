/*
 * Holds the mutable frame-rate state that PreviewSurface.onPictureData reads and rewrites each
 * frame.
 */
package app.camera.exif;

import android.os.Handler;

import java.lang.ref.WeakReference;

public final class FpsCounter {
    /**
     * Time of the previous frame in milliseconds; starting at zero makes the first frame's gap
     * huge.
     */
    public long lastFrameTime = 0L;
    public long elapsedTime = 0L;
    public long frameCount = 0L;
    /**
     * Frame count published by the last completed one-second window.
     */
    public long fps;

    public WeakReference<Handler> handlerRef;

    public interface Listener {
    }

    public FpsCounter(Listener listener, Handler handler) {
        handlerRef = new WeakReference<>(null);
    }

}
