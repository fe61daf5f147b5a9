/*
 * Implements PlayerSurface on a VideoTextureView. It installs a TextureListener on the view, which
 * fills surface and surfaceTexture when a texture becomes available; attachPlayer then gives that
 * Surface to an MTMediaPlayer and releases the pair replaced on the last texture swap.
 * releasePlayer detaches the player, zeroes the recorded video size and removes callbacks that
 * report their surface invalid. Callbacks are kept without duplicates and receive each texture
 * event the listener relays.
 */
package app.player.progress;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView;
import com.renvozo.mtplayer.MTMediaPlayer;

import java.util.ArrayList;

import app.common.log.DebugLog;
import app.player.callback.SurfaceCallback;
import app.player.source.PlayerUrlDataSource;

import media.player.PlayerControl;

import kotlin.jvm.internal.Intrinsics;

public class TextureViewPlayer implements PlayerSurface {

  public final VideoTextureView textureView;
  /**
   * Wraps surfaceTexture; set by the listener or createSurface, released and cleared when a
   * destroy is accepted.
   */
  public Surface surface;
  public SurfaceTexture surfaceTexture;
  /**
   * Pair replaced by a texture swap, held until attachPlayer releases it.
   */
  public Surface previousSurface;
  public SurfaceTexture previousSurfaceTexture;
  /**
   * Walked by index in TextureListener on every texture event.
   */
  public ArrayList<SurfaceCallback> surfaceValidCallbacks = new ArrayList<>();
  /**
   * Zeroed by releasePlayer; nothing here sets a nonzero value.
   */
  public int videoWidth;
  public int videoHeight;


  public TextureViewPlayer(Context context, VideoTextureView textureView) {

    Intrinsics.checkParameterIsNotNull(context, "context");
    // Without a supplied view, one is created from the context.
    if (textureView == null) {
      this.textureView = new VideoTextureView(context, null);
    } else {
      this.textureView = textureView;
      this.textureView.setSurfaceTextureListener(null);
    }
    // The listener is installed in both cases and holds this instance as its owner.
    this.textureView.setSurfaceTextureListener(new app.player.progress.TextureListener(this));
  }

  @Override
  public void setDataSource(PlayerUrlDataSource dataSource) {}

  @Override
  public boolean hasValidSurface() {
    // True from the moment a texture becomes available until a destroy event is accepted.
    return surfaceTexture != null;
  }


  @Override
  public void createSurface() {
    // Replaces the Surface with a fresh one over the same texture; with no texture only the
    // release happens.
    Surface old = surface;
    if (old != null) {
      old.release();
    }
    if (surfaceTexture != null) {
      surface = new Surface(surfaceTexture);
    }
  }

  @Override
  public View getView() {
    return this.textureView;
  }


  @Override
  public void attachPlayer(MTMediaPlayer player) {
    Intrinsics.checkParameterIsNotNull(player, "player");
    String message = "MediaPlayerTextureView -> setSurface=" + surface;
    Surface currentSurface = surface;
    // Without a surface nothing happens and any previous pair stays until a later call.
    if (currentSurface != null) {
      // The player switches to the new Surface before the old pair is released, so it never draws
      // to a released Surface.
      player.setSurface(currentSurface);
      Surface previousSurface = this.previousSurface;
      if (previousSurface != null) {
        previousSurface.release();
      }
      SurfaceTexture previousSurfaceTexture = this.previousSurfaceTexture;
      if (previousSurfaceTexture != null) {
        previousSurfaceTexture.release();
      }
      this.previousSurface = null;
      this.previousSurfaceTexture = null;
    }
  }

  @Override
  public void setKeepScreenOn(boolean keepScreenOn) {
    textureView.setKeepScreenOn(keepScreenOn);
  }


  @Override
  public void releasePlayer(MTMediaPlayer mediaPlayer) {
    Intrinsics.checkParameterIsNotNull(mediaPlayer, "player");
    // Detaches the player first, then resets the view's and this object's video size and rotation.
    mediaPlayer.setSurface(null);
    VideoTextureView videoTextureView = textureView;
    videoTextureView.videoWidth = 0;
    videoTextureView.videoHeight = 0;
    videoTextureView.videoRotation = 0;
    videoHeight = 0;
    videoWidth = 0;
    // Removing at i shifts the next callback into slot i, so i is stepped back; example: with [a,
    // b] and a invalid, a is removed, i goes to -1 then 0, and b is checked.
    int i = 0;
    while (i < this.surfaceValidCallbacks.size()) {
      SurfaceCallback callback = this.surfaceValidCallbacks.get(i);
      Intrinsics.checkExpressionValueIsNotNull(callback, "mOnSurfaceValidCallbacks[i]");
      if (!callback.isSurfaceValid()) {
        this.surfaceValidCallbacks.remove(i);
        i--;
      }
      i++;
    }
  }

  public void bindController(PlayerControl controller) {
    // Only checks that controller is non-null; nothing is stored.
    Intrinsics.checkParameterIsNotNull(controller, "controller");
    Intrinsics.checkParameterIsNotNull(controller, "controller");
  }

  @Override
  public void addSurfaceValidCallback(SurfaceCallback callback) {
    // Duplicates, as judged by equals, are skipped so each callback gets each event once.
    if (this.surfaceValidCallbacks.contains(callback)) {
      return;
    }
    this.surfaceValidCallbacks.add(callback);
    String message = "addOnSurfaceValidCallback---> " + this.surfaceValidCallbacks.size() + " ";
    DebugLog.debug("TextureViewPlayer_d", message, null);
  }

  @Override
  public void removeSurfaceValidCallback(SurfaceCallback callback) {
    // Removing a callback that is not in the list does nothing.
    this.surfaceValidCallbacks.remove(callback);
  }
}
