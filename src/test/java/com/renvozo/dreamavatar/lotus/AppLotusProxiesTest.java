/*
 * Gets the app's implementations of the cross-module interfaces from ServiceLocator and checks
 * them against real activities and globals. One test builds a home screen and two settings
 * screens, then calls ActorToAppApi.finishedAvatar and expects every screen but the home to
 * finish. The other sets UserSession.userId and reads the application, env, user id and token back
 * through CoreToAppLotusApi.
 */
package com.renvozo.dreamavatar.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvozo.daactor.lotus.ActorToAppApi;
import com.renvozo.dacore.lotus.CoreToAppLotusApi;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.dreamavatar.ui.main.view.MainActivity;
import com.renvozo.dreamavatar.ui.setting.view.ServiceItemActivity;
import com.renvozo.dreamavatar.ui.setting.view.SettingHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.albedor.CallbackRegistry;
import app.core.env.config.ServerUrls;
import app.sdk.core.ServiceLocator;
import app.session.UserSession;
import wonderstub.WonderServerStub;

/** The app's side of the cross-module calls, found through ServiceLocator as the modules look them up. */
@RunWith(RobolectricTestRunner.class)
public class AppLotusProxiesTest {

    @Test
    public void aFinishedAvatarUnwindsTheScreensBackToHome() throws Exception {
        // Drops activities that earlier tests left in CallbackRegistry, so only the three screens
        // built here are present.
        CallbackRegistry.activities.clear();
        // The home loads its cards through the app's API service, which keeps the base URL of its
        // first use, so the stand-in is not stopped.
        ServerUrls.apiUrl = WonderServerStub.start(WonderServerStub.DEFAULT_DATA).baseUrl();
        // Home is built first, then settings and the terms screen on top of it, in the same order
        // a user would open them.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingHomeActivity settings = Robolectric.buildActivity(SettingHomeActivity.class).setup().get();
        ServiceItemActivity terms = Robolectric.buildActivity(ServiceItemActivity.class).setup().get();

        ServiceLocator.get(ActorToAppApi.class).finishedAvatar();
        assertTrue(terms.isFinishing());
        assertTrue(settings.isFinishing());
        // Only the screens above home finish, and home stays open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void theLibraryModulesReadTheAppsGlobals() {
        // Set before the lookup, and read back through fetchUserId.
        UserSession.userId = "77";
        CoreToAppLotusApi app = ServiceLocator.get(CoreToAppLotusApi.class);
        // Must be the same object as the Robolectric application, not just an equal one.
        assertSame(RuntimeEnvironment.getApplication(), app.fetchApplication());
        assertEquals(AppContext.env, app.fetchEnv());
        assertEquals("77", app.fetchUserId());
        // logged out: no token
        assertEquals("", app.fetchToken());
    }
}
