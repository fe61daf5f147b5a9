package com.renvozo.library.account.activity.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.open.AdLoginSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.internal.MobileOperatorUtil;
import app.aspect.CacheAspect;
import account.login.action.LoginRouter;
import account.session.AccountHost;

/** The half-screen and ad login pages as LoginRouter opens them. */
public class LoginScreensTest extends AccountHost {

    @Test
    public void quickLoginPageAsksTheSimsCarrierAndStaysWhenTheCarrierLoginFails() throws Exception {
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        MobileOperatorUtil.cachedOperator = null;
        CacheAspect.cache.clear(); // the SIM query's cached answer from before the SIM
        AccountSdkLoginScreenActivity screen = loginPage(3);
        assertTrue(screen.getCurrentFragment() instanceof QuickLoginFragment);

        screen.findViewById(R.id.btn_login_quick).performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();

        await(() -> server.requests.stream().anyMatch(r -> r.contains("label=C10A2L1S1")));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("label=C10A2L1S1")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.getCurrentFragment() instanceof QuickLoginFragment);
        MobileOperatorUtil.cachedOperator = null;
    }

    @Test
    public void adLoginOpensItsSmsPageWhenNoQuickPhoneIsKnown() {
        Activity host = hostActivity();
        LoginRouter.startAdLoginScreen(host, new AdLoginSession("ad", null), 0);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("page", -1));
        AccountSdkAdLoginScreenActivity screen = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getCurrentFragment() instanceof AdSmsLoginFragment);
        assertTrue(screen.findViewById(R.id.et_login_phone).isShown());
    }
}
