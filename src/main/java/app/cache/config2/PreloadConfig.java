/*
 * Holds preload settings: a shared overflow policy and order, defaulting to WAIT and FIFO, plus
 * per-instance size and time limits.
 */
package app.cache.config2;

import com.renvozo.lib.videocache3.preload.PreloadOrder;
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy;

public final class PreloadConfig {

    public static final PreloadConfig instance = null;
    public static PreloadOverflowPolicy overflowPolicy = PreloadOverflowPolicy.WAIT;
    public static PreloadOrder order = PreloadOrder.FIFO;
    public long sizeLimit;

    public long timeLimit;


}
