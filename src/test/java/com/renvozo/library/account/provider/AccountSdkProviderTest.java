/*
 * Writes a three-byte file under photoCrop in the external files dir and asks FileProvider for its
 * content URI under the package's accountsdk authority. It then reads the file's name and size
 * back through the content resolver. This shows the provider's configured paths cover that folder
 * and that a query reports the OpenableColumns. tearDown empties FileProvider's static cache, so
 * roots resolved here do not carry over into later tests.
 */
package com.renvozo.library.account.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Job 12: a captured photo is shared through the account provider by a content URI. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkProviderTest {

    @After
    public void tearDown() {
        // FileProvider keeps each authority's roots, this test's own folders, in a static map for the process
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void capturedPhotoIsServedUnderItsContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getExternalFilesDir(null), "photoCrop/capture.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        // The authority is the package name plus ".accountsdk", and getUriForFile resolves only
        // against a provider declared with that authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".accountsdk", photo);

        assertEquals("content", uri.getScheme());
        assertEquals("com.renvozo.dreamavatar.accountsdk", uri.getAuthority());
        // With a null projection, the query still returns the display name and size columns used
        // below.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("capture.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size matches the three bytes written above.
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
