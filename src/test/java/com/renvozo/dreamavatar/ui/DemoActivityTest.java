/*
 * Builds DemoActivity with the logged-out application set as the account SDK's context, then
 * clicks its R.id.logoutView button twice in a row. The first click must start
 * AccountSdkLoginSmsActivity, and the second, with no time passing, must start nothing.
 */
package com.renvozo.dreamavatar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.context.AppContext2;

/** The debug screen: logged out, its button starts the account login, once per second. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @Test
    public void theLoginButtonStartsTheAccountLogin() {
        // the account SDK reads its session from AppContext2.context, which an earlier test may leave on its own, logged-in app
        AppContext2.context = RuntimeEnvironment.getApplication();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The button with id logoutView is the one that starts the login.
        Button login = demo.findViewById(R.id.logoutView);
        login.performClick();
        // The login is started from the application, so the intent is read from the application's
        // shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountSdkLoginSmsActivity.class.getName(), next.getComponent().getClassName());
        // The second click comes at once, with the looper clock not moved, so it falls inside the
        // same second and starts nothing.
        login.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
