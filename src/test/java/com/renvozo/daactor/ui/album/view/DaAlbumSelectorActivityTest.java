/*
 * Runs the album selector against a ContentProvider registered under the media authority. Its rows
 * point at real temporary files, so the selector's media queries see exactly the files the test
 * wrote. The first test opens the selector through PhotoSelector from a host activity and checks
 * the request's extras. It then builds the selector from that intent, waits for its list and
 * clicks the row to reach the crop screen. The second test makes ShadowMediaMetadataRetriever
 * throw for one video and checks that the media after it is still listed.
 */
package com.renvozo.daactor.ui.album.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.daactor.ui.crop.view.CropVideoActivity;
import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import album.config.PhotoSelector;
import app.sdk.core.AppGlobals;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DaAlbumSelectorActivityTest {

    /** The device's media index: answers with the files of ROWS (file, media type, duration). */
    public static class MediaProvider extends ContentProvider {
        /**
         * ROWS is static so the provider instance Robolectric creates reads what the test added;
         * each test clears it first. Each row holds file, media type and duration.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns. Selection, arguments and sort order
            // are ignored, so every row is returned whatever the selector filters on.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                File file = (File) row[0];
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA: values[i] = file.getAbsolutePath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: values[i] = file.getName(); break;
                        case MediaStore.Files.FileColumns.MEDIA_TYPE: values[i] = row[1]; break;
                        // SIZE is the real file length, which is what tells the 100-byte file
                        // apart from the 5,000-byte one.
                        case MediaStore.MediaColumns.SIZE: values[i] = file.length(); break;
                        case MediaStore.MediaColumns.DURATION: values[i] = row[2]; break;
                        // MediaStore stores DATE_MODIFIED in seconds, so the file's millisecond
                        // time is divided by 1000.
                        case MediaStore.MediaColumns.DATE_MODIFIED: values[i] = file.lastModified() / 1000; break;
                        // Any other requested column reads 0.
                        default: values[i] = 0;
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only query answers with data; type lookups, inserts, deletes and updates do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes size zero bytes to a new file in dir; only the length matters to the provider.
     */
    private static File file(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void albumListsTheVideosAndOpensTheCropScreenForTheClickedOne() throws Exception {
        File camera = new File(Files.createTempDirectory("album").toFile(), "Camera");
        camera.mkdirs();
        File video = file(camera, "clip.mp4", 5000);
        MediaProvider.ROWS.clear();
        MediaProvider.ROWS.add(new Object[]{video, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 12_000L});
        // under 4 KB: a broken video, skipped
        MediaProvider.ROWS.add(new Object[]{file(camera, "broken.mp4", 100), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1_000L});
        // MediaStore URIs use the authority media, so the selector's queries reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AppGlobals.application = RuntimeEnvironment.getApplication();

        // The web page's album call: videos of 60 s at most.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The 60L limit is in seconds and the request carries it as 60,000. The lambda returns
        // Unit.INSTANCE because a Kotlin function type called from Java must return it.
        PhotoSelector.open(PhotoSelector.INSTANCE, host, 0, 0, 60L, result -> Unit.INSTANCE, 6);
        // getNextStartedActivityForResult shows the host started the selector for a result.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DaAlbumSelectorActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(60_000L, request.getLongExtra("key_photo_selector_max_duration", 0));

        // Building from the host's own intent gives the selector the same extras.
        DaAlbumSelectorActivity album = Robolectric.buildActivity(DaAlbumSelectorActivity.class, request).setup().get();
        RecyclerView list = album.findViewById(R.id.rvPhotoSelectorPhotoListView);
        // Loading finishes off the main thread, so the loop sleeps, then idles the main looper to
        // deliver results. It stops once the first row exists and is laid out, or after 10 s of
        // real time.
        long end = System.currentTimeMillis() + 10_000;
        while ((list.getAdapter().getItemCount() == 0 || list.findViewHolderForAdapterPosition(0) == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only clip.mp4 is listed; broken.mp4 is dropped for its size.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.rvPhotoNothingView).getVisibility());

        // Clicking the first row's view is expected to start the crop screen with that row's file
        // path.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent crop = shadowOf(album).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), crop.getStringExtra("INTENT_KEY_VIDEO_PATH"));
        // getIntExtra's default of 0 differs from the expected -1, so the check fails if the extra
        // is missing.
        assertEquals(-1, crop.getIntExtra("INTENT_KEY_FILE_FIRST_INDEX", 0));
    }

    @Test
    public void aCorruptVideoDoesNotHideTheMediaListedAfterIt() throws Exception {
        File camera = new File(Files.createTempDirectory("album").toFile(), "Camera");
        camera.mkdirs();
        // no stored duration, and the file cannot be read as a video
        File corrupt = file(camera, "corrupt.mp4", 5000);
        // Reading metadata for this path throws; with the stored duration of 0 below, the selector
        // has no duration for the file.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(corrupt.getAbsolutePath()),
                new IllegalArgumentException("not a video"));
        File video = file(camera, "clip.mp4", 5000);
        MediaProvider.ROWS.clear();
        // The corrupt file is listed ahead of clip.mp4, so the test shows the failure on it does
        // not end the listing.
        MediaProvider.ROWS.add(new Object[]{corrupt, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 0L});
        MediaProvider.ROWS.add(new Object[]{video, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 12_000L});
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AppGlobals.application = RuntimeEnvironment.getApplication();

        // Built directly with just the max-duration extra, without PhotoSelector.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), DaAlbumSelectorActivity.class)
                .putExtra("key_photo_selector_max_duration", 60_000L);
        DaAlbumSelectorActivity album = Robolectric.buildActivity(DaAlbumSelectorActivity.class, request).setup().get();
        RecyclerView list = album.findViewById(R.id.rvPhotoSelectorPhotoListView);
        long end = System.currentTimeMillis() + 10_000;
        // Waits until both rows are in the adapter or 10 s pass; the corrupt video itself is
        // expected to be listed too.
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
