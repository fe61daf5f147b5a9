/*
 * Opens a video picker. open fills in any defaulted arguments from a bitmask, and may tie a
 * per-key PictureCache to the caller's lifecycle through the shared DistinctManager pool. It then
 * builds a SelectorConfig and attaches the factory's callback to the context. albumSource is a
 * shared static that starts as a DefaultAlbumProvider.
 */
package album.config;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.renvozo.daactor.ui.album.config.RealOpenSelectorCallback;
import com.renvozo.daactor.ui.album.config.VideoSelectCallback;
import com.renvozo.daactor.ui.album.config.cache.DistinctManager;
import com.renvozo.daactor.ui.album.config.cache.PictureCache;
import com.renvozo.daactor.ui.album.config.factory.SelectPictureCallbackFactory;
import com.renvozo.daactor.ui.album.config.model.AlbumType;

import album.config.cache.CacheListener;
import album.config.cache.LifecycleCache;
import album.config.factory.SelectorConfig;
import album.config.model.AlbumSource;
import album.config.model.DefaultAlbumProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoSelector {

    public static final PhotoSelector INSTANCE = new PhotoSelector();
    public static AlbumSource albumSource = new DefaultAlbumProvider();

    // Bits of m mark the arguments that take their default value
    public static void open(PhotoSelector selector, Context context, int max_count, int cacheKey, long max_duration,
                            Function1 result, int m) {
        // The album type is fixed, so every call through open selects video.
        AlbumType albumType = AlbumType.VIDEO;
        // Bits 2, 4, 8 and 16 each replace one argument with its default. For example, m = 6 gives
        // max_count 9 and a cacheKey equal to context.hashCode().
        if ((m & 2) != 0) {
            max_count = 9;
        }
        if ((m & 4) != 0) {
            cacheKey = context.hashCode();
        }
        if ((m & 8) != 0) {
            max_duration = 0L;
        }
        if ((m & 16) != 0) {
            result = VideoSelectCallback.INSTANCE;
        }
        // The null checks run after the defaults, so a null result is accepted when bit 16
        // supplies VideoSelectCallback.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(result, "result");
        // Keys -1 and -9999 skip caching, as does a context that has no lifecycle.
        if (cacheKey != -1 && cacheKey != -9999 && (context instanceof LifecycleOwner)) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            DistinctManager distinctManager = DistinctManager.Companion.getInstance();
            // An existing pool entry for the key is reused, and a new PictureCache is stored only
            // when none exists. Either way it is added as an observer on every call.
            LifecycleCache p = (LifecycleCache) distinctManager.getPool().get(cacheKey);
            if (p == null) {
                p = new PictureCache(cacheKey, (CacheListener) distinctManager);
                distinctManager.getPool().put(cacheKey, p);
            }
            lifecycle.addObserver(p);
        }
        SelectPictureCallbackFactory.INSTANCE.createCallback(new SelectorConfig(albumType, max_count, cacheKey, max_duration))
                .attach(context, new RealOpenSelectorCallback(result));
    }
}
