/*
 * Stores cached-video info entities keyed by URL, with insert, single-row read, update, delete and
 * full wipe.
 */
package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;

/**
 * 用于存放缓存视频的基本信息，如视频大小，视频类型
 */
@Keep
public interface VideoBaseInfoDao {

    void insert(VideoInfoEntity entity);

    void deleteAll();

    VideoInfoEntity getOne(String url);

    void deleteOne(String url);

    void update(VideoInfoEntity entity);

}
