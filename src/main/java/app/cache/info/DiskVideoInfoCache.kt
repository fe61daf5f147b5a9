/*
 * Keeps video info in two levels: a 16-entry in-memory LRU in front of one JSON file per name at
 * diskPath/realFileName/video_info.tmp. put updates memory before disk, and get fills memory from
 * disk on a miss; a fair read-write lock orders file reads and writes, and any I/O or parse error
 * is logged and swallowed.
 */
package app.cache.info

import android.content.Context
import android.util.LruCache
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.GsonFactory
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import app.video.socket.Logger2
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 描述: 音视频信息操作类
 */
class DiskVideoInfoCache(private val diskPath: String) :
    IVideoInfoCache {

    private val readWriteLock = ReentrantReadWriteLock(true)

    override fun put(
        context: Context,
        realFileName: String,
        value: LastVideoInfoBean
    ) {
        // Memory is updated first, so the new value is served even if the disk write below fails.
        MemoryVideoInfoCache.put(context, realFileName, value)
        try {
            val infoFile = getInfoFile(realFileName)
            if (!infoFile.exists()) {
                infoFile.parentFile.mkdirs()
                infoFile.createNewFile()
            }
            try {
                readWriteLock.writeLock().lock()
                infoFile.writeText(GsonFactory.gson.toJson(value))
            } finally {
                readWriteLock.writeLock().unlock()
            }
        } catch (e: Exception) {
            Logger2.logException(e)
        }
    }

    override fun get(context: Context, realFileName: String): LastVideoInfoBean? {
        // A memory hit skips the file and the lock entirely.
        var baseInfoBean = MemoryVideoInfoCache.get(context, realFileName)
        if (baseInfoBean == null) {
            val infoFile = getInfoFile(realFileName)

            if (infoFile.exists()) {
                try {
                    try {
                        readWriteLock.readLock().lock()
                        baseInfoBean = GsonFactory.gson.fromJson(infoFile.readText(), LastVideoInfoBean::class.java)
                    } finally {
                        readWriteLock.readLock().unlock()
                    }
                    // A file that parses to null makes !! throw; the catch logs it and get returns
                    // null.
                    MemoryVideoInfoCache.put(context, realFileName, baseInfoBean!!)
                } catch (e: Exception) {
                    Logger2.logException(e)
                }

            }
        }
        return baseInfoBean
    }

    fun getInfoFile(realFileName: String): File {
        return File("$diskPath${File.separator}${realFileName}${File.separator}${"video_info.tmp"}")
    }

    /**
     * A single object shared by every DiskVideoInfoCache instance, keyed by name alone regardless
     * of diskPath, and synchronized on itself around each access.
     */
    object MemoryVideoInfoCache : IVideoInfoCache {
        private val infoCache: LruCache<String, LastVideoInfoBean> = LruCache(16)

        override fun put(context: Context, key: String, value: LastVideoInfoBean) {
            synchronized(this) {
                infoCache.remove(key)
                infoCache.put(key, value)
            }
        }

        override fun get(context: Context, key: String): LastVideoInfoBean? {
            synchronized(this) {
                return infoCache.get(key)
            }
        }
    }
}
