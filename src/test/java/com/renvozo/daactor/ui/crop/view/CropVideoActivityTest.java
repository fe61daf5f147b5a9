/*
 * The tests run the crop screen under Robolectric with two kinds of clip. `video` writes 8 KB of
 * zeros and registers a shadow track of a given duration, so the screen sees the length but has
 * nothing it can cut. `ffmpegVideo` makes a real clip with ffmpeg, and `describe` tells the shadow
 * extractor and retriever the width, height and duration that ffprobe reports. `open` sets the
 * app's globals, starts the screen through `Companion.start` and builds it from the captured
 * intent. `waitFor` and `nextStarted` idle the main looper while they poll. The upload test points
 * `HttpTokenFetcher` at local token and storage servers, and `tearDown` puts back every static it
 * changed.
 */
package com.renvozo.daactor.ui.crop.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.daactor.widget.CropSeekBar;
import com.renvozo.daactor.widget.KeyFrameSelectView;
import com.renvozo.dreamavatar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.sdk.core.AppGlobals;
import common.util.AppContextHolder;
import puff.impl.HttpTokenFetcher;
import standin.storage.StorageServer;
import standin.storage.TokenServer;
import token.store.PuffDbHelper;
import token.store.TokenCache;

@RunWith(RobolectricTestRunner.class)
public class CropVideoActivityTest {

    /**
     * Only the upload test creates the two servers; the other tests leave them null.
     */
    private StorageServer storage;
    private TokenServer tokens;
    /**
     * These static values are captured when the test object is built, so `tearDown` can restore
     * them after a test replaces them.
     */
    private final String tokenUrl = HttpTokenFetcher.preStrategyUrl;
    private final String token = AppGlobals.token;

    @After
    public void tearDown() {
        // `tokens` is assigned right after `storage`, so a non-null `tokens` means both servers
        // were started.
        if (tokens != null) {
            tokens.stop();
            storage.stop();
        }
        HttpTokenFetcher.preStrategyUrl = tokenUrl;
        // Nulling the cached singletons makes the next test build new ones rather than reuse this
        // test's.
        TokenCache.instance = null;
        PuffDbHelper.instance = null;
        AppGlobals.token = token;
    }

    /** A file the media extractor reads as a video of the given length. */
    private static File video(long durationMs) throws Exception {
        // Each call gets a new temp directory. Shadow tracks are keyed by path, so two clips never
        // share an entry; the short-video test opens two of them.
        File file = new File(Files.createTempDirectory("crop").toFile(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 8192 zero bytes give the file a size but no decodable video, which is why the
            // cut in the first test fails.
            out.write(new byte[8192]);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // `KEY_DURATION` is in microseconds, so 20,000 ms becomes 20,000,000.
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[16]);
        return file;
    }

    /** A test pattern video that ffmpeg makes, 320x320 at 10 frames a second. */
    private static File ffmpegVideo(int seconds) throws Exception {
        File file = new File(Files.createTempDirectory("crop").toFile(), "clip.mp4");
        // `testsrc` from lavfi draws a 320x320 pattern at 10 frames a second for the given number
        // of seconds. `inheritIO` sends ffmpeg's errors to the test output, and ffmpeg must be on
        // the PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x320:rate=10",
                "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        // A nonzero exit code fails the test before any shadow is set up.
        assertEquals(0, ffmpeg.waitFor());
        describe(file);
        return file;
    }

    /** The host reads no media: its extractor and retriever are told the length and size that ffprobe finds. */
    private static void describe(File video) throws Exception {
        // With `csv=p=0`, the output is one line such as `320,320,14.000000`: width, height and
        // duration in seconds.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,duration", "-of", "csv=p=0", video.getPath()).start();
        // The whole output is read before `waitFor`, so the process never blocks on a full pipe.
        String[] info = new String(ffprobe.getInputStream().readAllBytes()).trim().split(",");
        assertEquals(0, ffprobe.waitFor());
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", Integer.parseInt(info[0]), Integer.parseInt(info[1]));
        // The duration in seconds becomes microseconds; 14.000000 gives 14,000,000.
        format.setLong(MediaFormat.KEY_DURATION, (long) (Double.parseDouble(info[2]) * 1_000_000));
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);
        // The retriever receives the width and height as the same strings ffprobe printed.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info[1]);
    }

    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        // The deadline is 30 seconds. After it, the closing `assertTrue` fails the test instead of
        // returning quietly.
        long end = System.currentTimeMillis() + 30_000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling between checks lets work posted to the main thread run.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.getAsBoolean());
    }

    private static Intent nextStarted(CropVideoActivity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // `getNextStartedActivity` takes the intent off the queue, so the array holds on to it.
        // The extra check that `waitFor` makes at its end then sees the same intent rather than an
        // empty queue.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static CropVideoActivity open(File video) {
        // The globals are set before the start so that the screen can reach the application
        // context.
        AppGlobals.application = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        CropVideoActivity.Companion.start(RuntimeEnvironment.getApplication(), video.getAbsolutePath(), "", -1);
        // `Companion.start` starts the screen through the application, so its intent is taken from
        // the application's queue and the activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aLongVideoIsCutToTheChosenPartOnNext() throws Exception {
        // A 20 second clip gets the crop bar.
        CropVideoActivity activity = open(video(20_000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFrameCropView).getVisibility());
        activity.findViewById(R.id.mCropNextView).performClick();
        // Tapping Next shows the loading view while the cut runs.
        assertEquals(View.VISIBLE, activity.getLoadingView().getVisibility());

        // The file is no real video, so the cut fails: the loading goes and nothing opens.
        long end = System.currentTimeMillis() + 10_000;
        // This polls for up to 10 seconds until the loading view leaves.
        while (activity.getLoadingView().getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, activity.getLoadingView().getVisibility());
        // A null intent means no screen was started after the failed cut.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLongVideoIsCutThenItsKeyFrameScreenUploadsItAndOpensTheDragScreen() throws Exception {
        storage = new StorageServer(Files.createTempDirectory("storage").toFile());
        tokens = new TokenServer(storage);
        // Token requests go to the local token server for this test; `tearDown` restores the URL.
        HttpTokenFetcher.preStrategyUrl = tokens.baseUrl();
        AppGlobals.token = "access-token";
        // A real 14 second clip, so the cut produces a playable file.
        CropVideoActivity activity = open(ffmpegVideo(14));
        activity.findViewById(R.id.mCropNextView).performClick();
        // The cut's intent carries the cut file's path in `INTENT_KEY_VIDEO_PATH`.
        Intent cut = nextStarted(activity);
        File cutVideo = new File(cut.getStringExtra("INTENT_KEY_VIDEO_PATH"));
        // The shadows learn the cut file's size and length before the key frame screen reads it.
        describe(cutVideo);

        // The cut opens on its key frame picker; the user moves it to a later frame.
        CropVideoActivity keyFrameScreen = Robolectric.buildActivity(CropVideoActivity.class, cut).setup().get();
        PreviewVideoView preview = keyFrameScreen.findViewById(R.id.mPreviewVideoView);
        // The cut of the 14 second clip is 10,000 ms long.
        assertEquals(10_000, preview.getVideoDuration());
        KeyFrameSelectView picker = keyFrameScreen.findViewById(R.id.mFrameCheckView);
        long now = SystemClock.uptimeMillis();
        // The touch goes down just inside the picker's left offset and moves to three quarters of
        // its scroll width. On a 10,000 ms clip, that should put the start past 5,000 ms.
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getLeftOffset() + 1, 5, 0));
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, picker.getScrollWidth() * 0.75f, 5, 0));
        long chosen = preview.getStartPlayTime();
        assertTrue(chosen > 5_000);

        keyFrameScreen.findViewById(R.id.mCropNextView).performClick();
        // Next on the key frame screen uploads the cut and then starts the drag screen.
        Intent drag = nextStarted(keyFrameScreen);
        assertEquals(DaDragAvatarActivity.class.getName(), drag.getComponent().getClassName());
        String url = drag.getStringExtra("videoUrl");
        // The link uses https, but the local storage server speaks plain http, so the bytes are
        // fetched after switching the scheme back.
        assertTrue(url, url.startsWith(storage.baseUrl().replace("http:", "https:") + "/whee/video/"));
        assertArrayEquals(Files.readAllBytes(cutVideo.toPath()), new URL(url.replace("https:", "http:")).openStream().readAllBytes());
        // The drag screen gets the frame time that the user chose as its mask time.
        assertEquals(chosen, drag.getLongExtra("maskMilliseconds", -1));
        // `imgPath` must name a non-empty file holding the chosen frame.
        assertTrue(new File(drag.getStringExtra("imgPath")).length() > 0);
    }

    @Test
    public void theCropBarShowsTheVideosThumbnails() throws Exception {
        CropVideoActivity activity = open(ffmpegVideo(14));
        RecyclerView frames = activity.findViewById(R.id.mFrameListView);
        // each thumbnail on the bar (between the header and the footer) shows its frame
        waitFor(() -> {
            int shown = 0;
            for (int i = 0; i < frames.getChildCount(); i++) {
                ImageView thumb = frames.getChildAt(i).findViewById(R.id.thumb);
                // Any thumb that still has no drawable ends this round, and `waitFor` polls again.
                if (thumb != null && thumb.getDrawable() == null) {
                    return false;
                }
                shown += thumb == null ? 0 : 1;
            }
            // At least five thumbnails must be showing.
            return shown >= 5;
        });
    }

    @Test
    public void draggingAnArmLeavesNoOldFrameOnTheBar() throws Exception {
        CropVideoActivity activity = open(ffmpegVideo(14));
        RecyclerView frames = activity.findViewById(R.id.mFrameListView);
        // The drag only makes sense once the bar has laid out its frames.
        waitFor(() -> frames.getChildCount() > 0);
        CropSeekBar bar = activity.findViewById(R.id.mFrameCropView);
        long now = SystemClock.uptimeMillis();
        // The touches go along the bar's vertical middle.
        float y = bar.getHeight() / 2f;
        // The touch goes down just inside the left arm, moves 40 px right, and lifts at the arm's
        // old place.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getLeftX() + 1, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getLeftX() + 40, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getLeftX(), y, 0));
        // Idling lets the rebinding that the drag posted run before the child counts are compared.
        // A detached leftover view would make the RecyclerView's count exceed the layout
        // manager's.
        ShadowLooper.idleMainLooper();
        // the header rebinds to its new width; the view it had is gone from the bar
        assertEquals(frames.getLayoutManager().getChildCount(), frames.getChildCount());
    }

    @Test
    public void aShortVideoGetsTheKeyFramePicker() throws Exception {
        // A 5 second clip is short enough that the crop bar is replaced by the key frame picker.
        CropVideoActivity activity = open(video(5_000));
        assertEquals(View.GONE, activity.findViewById(R.id.mFrameCropView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFrameCheckView).getVisibility());

        // The first time, a tip covers the picker until "I know" is tapped, and it stays gone.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mKeyCoverView).getVisibility());
        activity.findViewById(R.id.mIKnowView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mKeyCoverView).getVisibility());
        // A second screen on a new clip must not show the tip again, so its dismissal outlives the
        // first activity.
        CropVideoActivity again = open(video(5_000));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, again.findViewById(R.id.mKeyCoverView).getVisibility());
    }
}
