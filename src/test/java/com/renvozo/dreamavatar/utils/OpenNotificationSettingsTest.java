/*
 * Invokes OpenNotificationSettings from a bare Activity and checks the intent it starts. The
 * action must be Settings.ACTION_APP_NOTIFICATION_SETTINGS, and the Settings.EXTRA_APP_PACKAGE
 * extra must hold the activity's own package name; both are spelled here as raw strings.
 */
package com.renvozo.dreamavatar.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenNotificationSettingsTest {

    @Test
    public void opensTheAppsNotificationSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenNotificationSettings(activity).invoke();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
