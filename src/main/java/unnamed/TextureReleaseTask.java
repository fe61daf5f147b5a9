/*
 * Runnable that tears down a SurfaceRenderer's GL resources in a fixed order. It first gives the
 * renderer's listener the render frame through onRelease while that frame still exists, then
 * clears frameAvailable and the listener. Next it releases the SurfaceTexture, deletes its texture
 * and reports it to surfaceListener. Finally it destroys the render frame; kind 0 is the only
 * accepted value.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;

import app.sdk.player.gl.render.RenderFrame;
import app.player.surface.SurfaceRenderer;

public final class TextureReleaseTask implements Runnable {
    public final int kind;
    public final Object owner;

    public TextureReleaseTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final SurfaceRenderer renderer = (SurfaceRenderer) owner;
                final RenderFrame eglCore = renderer.eglCore;
                if (eglCore != null) {
                    final SurfaceRenderer.RenderCallback callback = renderer.listener;
                    if (callback != null) {
                        callback.onRelease(eglCore);
                    }
                }
                renderer.frameAvailable = false;
                renderer.listener = null;
                final SurfaceTexture surfaceTexture = renderer.surfaceTexture;
                if (surfaceTexture != null) {
                    int minimalSdkVersion = 26;
                    // isReleased exists only from API 26, so older devices release
                    // unconditionally, while newer ones skip a texture already released.
                    if ((Build.VERSION.SDK_INT < minimalSdkVersion || !surfaceTexture.isReleased())) {
                        surfaceTexture.release();
                    }
                    GLES20.glDeleteTextures(1, ((SurfaceRenderer) owner).textureIds, 0);
                    ((SurfaceRenderer) owner).surfaceListener.onTextureReleased(surfaceTexture);
                }
                // The frame is destroyed last, after onRelease has had a chance to use it.
                final RenderFrame eglCoreToRelease = ((SurfaceRenderer) owner).eglCore;
                if (eglCoreToRelease != null) {
                    eglCoreToRelease.destroy();
                }
                break;
            default:
                throw null;
        }
    }
}
