/*
 * Checks the round trip between the SMS login page and the calling-code picker. Tapping the area
 * code starts the picker for a result, and tapping a picker row finishes it. The result handed
 * back sets the page's area code. AccountHost supplies the login page, and the picker's list is
 * laid out by hand so its rows exist.
 */
package com.renvozo.library.account.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import account.session.AccountHost;
import app.vip.text.ClickUtils;

/** Job 11 of the UI kit: the SMS page's area code opens the calling-code picker, whose choice comes back. */
public class AccountSdkMobilePhoneCodeActivityTest extends AccountHost {

    @After
    public void noLastTap() {
        // The picker's row tap keeps its time for the double-tap guard of every later screen.
        ClickUtils.lastClickTime = 0;
    }

    @Test
    public void pickedCallingCodeReplacesTheSmsPageAreaCode() {
        AccountSdkLoginScreenActivity screen = loginPage(4);
        screen.findViewById(R.id.tv_login_areacode).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AccountSdkMobilePhoneCodeActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Measuring and laying out at 480 by 2000 creates the row view holders. Without that,
        // findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Row 1's code is read before the tap, so the assertion does not depend on the list's
        // data.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        String code = ((TextView) row.itemView.findViewById(R.id.tv_mobile_code)).getText().toString();
        row.itemView.performClick();
        assertTrue(picker.isFinishing());

        // The picker's result code and intent are fed back by hand, because the two activities run
        // under separate controllers.
        Shadows.shadowOf(screen).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The page shows the code with a leading plus; a code that already starts with one is
        // compared as it is.
        assertEquals(code.startsWith("+") ? code : "+" + code,
                ((TextView) screen.findViewById(R.id.tv_login_areacode)).getText().toString());
    }
}
