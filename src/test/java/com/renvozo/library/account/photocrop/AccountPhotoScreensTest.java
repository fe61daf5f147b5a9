/*
 * Runs the account photo screens on Robolectric. It covers the crop screen opened with a picked
 * photo path, the same screen given a file that cannot be decoded, and the confirm screen fed a
 * captured card bitmap. Loading and saving finish asynchronously, so waitFor alternates idling the
 * main looper with real sleeps until a condition holds. setUp points AppContext2's static contexts
 * at the test application and clears the quick-tap guard before each test. Results are checked
 * through the activity's result code and intent, and through the written files on disk.
 */
package com.renvozo.library.account.photocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import account.sdk.util.AccountSdkUtils;
import app.camera.impl.FrameHolder;
import app.support.context.AppContext2;

/** The account photo screens as the account web page opens them: crop a picked photo, confirm a shot. */
@RunWith(RobolectricTestRunner.class)
public class AccountPhotoScreensTest {

    @Before
    public void setUp() {
        // The statics are set before any screen is built, so anything that reads them during
        // create finds this test's application.
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = RuntimeEnvironment.getApplication();
        // the quick-tap guard keeps its last tap in a static on the clock each test restarts
        com.renvozo.library.account.activity.BaseAccountSdkActivity.lastClickTime = 0;
    }

    private static void waitFor(BooleanSupplier done) {
        // The loop runs at most 2000 rounds of 10 ms each: about 20 seconds of looper time plus
        // real sleep. The sleep gives background threads wall-clock time while the looper clock
        // moves forward.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // letting it carry on.
        assertTrue(done.getAsBoolean());
    }

    private File png(int width, int height) throws Exception {
        // The name is fixed, so each call overwrites the previous picked.png in the cache dir.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // This compresses a blank ARGB_8888 bitmap; PNG is lossless, so the quality value of
            // 100 has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cropAPickedPhotoAndReturnItsPath() throws Exception {
        AccountSdkCropExtra extra = new AccountSdkCropExtra();
        extra.clipBoxRatio = 1f;
        // ACCOUNT_PATH_TAG names the result extra that carries the output path; here it is
        // "cropped", which is read back after finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkPhotoCropActivity.class)
                .putExtra("ACCOUNT_PATH_ORI", png(1600, 1200).getAbsolutePath())
                .putExtra("ACCOUNT_PATH_TAG", "cropped")
                .putExtra(AccountSdkCropExtra.class.getSimpleName(), extra);
        AccountSdkPhotoCropActivity crop = Robolectric.buildActivity(AccountSdkPhotoCropActivity.class, intent).setup().get();
        // Loading counts as done once the bitmap is set and the progress dialog is gone; only then
        // is the confirm button tapped.
        waitFor(() -> crop.originalBitmap != null && !crop.progressDialog.isShowing());
        crop.findViewById(R.id.account_crop_sure).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropped");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Only the bounds are decoded. The width must be above 0 and at most 720 for a 1600 by
        // 1200 source, so the saved crop is scaled down.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 720);
    }

    @Test
    public void aPickedFileThatIsNoPhotoIsToldAndTheCropCloses() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // The file holds three bytes that are not a valid image.
        java.nio.file.Files.write(broken.toPath(), new byte[] {1, 2, 3});
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding fails as on a phone (Robolectric resets it)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkPhotoCropActivity.class)
                .putExtra("ACCOUNT_PATH_ORI", broken.getAbsolutePath());
        AccountSdkPhotoCropActivity crop = Robolectric.buildActivity(AccountSdkPhotoCropActivity.class, intent).setup().get();
        // errorDialog stays null until loading fails, so the null check comes before isShowing.
        waitFor(() -> crop.errorDialog != null && crop.errorDialog.isShowing());
        assertEquals(crop.getString(R.string.accountsdk_dialog_photo_error), ((TextView) crop.errorDialog.findViewById(R.id.tv_content)).getText().toString());
        TextView ok = crop.errorDialog.findViewById(R.id.account_dialog_confirm_btn);
        assertEquals(crop.getString(R.string.accountsdk_sure), ok.getText().toString());
        ok.performClick();
        // Idling runs the work the confirm tap posted, so finishing has been requested before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void confirmACapturedCardWritesTheCropAndReturnsOk() {
        // The captured frame is put in FrameHolder's static bitmap before the activity is built,
        // so it is there when the screen starts.
        FrameHolder.instance.bitmap = Bitmap.createBitmap(1000, 640, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCameraConfirmActivity.class)
                .putExtra("ACCOUNT_CARD_ACTION", 4);
        AccountCameraConfirmActivity confirm = Robolectric.buildActivity(AccountCameraConfirmActivity.class, intent).setup().get();
        // Deleting any earlier output means the length check below proves that this run wrote the
        // file.
        new File(AccountSdkUtils.getCameraCropPath()).delete();
        confirm.findViewById(R.id.accountsdk_camera_confirm_complete).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(new File(AccountSdkUtils.getCameraCropPath()).length() > 0);
    }
}
