/*
 * Checks that AppMarketOpener, built with an activity and the value 2, starts a view intent for
 * the market page of com.tencent.mm when its confirm action runs.
 */
package subscribe.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMarketOpenerTest {

    @Test
    public void marketOpener_opensThePayAppsStorePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AppMarketOpener(activity, 2).onConfirm();
        // Robolectric's shadow activity records every intent started, and getNextStartedActivity
        // returns the oldest one not yet taken, here the one from onConfirm.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.tencent.mm", intent.getDataString());
    }
}
