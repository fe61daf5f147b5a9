package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.sdk.core.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    /** Job: downloads and temporary files go to folders under the app's external files folder. */
    @Test
    public void downloadAndTempFoldersAreUnderTheAppFolder() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.application = app;
        String root = app.getExternalFilesDir(null).getAbsolutePath();

        String temp = StoragePaths.INSTANCE.getTempDir(true);
        String download = StoragePaths.INSTANCE.getDownloadDir(true);
        assertEquals(root + "/temp/", temp);
        assertEquals(root + "/download/", download);
        assertTrue(new File(temp).isDirectory());
        assertTrue(new File(download).isDirectory());
    }
}
