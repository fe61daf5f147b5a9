package app.player.callback;

import android.graphics.SurfaceTexture;

/**
 * Hears the texture events of a player surface (TextureListener forwards them).
 */
public interface SurfaceCallback {

    /**
     * TextureListener forwards this when the TextureView's texture becomes available.
     */
    void onTextureAvailable(SurfaceTexture texture);

    void onSurfaceReady();

    /** False keeps the texture: the TextureView then does not release it. */
    boolean onSurfaceTextureDestroyed(SurfaceTexture texture);

    void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height);

    boolean isSurfaceValid();
}
