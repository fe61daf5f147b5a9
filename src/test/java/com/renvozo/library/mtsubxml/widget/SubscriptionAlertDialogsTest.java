/*
 * Shows each subscription dialog on a freshly built FragmentActivity and drives its buttons with
 * performClick. The tests check titles and messages resolved from resources, the which value
 * passed to button listeners, and that the dialogs dismiss themselves. The redeem countdown is
 * driven by advancing the main looper's clock with ShadowLooper.idleMainLooper instead of real
 * waiting. The only shared state is the static AppConfig.appContext, which is set before the tips
 * and pay-success dialogs are built.
 */
package com.renvozo.library.mtsubxml.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;

import app.data.model.ProductListData;
import app.vip.text.RedeemDialogs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionAlertDialogsTest {

    @Test
    public void alertDialogs_confirmAndClose() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger clicked = new AtomicInteger();
        CommonAlertDialog2 confirm = new CommonAlertDialog2.Builder(activity)
                .setTitle(R.string.mtsub_vip__dialog_vip_sub_goto_play2)
                .setPositiveButton(R.string.mtsub_ok, (dialog, which) -> clicked.set(which))
                .create(R.style.mtsub_default_theme);
        confirm.show();
        assertTrue(confirm.isShowing());
        // The title resource given to setTitle resolves to this text in the default resources.
        assertEquals("Google Play", ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        confirm.findViewById(R.id.btn_positive).performClick();
        // Android passes -1 (DialogInterface.BUTTON_POSITIVE) to a positive-button listener. The
        // click also dismisses the dialog.
        assertEquals(-1, clicked.get());
        assertFalse(confirm.isShowing());

        // The context is set only before the second dialog is built; the first dialog is built
        // without it.
        AppConfig.appContext = activity.getApplicationContext();
        CommonAlertDialog tips = new CommonAlertDialog.Builder(activity).create(R.style.mtsub_default_theme);
        tips.show();
        // The builder is given no message, so the dialog shows this resource string.
        assertEquals(activity.getString(R.string.mtsub_vip__dialog_sub_manager_content2),
                ((TextView) tips.findViewById(R.id.mtsub_dialog_tv_msg)).getText().toString());
        // The close icon dismisses the dialog without any button listener being set.
        tips.findViewById(R.id.mtsub_vip__iv_vip_sub_close).performClick();
        assertFalse(tips.isShowing());
    }

    @Test
    public void redeemDialog_confirmCountsDownAndConfirmsByItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger clicked = new AtomicInteger();
        RedeemAlertDialog.Builder builder = new RedeemAlertDialog.Builder(activity)
                .setPositiveButton(R.string.mtsub_ok, (dialog, which) -> clicked.set(which));
        // With a three-second countdown, one second in the label still reads "OK (" followed by
        // the count and no click has happened. After three more seconds (four in total) the dialog
        // has clicked its own positive button, passing -1, and dismissed.
        builder.countDownSeconds = 3;
        builder.title = "Redeemed";
        RedeemAlertDialog dialog = builder.create(R.style.mtsub_default_theme);
        dialog.show();
        TextView confirm = dialog.findViewById(R.id.btn_positive);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(confirm.getText().toString().startsWith("OK ("));
        assertEquals(0, clicked.get());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(-1, clicked.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paySuccessDialog_confirmRunsTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConfig.appContext = activity.getApplicationContext();
        // Gson builds a product with only product_type 2 set; every other field keeps its default.
        ProductListData.ProductItem product = new Gson().fromJson("{\"product_type\":2}", ProductListData.ProductItem.class);
        AtomicInteger confirmed = new AtomicInteger();
        RedeemDialogs.showRedeemSuccessDialog(activity, R.style.mtsub_default_theme, null, product, 0, 0,
                confirmed::incrementAndGet);
        // showRedeemSuccessDialog returns nothing to hold, so the dialog is taken from
        // Robolectric's record of the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_title),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        // The confirm click runs the callback exactly once and dismisses the dialog.
        assertEquals(1, confirmed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void retainDialog_showsWithNoImages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty image list and an empty click listener. The dialog must still show and stay
        // shown after a second of posted work.
        RetainAlertDialog dialog = new RetainAlertDialog(activity, R.style.mtsub_default_theme,
                new ArrayList<>(), (d, which) -> { });
        dialog.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void secureDialog_isNotShownOverAFinishingActivity() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The activity is finishing before show() is called, and SecureDialog then declines to
        // appear.
        activity.finish();
        SecureDialog dialog = new SecureDialog(activity, R.style.mtsub_ModularVip__Dialog);
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
