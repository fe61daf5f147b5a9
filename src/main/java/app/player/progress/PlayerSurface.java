/*
 * Defines a view-backed video output: exposing its View, creating and checking its surface,
 * attaching an MTMediaPlayer to it or detaching one, keeping the screen on, and registering
 * SurfaceCallback listeners for surface changes.
 */
package app.player.progress;

import android.view.View;

import com.renvozo.mtplayer.MTMediaPlayer;

import app.player.callback.SurfaceCallback;
import app.player.source.PlayerUrlDataSource;

public interface PlayerSurface {

  void setDataSource(PlayerUrlDataSource dataSource);

  boolean hasValidSurface();

  View getView();

  void createSurface();

  void attachPlayer(MTMediaPlayer player);

  void setKeepScreenOn(boolean enable);

  void releasePlayer(MTMediaPlayer mediaPlayer);

  void addSurfaceValidCallback(SurfaceCallback callback);

  void removeSurfaceValidCallback(SurfaceCallback callback);


}
