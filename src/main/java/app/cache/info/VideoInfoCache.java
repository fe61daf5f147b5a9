/*
 * Saves and loads video info (length, MIME type and a file name) through VideoCacheHolder, which
 * holds the database and an in-memory cache. put builds an entity from the bean, then inserts it
 * when no row exists for the source URL name and updates it otherwise. It writes to both the DAO
 * and the cache under VideoCacheHolder.lock. get turns a found entity back into a bean.
 */
package app.cache.info;

import android.content.Context;

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean;
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;

import app.cache.db.VideoCacheHolder;

public final class VideoInfoCache implements IVideoInfoCache {
    @Override
    public void put(Context context, String key, LastVideoInfoBean saveData) {
        // The key argument is ignored,
        // and the row is keyed by the bean's source URL name.
        LastVideoInfoBean bean = saveData;
        VideoInfoEntity infoEntity = new VideoInfoEntity(bean.getSourceUrlName(), bean.getLength(), bean.getMime(), bean.getRealUrlName());
        VideoInfoEntity oldEntity = VideoCacheHolder.getVideoInfo(context, bean.getSourceUrlName());
        if (oldEntity == null) {
            synchronized (VideoCacheHolder.lock) {
                VideoCacheHolder.getDatabase(context).getVideoBaseInfoDao().insert(infoEntity);
                // The database write and the cache put happen together under one lock, so readers
                // holding the lock see both or neither.
                VideoCacheHolder.cache.put(infoEntity.getId(), infoEntity);
            }
        } else {
            synchronized (VideoCacheHolder.lock) {
                VideoCacheHolder.getDatabase(context).getVideoBaseInfoDao().update(infoEntity);
                VideoCacheHolder.cache.put(infoEntity.getId(), infoEntity);
            }
        }
    }

    @Override
    public LastVideoInfoBean get(Context context, String key) {
        VideoInfoEntity infoEntity = VideoCacheHolder.getVideoInfo(context, key);
        if (infoEntity == null) {
            // A missing entry yields null rather than an empty bean.
            return null;
        }
        return new LastVideoInfoBean(infoEntity.getId(), infoEntity.getLength(), infoEntity.getMime(), infoEntity.getCacheFileName());
    }
}
