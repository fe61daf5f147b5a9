package com.renvozo.library.account.activity.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.internal.MobileOperatorUtil;
import account.session.AccountHost;

/** The half-screen login pages as LoginRouter opens them. */
public class LoginScreensTest extends AccountHost {

    @Test
    public void quickLoginWithTheCarrierFailingKeepsThePageAndClosesTheLoading() {
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        MobileOperatorUtil.cachedOperator = null;
        AccountSdkLoginScreenActivity screen = loginPage(3);
        assertTrue(screen.getCurrentFragment() instanceof QuickLoginFragment);

        screen.findViewById(R.id.btn_login_quick).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.getCurrentFragment() instanceof QuickLoginFragment);
        MobileOperatorUtil.cachedOperator = null;
    }
}
