package app.player.callback;

/**
 * Hears the playback progress: the position, the buffered percentage and whether the user is
 * dragging the slider.
 */
public interface PlaybackProgressListener {

    /**
     * sliderTouching is passed as an int, not a boolean.
     */
    void onProgressUpdate(long currentPosition, int bufferedPercentage, int sliderTouching);
}
