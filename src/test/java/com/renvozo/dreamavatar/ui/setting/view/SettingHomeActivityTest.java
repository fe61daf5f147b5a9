/*
 * Drives the settings screens by real clicks. Each test builds a screen, taps a row, takes the
 * intent that tap started and builds the next screen from it, so extras pass between screens as
 * they would between activities. Each test sets the global application itself before building the
 * home screen.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvozo.daactor.ui.web.DaWebActivity;
import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.network.api.APIUrl;
import app.sdk.core.AppGlobals;

/** Settings: the home's rows open the terms list, whose rows open their policy pages in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingHomeActivityTest {

    @Test
    public void theTermsRowOpensTheUserAgreementPage() {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        SettingHomeActivity home = Robolectric.buildActivity(SettingHomeActivity.class).setup().get();
        home.findViewById(R.id.mSettingServiceView).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call
        // returns only starts made after this one.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceItemActivity.class.getName(), next.getComponent().getClassName());

        ServiceItemActivity terms = Robolectric.buildActivity(ServiceItemActivity.class, next).setup().get();
        terms.findViewById(R.id.mSettingUserAgreeView).performClick();
        Intent page = shadowOf(terms).getNextStartedActivity();
        assertEquals(DaWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(APIUrl.H5_BASE_URL + "/user-agreement", page.getStringExtra("PageUrl"));
        assertEquals("1", page.getStringExtra("showBar"));

        // a second tap within a second is dropped
        terms.findViewById(R.id.mSettingUserAgreeView).performClick();
        // Null here means the repeat tap started nothing, because the first intent was already
        // taken off the queue above.
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void theAboutRowOpensTheAboutScreen() {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        SettingHomeActivity home = Robolectric.buildActivity(SettingHomeActivity.class).setup().get();
        home.findViewById(R.id.mSettingAboutView).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The about screen is built from the started intent, so it runs with whatever extras the
        // home screen passed.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        String version = ((android.widget.TextView) about.findViewById(R.id.mSettingVersionView)).getText().toString();
        // The version text must start with the label and 1.1.2 followed by a space. The actual
        // text is the failure message, so a mismatch shows it.
        org.junit.Assert.assertTrue(version, version.startsWith("版本 1.1.2 "));
    }
}
