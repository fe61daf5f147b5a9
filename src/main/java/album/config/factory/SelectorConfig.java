/*
 * Immutable settings handed to the picture-callback factory: album type, maximum count, cache key
 * and maximum duration.
 */
package album.config.factory;

import com.renvozo.daactor.ui.album.config.model.AlbumType;

import kotlin.jvm.internal.Intrinsics;

public final class SelectorConfig {
    public final AlbumType albumType;
    public final int cacheKey;
    public final long maxDuration;
    public final int maxCount;

    /**
     * The argument order (type, count, key, duration) differs from the field order, and albumType
     * must be non-null.
     */
    public SelectorConfig(AlbumType albumType, int maxCount, int cacheKey, long maxDuration) {
        Intrinsics.checkNotNullParameter(albumType, "albumType");
        this.albumType = albumType;
        this.maxCount = maxCount;
        this.cacheKey = cacheKey;
        this.maxDuration = maxDuration;
    }

}
