/*
 * Checks how VideoCompressActivity routes a picked video by its size. The video helper writes an 8
 * KB file and registers a width and height for its path with Robolectric's metadata shadow, so the
 * activity reads those dimensions. start launches the activity with the path extra. A 720 by 1280
 * video goes straight to CropVideoActivity, whose preview view gets the same size. A 2160 by 3840
 * video keeps the loading view up and gets scaled target dimensions.
 */
package com.renvozo.daactor.ui.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.renvozo.daactor.ui.crop.vm.VideoCompressViewModel;
import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.sdk.core.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressActivityTest {

    private static File video(String name, String width, String height) throws Exception {
        File file = new File(Files.createTempDirectory("compress").toFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zeros; the dimensions come from the metadata registered below.
            out.write(new byte[8192]);
        }
        // ShadowMediaMetadataRetriever answers extractMetadata for this path with these strings,
        // which is how the width and height reach the activity.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        return file;
    }

    private static ActivityController<VideoCompressActivity> start(File video) {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCompressActivity.class)
                .putExtra("INTENT_KEY_VIDEO_PATH", video.getAbsolutePath());
        return Robolectric.buildActivity(VideoCompressActivity.class, intent).setup();
    }

    @Test
    public void aSmallVideoGoesStraightToTheCropScreen() throws Exception {
        File video = video("small.mp4", "720", "1280");
        VideoCompressActivity activity = start(video).get();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), crop.getStringExtra("INTENT_KEY_VIDEO_PATH"));
        // Forwarding the video to the crop screen also finishes the compress screen.
        assertTrue(activity.isFinishing());

        // The crop screen opens on that video.
        CropVideoActivity cropScreen = Robolectric.buildActivity(CropVideoActivity.class, crop).setup().get();
        PreviewVideoView preview = cropScreen.findViewById(R.id.mPreviewVideoView);
        assertEquals(720, preview.videoWidth);
        assertEquals(1280, preview.videoHeight);
    }

    @Test
    public void aLargeVideoIsCompressedFirstWithTheLoadingShown() throws Exception {
        File video = video("large.mp4", "2160", "3840");
        VideoCompressActivity activity = start(video).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCompressLoadingView).getVisibility());
        // No screen is started while compression is under way.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The longer side becomes 1080 and the other keeps the ratio.
        VideoCompressViewModel model = (VideoCompressViewModel) activity.getViewModel();
        // Worked example: 3840 scales to 1080, a factor of 1080/3840 = 0.28125, and 2160 × 0.28125
        // = 607.5, which the model stores as 607.
        assertEquals(607, model.targetWidth);
        assertEquals(1080, model.targetHeight);
    }
}
