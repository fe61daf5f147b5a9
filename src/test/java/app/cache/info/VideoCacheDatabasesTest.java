package app.cache.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.db.VideoCacheHolder;

/** Job 3: the cache flows keep each video's length, mime and cache file in the Room database. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheDatabasesTest {

    @Test
    public void videoInfoIsStoredInTheDatabaseAndUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        VideoInfoCache infoCache = new VideoInfoCache();
        String url = "http://127.0.0.1/video/a.mp4";

        // A source never saved has no entry, so get returns null.
        assertNull(infoCache.get(context, url));
        infoCache.put(context, url, new LastVideoInfoBean(url, 1000, "video/mp4", "a_real.mp4"));
        // Emptying the in-memory cache makes the next get read the row from the database, not the
        // object just put.
        VideoCacheHolder.cache.evictAll();
        LastVideoInfoBean saved = infoCache.get(context, url);
        assertEquals(1000, saved.getLength());
        assertEquals("video/mp4", saved.getMime());
        assertEquals("a_real.mp4", saved.getRealUrlName());

        // A second save of the same source updates the row instead of failing on its key.
        infoCache.put(context, url, new LastVideoInfoBean(url, 2000, "video/mp4", "a_real.mp4"));
        // Evicted again so the new length can only come from the updated row.
        VideoCacheHolder.cache.evictAll();
        assertEquals(2000, infoCache.get(context, url).getLength());
    }
}
