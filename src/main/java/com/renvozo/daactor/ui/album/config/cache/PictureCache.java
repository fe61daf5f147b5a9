/*
 * A LifecycleCache tied to a fixed index and an owning CacheListener. get always returns the empty
 * list, and onDestroy passes the index to the owner's onIndexChanged.
 */
package com.renvozo.daactor.ui.album.config.cache;

import com.renvozo.daactor.ui.album.config.model.Picture;

import java.util.List;

import kotlin.collections.EmptyList;

import album.config.cache.CacheListener;
import album.config.cache.LifecycleCache;

import kotlin.jvm.internal.Intrinsics;

/**
 * Picture 列表的缓存，销毁时通知持有者
 *
 */
public final class PictureCache implements LifecycleCache {

    /**
     * This value is set once at construction and is the only value the owner receives on destroy.
     */
    public final int index;
    public final CacheListener<List<Picture>> owner;

    @Override
    public Object get() {
        return EmptyList.INSTANCE;
    }

    public PictureCache(int index, CacheListener<List<Picture>> cacheListener) {
        Intrinsics.checkNotNullParameter(cacheListener, "owner");
        this.index = index;
        this.owner = cacheListener;
    }

    @Override
    public void onDestroy() {
        this.owner.onIndexChanged(this.index);
    }
}
