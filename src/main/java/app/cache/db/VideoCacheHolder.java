/*
 * Gives the video cache one lazily built Room database and a small in-memory lookup of video info
 * in front of it. getDatabase assembles the Room configuration by hand, loads the generated
 * implementation class and keeps it in a static field for later calls. getVideoInfo first checks a
 * 20-entry LRU cache under a shared lock, falls back to the database DAO and caches what it finds.
 */
package app.cache.db;

import android.app.ActivityManager;
import android.content.Context;

import androidx.room.RoomDatabase;

import com.renvozo.lib.videocache3.db.MTVideoCacheDB;
import com.renvozo.lib.videocache3.db.VideoInfoEntity;

import java.util.concurrent.Executor;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.collection.LruCache;
import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import kotlin.jvm.internal.Intrinsics;

public final class VideoCacheHolder {
    public static final VideoCacheHolder INSTANCE = new VideoCacheHolder();

    public static final Object lock = new Object();

    /**
     * With the default per-entry size of 1, this holds at most 20 entries, evicting the least
     * recently used.
     */
    public static final LruCache<String, VideoInfoEntity> cache = new LruCache<>(20);

    public static MTVideoCacheDB database;

    public static final MTVideoCacheDB getDatabase(Context context) {
        // Once the field is set, later calls return it without building a new database.
        MTVideoCacheDB db = database;

        if (db != null) {
            return db;
        }
        // The application context is used instead of the caller's, so the database does not hold a
        // shorter-lived context such as an activity.
        Context applicationContext = context.getApplicationContext();
        RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
        RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
        FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
        DatabaseConfiguration configuration = new DatabaseConfiguration(applicationContext, "mt_video_cache", openHelperFactory, migrationContainer, null,
                true, resolveJournalMode(journalMode, applicationContext), ioExecutor, ioExecutor, false, true, false, null, null,
                null);
        // Room's generated implementation is looked up by name: <package>.<Class>_Impl
        String packageName = MTVideoCacheDB.class.getPackage().getName();
        String canonicalName = MTVideoCacheDB.class.getCanonicalName();
        // Example: canonical name com.renvozo.lib.videocache3.db.MTVideoCacheDB minus the package
        // and dot gives MTVideoCacheDB, so the loaded class is
        // com.renvozo.lib.videocache3.db.MTVideoCacheDB_Impl; a nested Outer.Inner would become
        // Outer_Inner_Impl.
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                .replace('.', '_') + "_Impl";
        Object implInstance;
        // Each reflection failure is rethrown as an unchecked RuntimeException naming the database
        // class.
        try {
            implInstance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                    .append(MTVideoCacheDB.class.getCanonicalName()).append(". ").append(implName)
                    .append(" does not exist").toString());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                    .append(MTVideoCacheDB.class.getCanonicalName()).toString());
        } catch (InstantiationException e) {
            throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                    .append(MTVideoCacheDB.class.getCanonicalName()).toString());
        }
        RoomDatabase roomDatabase = (RoomDatabase) implInstance;
        // The static field is assigned only after init has applied the configuration.
        roomDatabase.init(configuration);
        return database = (MTVideoCacheDB) roomDatabase;
    }

    /** What Room's builder does with AUTOMATIC (JournalMode.resolve is not public). */
    private static RoomDatabase.JournalMode resolveJournalMode(RoomDatabase.JournalMode mode, Context context) {
        // Non-AUTOMATIC modes pass through; AUTOMATIC becomes write-ahead logging unless the
        // ActivityManager is missing or reports a low-RAM device, which gets TRUNCATE.
        if (mode != RoomDatabase.JournalMode.AUTOMATIC) {
            return mode;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && !manager.isLowRamDevice() ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING
                : RoomDatabase.JournalMode.TRUNCATE;
    }

    public static final VideoInfoEntity getVideoInfo(Context context, String videoId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // A null id returns null without locking or opening the database.
        if (videoId == null) {
            return null;
        } else {
            synchronized (lock) {
                VideoInfoEntity cacheEntity = cache.get(videoId);
                if (cacheEntity != null) {
                    return cacheEntity;
                } else {
                    // Only found entities are cached, so an id with no row queries the database
                    // again on every call.
                    VideoInfoEntity dbEntity = getDatabase(context).getVideoBaseInfoDao().getOne(videoId);
                    if (dbEntity != null) {
                        cache.put(videoId, dbEntity);
                        return dbEntity;
                    } else {
                        return null;
                    }
                }
            }
        }
    }
}
