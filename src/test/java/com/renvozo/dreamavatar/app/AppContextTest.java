/*
 * Runs the real Application's onCreate twice under ProvidersFirstRunner. The first run has no
 * consent flag stored, and the test expects the environment and server URL to be set but no
 * analytics config and no default window config. The test then commits SHARED_KEY_SHOWED and runs
 * onCreate again, expecting the account agent and the window config. Crash reporting and the
 * analytics host are first pointed at a closed local port.
 */
package com.renvozo.dreamavatar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renvozo.dreamavatar.ProvidersFirstRunner;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import account.sdk.util.AccountSdkUtils;
import analytics.context.SdkContext;
import analytics.core.AnalyticsReset;
import analytics.core.BaseAnalytics;
import app.core.env.config.ServerUrls;
import app.init3.AnalyticsInit;
import app.vip.store.WindowConfigCache;

/** The process start: the server setup always runs, the other SDKs only once consent is stored. */
@RunWith(ProvidersFirstRunner.class)
public class AppContextTest {

    @After
    public void stopAnalytics() {
        AnalyticsReset.freshProcess();
    }

    @Test
    public void theSdksStartOnlyOnceConsentIsStored() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        SdkContext.serverHost = "http://127.0.0.1:9";
        // These statics are cleared so that the null checks below reflect this onCreate and not an
        // earlier test in the same JVM.
        AnalyticsInit.analyticsConfig = null;
        BaseAnalytics.instance = null;
        WindowConfigCache.windowConfigs.clear();
        // onCreate, as the host runs it at the start, without consent
        app.onCreate();
        assertEquals(3, AppContext.env);
        assertEquals("https://api.backend.example", ServerUrls.apiUrl);
        assertNull(AnalyticsInit.analyticsConfig);
        assertNull(WindowConfigCache.windowConfigs.get("mtsub_default_config_key"));

        // a later start, after consent
        app.getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE).edit()
                .putBoolean("SHARED_KEY_SHOWED", true).commit();
        // Calling onCreate again on the same Application is how the later start is played.
        app.onCreate();
        assertNotNull(AccountSdkUtils.getAgent());
        assertNotNull(WindowConfigCache.windowConfigs.get("mtsub_default_config_key"));
    }
}
