/*
 * Checks where the launcher entry goes. launch() resolves the package's launch intent, confirms it
 * names SplashActivity, builds that screen and returns the class it started. The test runs
 * launch() twice, before and after the splash-shown flag is stored.
 */
package com.renvozo.dreamavatar.ui.splash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvozo.dreamavatar.ui.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the first start goes to the consent splash, a later one straight home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The splash finishes itself during setup, so it does not stay behind the screen it opens.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theFirstStartOpensTheConsentSplashALaterOneHome() {
        assertEquals(TransferActivity.class.getName(), launch());

        // commit() writes synchronously, so the second launch already reads the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE)
                .edit().putBoolean("SHARED_KEY_SHOWED_SPLASH", true).commit();
        assertEquals(MainActivity.class.getName(), launch());
    }
}
