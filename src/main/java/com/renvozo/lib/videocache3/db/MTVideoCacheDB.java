/*
 * Room database for the video cache, exposing one DAO for dispatch results and one for cached
 * video info.
 */
package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;
import androidx.room.RoomDatabase;

@Keep
public abstract class MTVideoCacheDB extends RoomDatabase {

    public abstract DispatchDao getDispatchDao();

    public abstract VideoBaseInfoDao getVideoBaseInfoDao();
}
