/*
 * Tests DownloadHelper, which hands a web page's download to the system DownloadManager.
 * DownloadHelper keeps enqueued ids in the static downloadUrls and downloadPaths maps, and
 * DownloadCompleteReceiver keeps a static registration flag, so tearDown clears all three. Each
 * test registers StatFs stats on the external files directory, so storage reads as having free
 * space. Robolectric's DownloadManager only records requests, so no file is actually fetched.
 */
package app.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;

/** A page's file download handed from the web view to the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @After
    public void tearDown() {
        DownloadHelper.downloadUrls.clear();
        DownloadHelper.downloadPaths.clear();
        DownloadCompleteReceiver.receiverRegistered = false;
    }

    /** A file left by an earlier download is deleted where DownloadManager saves, so the new one keeps its name. */
    @Test
    public void anEarlierDownloadOfTheFileIsDeletedFirst() throws Exception {
        // AppContext2.application is the manifest's AppContext, set as it attaches.
        ShadowStatFs.registerStats(AppContext2.application.getExternalFilesDir(null), 100_000, 50_000, 50_000);
        // The app label names the folder under the public Downloads directory where the earlier
        // copy is placed.
        String label = AppContext2.application.getPackageManager().getApplicationLabel(AppContext2.application.getApplicationInfo()).toString();
        File earlier = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), label + "/guide.pdf");
        earlier.getParentFile().mkdirs();
        assertTrue(earlier.createNewFile());

        // startDownload returns true once the download has started, and by then the earlier file
        // is already gone.
        assertTrue(DownloadHelper.startDownload("http://127.0.0.1:9/files/guide.pdf", null, "application/pdf", null));
        assertFalse(earlier.exists());
    }

    @Test
    public void pageDownloadIsEnqueuedOnceAndReportedWhenComplete() {
        AppContext2.application = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        // A device with free storage.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100_000, 50_000, 50_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonWebView webView = new CommonWebView(activity);
        List<String> started = new ArrayList<>();
        // Records the path of each started download; offering the same URL twice below must record
        // only one.
        webView.downloadApkListener = (url, path) -> started.add(path);
        String url = "http://127.0.0.1:9/files/cover.jpg";

        shadowOf(webView).getDownloadListener().onDownloadStart(url, "ua", null, "image/jpeg", 100);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "ua", null, "image/jpeg", 100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, started.size());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The single enqueued id, which is the only key in downloadUrls.
        long id = DownloadHelper.downloadUrls.keySet().iterator().next();
        assertNotNull(shadowOf(manager).getRequest(id));
        assertEquals(url, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());

        // A completion broadcast for that id, like the one DownloadManager sends; the receiver
        // handles it on the main looper and removes the id.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DownloadHelper.downloadUrls.containsKey(id));
        // The completion toast ends with the saved path, and that path ends with the URL's file
        // name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(started.get(0)));
        assertTrue(started.get(0), started.get(0).endsWith("cover.jpg"));
    }
}
