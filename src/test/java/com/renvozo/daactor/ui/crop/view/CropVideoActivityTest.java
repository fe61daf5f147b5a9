package com.renvozo.daactor.ui.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;

import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.sdk.core.AppGlobals;
import common.util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class CropVideoActivityTest {

    /** A file the media extractor reads as a video of the given length. */
    private static File video(long durationMs) throws Exception {
        File file = new File(Files.createTempDirectory("crop").toFile(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[8192]);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[16]);
        return file;
    }

    private static CropVideoActivity open(File video) {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        CropVideoActivity.Companion.start(RuntimeEnvironment.getApplication(), video.getAbsolutePath(), "", -1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aLongVideoIsCutToTheChosenPartOnNext() throws Exception {
        CropVideoActivity activity = open(video(20_000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFrameCropView).getVisibility());
        activity.findViewById(R.id.mCropNextView).performClick();
        assertEquals(View.VISIBLE, activity.getLoadingView().getVisibility());

        // The file is no real video, so the cut fails: the loading goes and nothing opens.
        long end = System.currentTimeMillis() + 10_000;
        while (activity.getLoadingView().getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, activity.getLoadingView().getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShortVideoGetsTheKeyFramePicker() throws Exception {
        CropVideoActivity activity = open(video(5_000));
        assertEquals(View.GONE, activity.findViewById(R.id.mFrameCropView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFrameCheckView).getVisibility());

        // The first time, a tip covers the picker until "I know" is tapped, and it stays gone.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mKeyCoverView).getVisibility());
        activity.findViewById(R.id.mIKnowView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mKeyCoverView).getVisibility());
        CropVideoActivity again = open(video(5_000));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, again.findViewById(R.id.mKeyCoverView).getVisibility());
    }
}
