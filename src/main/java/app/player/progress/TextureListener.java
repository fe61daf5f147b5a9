/*
 * Relays a TextureView's surface lifecycle to a TextureViewPlayer. Each event is forwarded to the
 * owner's SurfaceCallback list by index, and the available and destroyed events also update the
 * owner's surface and surfaceTexture fields. When a different texture arrives, the old pair is
 * moved into previousSurface and previousSurfaceTexture instead of being released, so attachPlayer
 * can free them once the player uses the new Surface.
 */
package app.player.progress;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import kotlin.jvm.internal.Intrinsics;

public final class TextureListener implements TextureView.SurfaceTextureListener {

  /**
   * Player whose callback list and surface fields this listener reads and writes.
   */
  public final app.player.progress.TextureViewPlayer owner;

  @Override // android.view.TextureView.SurfaceTextureListener
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    Intrinsics.checkParameterIsNotNull(surface, "surface");
    // Callbacks get onTextureAvailable before the fields change and onSurfaceReady after, so by
    // onSurfaceReady owner.surface already wraps the current texture.
    int length = owner.surfaceValidCallbacks.size();
    for (int i = 0; i < length; i++) {
      owner.surfaceValidCallbacks.get(i).onTextureAvailable(surface);
    }
    // Prefers the view's current texture and falls back to the argument when the view returns
    // null.
    SurfaceTexture it = owner.textureView.getSurfaceTexture();
    if (it == null) {
      it = surface;
    }
    Intrinsics.checkExpressionValueIsNotNull(it, "mTextureView.surfaceTexture ?: surface");
    // For the same texture the existing Surface is kept, so one texture never gets two wrappers.
    if (!Intrinsics.areEqual(it, owner.surfaceTexture)) {
      owner.previousSurface = owner.surface;
      owner.previousSurfaceTexture = owner.surfaceTexture;
      owner.surfaceTexture = it;
      owner.surface = new Surface(owner.surfaceTexture);
    }
    int length2 = owner.surfaceValidCallbacks.size();
    for (int i = 0; i < length2; i++) {
      owner.surfaceValidCallbacks.get(i).onSurfaceReady();
    }
  }

  @Override // android.view.TextureView.SurfaceTextureListener
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    Intrinsics.checkParameterIsNotNull(surface, "surface");
    // The size is read once, and the extra bound check in the loop stops a callback that removes
    // itself from causing an out-of-range get.
    int length = owner.surfaceValidCallbacks.size();
    boolean textureReported = true;
    for (int i = 0; i < length; i++) {
      if (i < owner.surfaceValidCallbacks.size() && !owner.surfaceValidCallbacks
          .get(i).onSurfaceTextureDestroyed(surface)) {
        textureReported = false;
      }
    }
    // When any callback returns false the owner keeps its surface and texture, so hasValidSurface
    // stays true.
    if (!textureReported) {
      return false;
    }
    // Releases only the Surface wrapper, then clears both fields so hasValidSurface becomes false.
    Surface surface2 = owner.surface;
    if (surface2 != null) {
      surface2.release();
    }
    owner.surfaceTexture = null;
    owner.surface = null;

    return true;
  }

  @Override // android.view.TextureView.SurfaceTextureListener
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    // Only forwarded to the callbacks; no size is stored here.
    Intrinsics.checkParameterIsNotNull(surface, "surface");
    int length = owner.surfaceValidCallbacks.size();
    for (int i = 0; i < length; i++) {
      owner.surfaceValidCallbacks.get(i)
          .onSurfaceTextureSizeChanged(surface, width, height);
    }
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    // Frame updates are ignored apart from the null check.
    Intrinsics.checkParameterIsNotNull(surface, "surface");
  }

  public TextureListener(app.player.progress.TextureViewPlayer player) {
    this.owner = player;
  }
}
