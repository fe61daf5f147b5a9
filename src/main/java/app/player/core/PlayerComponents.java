/*
 * Abstract holder for one PlaybackState, created with the object and never reassigned, plus public
 * slots, null until set, for the source, surface, track selector and listener interfaces.
 */
package app.player.core;

public abstract class PlayerComponents {

  public final PlaybackState playbackState = new PlaybackState();
  public SourceProvider sourceProvider;
  public SurfaceHolder surfaceHolder;
  public ControlListener controlListener;
  public StateListener stateListener;
  public TrackSelector trackSelector;
  public BufferListener bufferListener;
  public ErrorListener errorListener;
  public EventListener eventListener;
}
