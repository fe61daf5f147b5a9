/*
 * Declares insert, update, lookup, single delete and delete-all for VideoInfoEntity records keyed
 * by a string id.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;

@Keep
public interface VideoBaseInfoDao {


    void insert(VideoInfoEntity info);

    void update(VideoInfoEntity info);

    VideoInfoEntity getOne(String id);

    void deleteOne(String id);

    void deleteAll();

}
