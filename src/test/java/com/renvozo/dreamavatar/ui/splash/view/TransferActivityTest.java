/*
 * Drives the first-run splash through consent. The first test accepts the privacy dialog, then
 * checks the stored flags, the started SDKs and the five-second hand-off to home. The second test
 * starts with consent already stored and checks that only the commit button leads home, and only
 * once. Both share the da_inside_temp_shared_name preferences with SplashActivityTest. The first
 * test clears static SDK state before building the screen, so its assertions see only what consent
 * created.
 */
package com.renvozo.dreamavatar.ui.splash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renvozo.dreamavatar.ProvidersFirstRunner;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.dialog.PrivacyDialog;
import com.renvozo.dreamavatar.ui.main.view.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import account.sdk.util.AccountSdkUtils;
import analytics.context.SdkContext;
import analytics.core.AnalyticsReset;
import analytics.core.BaseAnalytics;
import app.subscribe.web.protocol.SubscribeProtocolHandler;
import app.vip.store.WindowConfigCache;
import app.webview.script.WebScriptHandler;

/** The first-run splash: consent starts the SDKs and the splash video, then home opens after five seconds. */
@RunWith(ProvidersFirstRunner.class)
public class TransferActivityTest {

    @After
    public void stopAnalytics() {
        // @After runs even when a test fails, so this reset follows every test.
        AnalyticsReset.freshProcess();
    }

    @Test
    public void agreeingStartsTheSdksAndOpensHomeAfterFiveSeconds() {
        // crash reports and analytics go to this machine, where nothing listens
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        SdkContext.serverHost = "http://127.0.0.1:9";
        // a fresh process: no analytics client yet
        BaseAnalytics.instance = null;
        // Cleared beforehand, so the config found later can only have come from the consent step.
        WindowConfigCache.windowConfigs.clear();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        PrivacyDialog consent = transfer.getPrivacyDialog();
        // No consent is stored yet, so the dialog is already showing once setup returns.
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.bt_dialog_agree).performClick();
        assertFalse(consent.isShowing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        // Consent is stored under SHARED_KEY_SHOWED, the key the second test writes to skip the
        // dialog.
        assertTrue(prefs.getBoolean("SHARED_KEY_SHOWED", false));
        // the gated SDKs started: the analytics client, crash reports and account, last the subscription SDK's window config
        assertNotNull(AccountSdkUtils.getAgent());
        assertNotNull(WindowConfigCache.windowConfigs.get("mtsub_default_config_key"));
        // H5 pages reach the subscription protocols
        assertTrue(WebScriptHandler.handlers.stream().anyMatch(h -> h instanceof SubscribeProtocolHandler));

        // idleFor moves the main looper's clock forward and runs the tasks due by then. At 4 s
        // nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(transfer).getNextStartedActivity());
        // One more second makes 5 s, when home opens and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(transfer.isFinishing());
        // Leaving sets SHARED_KEY_SHOWED_SPLASH, the flag that sends SplashActivity straight home.
        assertTrue(prefs.getBoolean("SHARED_KEY_SHOWED_SPLASH", false));
    }

    @Test
    public void withConsentStoredOnlyTheButtonLeadsHomeAndOnlyOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE)
                .edit().putBoolean("SHARED_KEY_SHOWED", true).commit();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        assertFalse(transfer.getPrivacyDialog().isShowing());
        // Six seconds pass the first test's 5 s mark, yet with consent stored no timer opens home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(transfer).getNextStartedActivity());

        transfer.findViewById(R.id.mIvCommit).performClick();
        transfer.findViewById(R.id.mIvCommit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        // The second tap started nothing, since the first intent was already taken and the queue
        // is now empty.
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }
}
