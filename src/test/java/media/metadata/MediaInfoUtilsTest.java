/*
 * Fills Robolectric's shadow media extractor and metadata retriever with tracks and metadata keyed
 * by path, then checks what MediaInfoUtils reads back. Duration comes from the video track's
 * format in microseconds and is 0 for a path with no track. Size comes from the width and height
 * metadata. If either dimension is not positive the result is 720 by 1280, and a path with no
 * metadata gives 0 by 0.
 */
package media.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Duration and size of a video, as the crop and preview screens read them. */
@RunWith(RobolectricTestRunner.class)
public class MediaInfoUtilsTest {

    @Test
    public void durationComesFromTheVideoTrackInMicroseconds() {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        video.setLong(MediaFormat.KEY_DURATION, 9_500_000L);
        // The track is registered only under this path's data source; the 16 bytes just give the
        // track a sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/v/a.mp4"), video, new byte[16]);

        assertEquals(9_500_000L, MediaInfoUtils.getDuration("/v/a.mp4"));
        // A path with no registered track must yield 0, not an exception.
        assertEquals(0L, MediaInfoUtils.getDuration("/v/none.mp4"));
    }

    @Test
    public void sizeFallsBackWhenMetadataIsMissingOrNotPositive() {
        DataSource good = DataSource.toDataSource("/v/good.mp4");
        ShadowMediaMetadataRetriever.addMetadata(good, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(good, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        DataSource zero = DataSource.toDataSource("/v/zero.mp4");
        ShadowMediaMetadataRetriever.addMetadata(zero, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "0");
        ShadowMediaMetadataRetriever.addMetadata(zero, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");

        assertArrayEquals(new int[]{540, 960}, MediaInfoUtils.getVideoSize("/v/good.mp4"));
        // A width of 0 is not positive, so the whole pair is replaced by 720 by 1280 even though
        // the height of 960 was valid.
        assertArrayEquals(new int[]{720, 1280}, MediaInfoUtils.getVideoSize("/v/zero.mp4"));
        assertArrayEquals(new int[]{0, 0}, MediaInfoUtils.getVideoSize("/v/unknown.mp4"));
    }
}
