package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.sdk.core.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
// StoragePaths keeps the folder of the process's first app in a constant; a sandbox of this test's
// own (a class loader, as a new process has) gives it this test's app, whatever ran before.
@Config(instrumentedPackages = "app.storage")
public class StoragePathsTest {

    /** Job: downloads and temporary files go to folders under the app's external files folder. */
    @Test
    public void downloadAndTempFoldersAreUnderTheAppFolder() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the first StoragePaths call, which fixes the folder in its constant.
        AppGlobals.application = app;
        String root = app.getExternalFilesDir(null).getAbsolutePath();

        // true makes the folder exist on return; both paths end with a slash.
        String temp = StoragePaths.INSTANCE.getTempDir(true);
        String download = StoragePaths.INSTANCE.getDownloadDir(true);
        assertEquals(root + "/temp/", temp);
        assertEquals(root + "/download/", download);
        assertTrue(new File(temp).isDirectory());
        assertTrue(new File(download).isDirectory());
    }
}
