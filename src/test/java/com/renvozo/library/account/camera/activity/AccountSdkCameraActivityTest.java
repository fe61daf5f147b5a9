package com.renvozo.library.account.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The ID-card capture screen as the account web page starts it. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkCameraActivityTest {

    /** The ID-card capture screen, as the account web page starts it. */
    private static ActivityController<AccountSdkCameraActivity> open() {
        // the quick-tap guard keeps its last tap in a static on the clock each test restarts
        com.renvozo.library.account.activity.BaseAccountSdkActivity.lastClickTime = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkCameraActivity.class)
                .putExtra("ACCOUNT_CARD_ACTION", 1);
        return Robolectric.buildActivity(AccountSdkCameraActivity.class, intent).setup();
    }

    @Test
    public void theShutterWithoutCameraPermissionAsksForIt() {
        ActivityController<AccountSdkCameraActivity> screen = open();
        AccountSdkCameraActivity camera = screen.get();
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(camera.getString(R.string.accountsdk_dialog_camera_permission), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView ok = dialog.findViewById(R.id.account_dialog_confirm_btn);
        assertEquals(camera.getString(R.string.accountsdk_sure), ok.getText().toString());
        ok.performClick();
        assertTrue(camera.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void theShutterStillReachesTheCaptureAfterARotation() {
        ActivityController<AccountSdkCameraActivity> screen = open();
        screen.recreate();
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        shadowOf(Looper.getMainLooper()).idle();
        // the restored fragment takes the shutter: without the camera permission it asks for it
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aNewCardTypeOnTheShownFrameTakesItsShape() {
        ActivityController<AccountSdkCameraActivity> screen = open();
        screen.get().onCameraConfigured(null);
        shadowOf(Looper.getMainLooper()).idle();
        AccountSdkCardView card = screen.get().cameraDemoFragment.cardView;
        // the frame as the screen lays it out, then switched to the hand-held card (559 x 668)
        assertTrue(card.getHeight() > 0);
        card.setAction(4);
        assertEquals(559f / 668f, card.cardRect.width() / card.cardRect.height(), 0.01f);
        screen.pause().stop().destroy();
    }
}
