/*
 * Drives the SMS bind screen that startBind opens when the SIM has no number. The user confirms a
 * phone by code. The test then checks either the bind request and the session's bound phone, or,
 * for a phone owned by another account, that a choice dialog shows and no bind request is sent.
 */
package com.renvozo.library.account.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import account.ui.UserChoiceDialog;

import account.session.AccountHost;
import account.session.AccountSession;

/** Job 21 of the login screens: AccountSession.startBind without a carrier number binds a phone by SMS; UserChoiceDialog. */
public class AccountSdkBindActivityTest extends AccountHost {

    @Test
    public void smsBindSendsThePhoneTheUserConfirmedByCode() throws Exception {
        smsLogin("13800006666");
        Activity host = hostActivity();
        // No SIM number is set in this test, so startBind opens the SMS bind screen, which the
        // next lines assert.
        AccountSession.startBind(host, BindUIMode.CANCEL_AND_BIND, new AccountSdkBindDataBean(), true);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AccountSdkBindActivity.class.getName(), intent.getComponent().getClassName());

        confirmPhoneByCode(Robolectric.buildActivity(AccountSdkBindActivity.class, intent).setup().get(), "13900007777");

        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/account/bind_phone.json")));
        // The request log is the failure message. The phone must appear as a phone= parameter of
        // the bind request.
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.startsWith("/account/bind_phone.json") && r.contains("phone=13900007777")));
        // The session learns the bound phone after the request, so it is awaited separately.
        await(() -> "13900007777".equals(AccountSession.getUserBindPhone2()));
        assertEquals("13900007777", AccountSession.getUserBindPhone2());
    }

    @Test
    public void bindingThePhoneOfAnotherAccountAsksTheUserInsteadOfBinding() throws Exception {
        // The first login registers 13800008888 to one account. After logout, the user logs in as
        // another account and tries to bind that number.
        smsLogin("13800008888");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        smsLogin("13800009999");
        Activity host = hostActivity();
        AccountSession.startBind(host, BindUIMode.CANCEL_AND_BIND, new AccountSdkBindDataBean(), true);
        confirmPhoneByCode(Robolectric.buildActivity(AccountSdkBindActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get(), "13800008888");

        await(() -> ShadowDialog.getLatestDialog() instanceof UserChoiceDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserChoiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/account/bind_phone.json")));
    }
}
