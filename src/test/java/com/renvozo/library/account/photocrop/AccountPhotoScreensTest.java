package com.renvozo.library.account.photocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.sdk.util.AccountSdkUtils;
import app.camera.impl.FrameHolder;
import app.support.context.AppContext2;

/** The account photo screens as the account web page opens them: crop a picked photo, confirm a shot. */
@RunWith(RobolectricTestRunner.class)
public class AccountPhotoScreensTest {

    @Before
    public void setUp() {
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier done) {
        // the loading dialog's layout pass holds the main queue until a frame runs, so time moves on
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        assertTrue(done.getAsBoolean());
    }

    private File png(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theShutterWithoutCameraPermissionAsksForIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkCameraActivity.class)
                .putExtra("ACCOUNT_CARD_ACTION", 1);
        AccountSdkCameraActivity camera = Robolectric.buildActivity(AccountSdkCameraActivity.class, intent).setup().get();
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.account_dialog_confirm_btn).performClick();
        assertTrue(camera.isFinishing());
    }
}
