package com.renvozo.library.account.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import account.session.AccountHost;
import account.session.AccountSession;

/** Job 21 of the login screens: AccountSession.startBind without a carrier number binds a phone by SMS. */
public class AccountSdkBindActivityTest extends AccountHost {

    @Test
    public void smsBindSendsThePhoneTheUserConfirmedByCode() throws Exception {
        smsLogin("13800006666");
        Activity host = hostActivity();
        AccountSession.startBind(host, BindUIMode.CANCEL_AND_BIND, new AccountSdkBindDataBean(), true);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AccountSdkBindActivity.class.getName(), intent.getComponent().getClassName());

        confirmPhoneByCode(Robolectric.buildActivity(AccountSdkBindActivity.class, intent).setup().get(), "13900007777");

        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/account/bind_phone.json")));
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.startsWith("/account/bind_phone.json") && r.contains("phone=13900007777")));
        await(() -> "13900007777".equals(AccountSession.getUserBindPhone2()));
        assertEquals("13900007777", AccountSession.getUserBindPhone2());
    }
}
