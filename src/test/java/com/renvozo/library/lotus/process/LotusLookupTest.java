/*
 * Looks up ActorLotusApi through ServiceLocator and checks that the proxy registered for it
 * answers fetchAppId with the configured value, and that get and getService hand back the same
 * instance.
 */
package com.renvozo.library.lotus.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.renvozo.dacommon.lotus.ActorLotusApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.core.ServiceLocator;

/** A module's cross-module call finds the @LotusProxy registered under its interface's key. */
@RunWith(RobolectricTestRunner.class)
public class LotusLookupTest {

    @Test
    public void serviceLocatorReachesTheRegisteredProxy() {
        ActorLotusApi api = ServiceLocator.get(ActorLotusApi.class);
        assertEquals("YOUR_APP_ID", api.fetchAppId());
        // assertSame fails if getService resolves a second proxy instead of the one get returned.
        assertSame(api, ServiceLocator.getService(ActorLotusApi.class));
    }
}
