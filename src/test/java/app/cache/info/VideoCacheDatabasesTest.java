package app.cache.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.db.VideoCacheHolder;

/** Job 3: the cache flows keep each video's length, mime and cache file in the Room database. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheDatabasesTest {

    @Before
    @After
    public void resetHolder() {
        // The holder keeps one database and its rows in statics: each test starts and ends without them.
        if (VideoCacheHolder.database != null) {
            VideoCacheHolder.database.close();
            VideoCacheHolder.database = null;
        }
        VideoCacheHolder.cache.evictAll();
    }

    @Test
    public void videoInfoIsStoredInTheDatabaseAndUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        VideoInfoCache infoCache = new VideoInfoCache();
        String url = "http://127.0.0.1/video/a.mp4";

        assertNull(infoCache.get(context, url));
        infoCache.put(context, url, new LastVideoInfoBean(url, 1000, "video/mp4", "a_real.mp4"));
        VideoCacheHolder.cache.evictAll();
        LastVideoInfoBean saved = infoCache.get(context, url);
        assertEquals(1000, saved.getLength());
        assertEquals("video/mp4", saved.getMime());
        assertEquals("a_real.mp4", saved.getRealUrlName());

        // A second save of the same source updates the row instead of failing on its key.
        infoCache.put(context, url, new LastVideoInfoBean(url, 2000, "video/mp4", "a_real.mp4"));
        VideoCacheHolder.cache.evictAll();
        assertEquals(2000, infoCache.get(context, url).getLength());
    }

    @Test
    public void aDatabaseThatHoldsTheTablesWithoutRoomsMasterTableOpensWithItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/video/b.mp4";
        SQLiteDatabase earlier = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("mt_video_cache"), null);
        earlier.execSQL("CREATE TABLE `dispatch_result` (`id` TEXT NOT NULL, `bean_json` TEXT, PRIMARY KEY(`id`))");
        earlier.execSQL("CREATE TABLE `video_cache_info` (`id` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `mime` TEXT, `cache_file_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        earlier.execSQL("INSERT INTO `video_cache_info` VALUES (?, 3000, 'video/mp4', 'b_real.mp4')", new Object[] {url});
        earlier.setVersion(1);
        earlier.close();

        // Room checks the tables against its schema before it adds its master table.
        LastVideoInfoBean saved = new VideoInfoCache().get(context, url);
        assertEquals(3000, saved.getLength());
        assertEquals("b_real.mp4", saved.getRealUrlName());
    }
}
