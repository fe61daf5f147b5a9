/*
 * Lazily created, lock-guarded singleton that holds a SparseArray pool of LifecycleCache picture
 * lists keyed by index, and as a CacheListener drops an index's entry when told it changed.
 */
package com.renvozo.daactor.ui.album.config.cache

import android.util.SparseArray
import album.config.cache.CacheListener
import album.config.cache.LifecycleCache

import com.renvozo.daactor.ui.album.config.model.Picture

class DistinctManager private constructor(
) : CacheListener<List<Picture>> {
    companion object {
        val instance: DistinctManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DistinctManager() }
    }

    override fun onIndexChanged(index: Int) {
        // Negative indices are ignored, so only real slots are removed from the pool.
        if (index >= 0) pool.remove(index)
    }

    val pool by lazy { SparseArray<LifecycleCache<List<Picture>>>() }
}
