package com.renvozo.lib.videocache3.cache

import app.cache.storage.SliceStorage

/**
 * 文件存储对应的分片缓存池
 */
data class FileStoragePool(val storage: SliceStorage) {
    /**
     * Each FileStoragePool creates its single slice pool lazily on first access.
     */
    val sliceCachePool: FileSliceCachePool by lazy { FileSliceCachePool() }
}
