package app.player.callback.filter;

/**
 * Told of the played segment before a seek: from the seek target to the position left.
 */
public interface SegmentListener {
    /**
     * Called before the seek; segmentEnd is the position being left.
     */
    void onSegmentChanged(long seekTo, long segmentEnd, boolean accurate);
}
