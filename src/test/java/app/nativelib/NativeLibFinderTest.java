/*
 * Checks that NativeLibFinder looks for a native library inside the app's APK by trying the given
 * ABIs in order. The test writes a one-entry zip as the APK and points the application's sourceDir
 * at it, with no split APKs. It then asks for the library with two ABI lists: one where only the
 * second ABI has it, and one where no ABI does.
 */
package app.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.getkeepsafe.relinker.ReLinker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeLibFinderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Job: a native library is found in the app's APK under the first ABI that has it. */
    @Test
    public void findsLibraryUnderPreferredAbi() throws Exception {
        File apk = folder.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/armeabi-v7a/libcodec.so"));
            zip.write(new byte[]{0x7f, 'E', 'L', 'F'});
            zip.closeEntry();
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        // With no split APK paths, the base zip is the only place to look.
        app.getApplicationInfo().splitSourceDirs = null;

        NativeLibFinder.ZipLibEntry entry = new NativeLibFinder().findLibrary(app,
                new String[]{"arm64-v8a", "armeabi-v7a"}, "libcodec.so", ReLinker.force());
        assertEquals("lib/armeabi-v7a/libcodec.so", entry.zipEntry.getName());
        // The returned entry holds the open zip file, and the caller closes it.
        entry.zipFile.close();
        assertNull(new NativeLibFinder().findLibrary(app, new String[]{"x86"}, "libcodec.so", ReLinker.force()));
    }
}
