/*
 * Runs ServerInit for each env number and checks the API and H5 hosts it sets and the env it
 * records. It also checks the application it hands to AppGlobals and the click dispatcher, and
 * what happens for an unknown env and a closed privacy guard.
 */
package app.init3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.common.click.dispatch.ClickRegistry;
import app.core.env.config.EnvConfig;
import app.core.env.config.ServerUrls;
import app.sdk.core.AppGlobals;
import privacy.state.PrivacyGuard;

@RunWith(RobolectricTestRunner.class)
public class ServerInitTest {

    /**
     * One test closes the guard. Reopening it after every test keeps later inits from being
     * skipped.
     */
    @After
    public void openGuard() {
        PrivacyGuard.agreed = true;
    }

    @Test
    public void eachEnvironmentGetsItsHostsAndTheModulesTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        new ServerInit().initSdk(app, 1);
        assertEquals("https://api-pre.backend.example", ServerUrls.apiUrl);
        assertEquals("http://h5-pre.pages.example", ServerUrls.h5Url);
        new ServerInit().initSdk(app, 2);
        assertEquals("https://api-beta.backend.example", ServerUrls.apiUrl);
        new ServerInit().initSdk(app, 3);
        // The object's getters give the release hosts as well.
        assertEquals("https://api.backend.example", ServerUrls.INSTANCE.getApiUrl());
        assertEquals("http://h5.pages.example", ServerUrls.INSTANCE.getH5Url());
        assertEquals(3, EnvConfig.env);
        assertSame(app, AppGlobals.application);
        assertSame(app, ClickRegistry.dispatcher.application);
    }

    @Test
    public void unknownEnvironmentKeepsTheHosts() {
        Application app = RuntimeEnvironment.getApplication();
        new ServerInit().initSdk(app, 2);
        // Env 7 matches no env, so the beta hosts stay, while the env number is still stored as 7.
        new ServerInit().initSdk(app, 7);
        assertEquals("https://api-beta.backend.example", ServerUrls.apiUrl);
        assertEquals(7, EnvConfig.env);
    }

    @Test
    public void nothingIsSetWhileTheGuardIsClosed() {
        new ServerInit().initSdk(RuntimeEnvironment.getApplication(), 3);
        PrivacyGuard.agreed = false;
        // With the guard closed, the env 1 init changes neither the host nor the env. Both keep
        // the release values from the first call.
        new ServerInit().initSdk(RuntimeEnvironment.getApplication(), 1);
        assertEquals("https://api.backend.example", ServerUrls.apiUrl);
        assertEquals(3, EnvConfig.env);
    }
}
