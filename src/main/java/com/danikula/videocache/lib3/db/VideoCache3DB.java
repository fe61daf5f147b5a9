/*
 * Room database base class with one abstract getter for each of its three DAO interfaces,
 * implemented by its concrete subclass.
 */
package com.danikula.videocache.lib3.db;

import androidx.annotation.Keep;
import androidx.room.RoomDatabase;

@Keep
public abstract class VideoCache3DB extends RoomDatabase {

    public abstract DispatchDao getDispatchDao();

    public abstract UrlDownloadDao getUrlDownloadDao();

    public abstract VideoBaseInfoDao getVideoBaseInfoDao();
}
