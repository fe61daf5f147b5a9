package media.player.source;

/**
 * Sums of the player's float configs 10001 to 10004 over the progress ticks, and the tick count.
 */
public class PlayerStats {
    public float sum10001;
    public float sum10002;
    public float sum10003;
    public float sum10004;
    /**
     * Divide a sum by sampleCount for its mean, for example 12 over 4 ticks is 3. Check the count
     * for zero first.
     */
    public int sampleCount;
}
