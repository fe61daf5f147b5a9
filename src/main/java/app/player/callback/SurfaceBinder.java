package app.player.callback;

import android.graphics.SurfaceTexture;

/**
 * Hands a texture that became available on to the callback as a ready surface.
 */
public final class SurfaceBinder {
    private SurfaceBinder() {
    }

    public static void bindTexture(SurfaceCallback callback, SurfaceTexture texture) {
        // A null texture is ignored; only the ready signal is passed on, not the texture itself.
        if (texture != null) {
            callback.onSurfaceReady();
        }
    }
}
