/*
 * Reads media metadata from a file path. getDuration opens the file with MediaExtractor, prefers a
 * video track, falls back to an audio track, and returns that track's duration; getVideoSize reads
 * width and height through MediaMetadataRetriever.
 */
package media.metadata;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import pay.AppUtils;

/**
 * 获取 视频或者音频的时长，视频的分辨率
 *
 */

public class MediaInfoUtils {

    /**
     * 获取视频的时长，返回的是微妙
     * @return 微妙
     */
    public static long getDuration(String videoPath){
        try {
            MediaExtractor mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(videoPath);
            int mVideoTrackIndex = AppUtils.selectVideoTrack(mMediaExtractor);
            // Returns 0 when the file has neither a video nor an audio track; any exception also
            // yields 0.
            if (mVideoTrackIndex == -1) {
                mVideoTrackIndex = AppUtils.selectAudioTrack(mMediaExtractor);
                if (mVideoTrackIndex == -1) {
                    return 0;
                }
            }
            final MediaFormat format = mMediaExtractor.getTrackFormat(mVideoTrackIndex);
            long duration =0;
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = format.getLong(MediaFormat.KEY_DURATION);
            }
            mMediaExtractor.release();
            return duration;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取视频的size，宽，高
     */
    public static int[] getVideoSize(String input) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        int[] size = new int[2];
        try {
            media.setDataSource(input);
            String w = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A missing width or height gives null here, parseFloat throws, and the result stays
            // {0, 0}.
            float fw = Float.parseFloat(w);
            float fh = Float.parseFloat(h);
            // Values are truncated to int, so "1920.0" gives 1920; if either value is zero or
            // negative, both fall back to 720 by 1280.
            if (fw > 0 && fh > 0) {
                    size[0] = (int) fw;
                    size[1] = (int) fh;
            } else {
                size[0] = 720;
                size[1] = 1280;
            }
        } catch (Exception e) {
        } finally {
            // release() declares IOException on newer SDKs.
            try {
                media.release();
            } catch (java.io.IOException ignored) {
            }
        }
        return size;
    }
}
