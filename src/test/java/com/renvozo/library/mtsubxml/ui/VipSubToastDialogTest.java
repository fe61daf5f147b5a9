/*
 * Shows a VipSubToastDialog on a bare FragmentActivity and checks two things: that it is added
 * under the tag VipSubToastDialog with the given message, and that a click on its root layout
 * removes it from the fragment manager.
 */
package com.renvozo.library.mtsubxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipSubToastDialogTest {

    @Test
    public void subscriptionToast_showsMessageAndClosesOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new VipSubToastDialog(R.style.mtsub_default_theme, "Code redeemed").showDialog(activity);
        // The fragment is added through a transaction run on the main looper, so idling the looper
        // makes it findable by tag.
        shadowOf(Looper.getMainLooper()).idle();

        VipSubToastDialog shown = (VipSubToastDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("VipSubToastDialog");
        TextView toast = shown.requireView().findViewById(R.id.toast);
        assertEquals("Code redeemed", toast.getText().toString());

        shown.requireView().findViewById(R.id.layout).performClick();
        // Dismissing is also a transaction, so the looper is idled again before asserting that the
        // fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("VipSubToastDialog"));
    }
}
