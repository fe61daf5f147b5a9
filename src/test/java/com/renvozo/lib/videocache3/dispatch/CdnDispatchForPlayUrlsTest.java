/*
 * Checks the two parsers and the picker behind play URLs. VideoDataBean.parse reads per-codec,
 * per-resolution URLs, and selectVideoUrl chooses among them or falls back to the source URL.
 * DispatchBean.parse reads the CDN list and file data stored under the source URL.
 */
package com.renvozo.lib.videocache3.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.renvozo.chaos.dispatcher.bean.DispatchBean;
import com.renvozo.lib.videocache3.bean.VideoDataBean;
import com.renvozo.lib.videocache3.main.VideoResolution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the play URL is picked from the video's dispatch data by resolution and codec. */
@RunWith(RobolectricTestRunner.class)
public class CdnDispatchForPlayUrlsTest {

    /**
     * Used both as the source URL and as the key of the dispatch JSON.
     */
    private static final String SOURCE = "http://127.0.0.1/v/a.mp4";

    @Test
    public void playUrlIsPickedByResolutionThenCodec() {
        VideoDataBean bean = VideoDataBean.parse("{\"sourceUrl\":\"" + SOURCE + "\","
                + "\"264\":{\"720\":\"http://cdn/264_720.mp4\",\"1080\":\"http://cdn/264_1080.mp4\"},"
                + "\"265\":{\"1080\":\"http://cdn/265_1080.mp4\"}}");

        // h265 is preferred, but only when it has the asked size.
        assertEquals("http://cdn/265_1080.mp4",
                DispatchControllerV2.Companion.selectVideoUrl(SOURCE, bean, VideoResolution.VIDEO_1080));
        // Codec 265 has only a 1080 entry, so a 720 request falls to the 264 entry.
        assertEquals("http://cdn/264_720.mp4",
                DispatchControllerV2.Companion.selectVideoUrl(SOURCE, bean, VideoResolution.VIDEO_720));
        // Without dispatch data the source URL is played.
        assertEquals(SOURCE, DispatchControllerV2.Companion.selectVideoUrl(SOURCE, null, VideoResolution.VIDEO_720));
        // Text that is not JSON gives null instead of throwing.
        assertNull(VideoDataBean.parse("not json"));
    }

    @Test
    public void dispatchResultIsParsedUnderItsFirstKey() {
        DispatchBean bean = DispatchBean.parse("{\"" + SOURCE + "\":{"
                + "\"urls\":[{\"url\":\"http://cdn1/a.mp4\",\"ttl\":60,\"url_prefix\":\"http://cdn1\"},{\"url\":\"http://cdn2/a.mp4\"}],"
                + "\"files\":[{\"filename\":\"a.mp4\",\"codec\":\"h264\",\"resolution\":720,\"bitrate\":900}]}}", "fallback");

        assertEquals(SOURCE, bean.getSourceUrl());
        // The entry without url_prefix is skipped.
        assertEquals(1, bean.getUrls().length);
        assertEquals("http://cdn1", bean.getUrls()[0].getUrl_prefix());
        // With a ttl of 60, the entry is not yet out of date when checked right after parsing.
        assertFalse(bean.getUrls()[0].isOutOfDate());
        // The resolution comes back as the number 720 from the files array.
        assertEquals(720, bean.getFiles()[0].getResolution());
    }
}
