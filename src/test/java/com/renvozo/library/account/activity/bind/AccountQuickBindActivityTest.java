/*
 * Runs the account SDK's phone-bind screens against the fake server and SIM that AccountHost
 * provides. Each test logs in by SMS, sets the SIM's number and opens a bind screen the way the
 * app or an H5 page does. It then taps the screen and checks the server's record, the session and
 * what the web page was told. Screens are chained by taking the started intent from the shadow and
 * building the next activity from it, and asynchronous work is waited for with await.
 */
package com.renvozo.library.account.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.g.gysdk.GYManager;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.internal.AccountUserUtils;
import account.session.AccountHost;
import account.session.AccountSession;
import account.ui.AccountLoginDialog;
import account.ui.UserChoiceDialog;
import app.web.bridge.net.WebViewCallbacks;

/** Jobs 20 and 22 of the login screens: one-click bind of the carrier's number, and the SMS bind sheet beside it. */
public class AccountQuickBindActivityTest extends AccountHost {

    /**
     * Reads the phone that the fake server stores for the user who logged in with loginPhone. It
     * throws if no such user exists, and returns the text "null" when the phone field is missing.
     */
    private String phoneOf(String loginPhone) {
        return String.valueOf(server.usersByPhone.get(loginPhone).get("phone"));
    }

    @Test
    public void accountPageBindsTheCarriersNumberWithOneTap() throws Exception {
        smsLogin("13800001111");
        simWithNumber("13900002222");
        Activity host = hostActivity();
        AccountSdkWebViewActivity.startFromActivity(host, "https://account.example.org/index.html#/security", "Security", 5);
        // The page was started for result, so its intent is taken from
        // getNextStartedActivityForResult.
        AccountSdkWebViewActivity page = Robolectric.buildActivity(AccountSdkWebViewActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        CommonWebView webView = page.webFragment.webView;
        // True means the web client handled the mtcommand URL itself instead of loading it.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://accountOpenBindPhone?handler=21"));
        ShadowLooper.idleMainLooper();
        // The command then asks the page for its parameters through evaluated JavaScript. The test
        // answers that callback with allow_assoc 0.
        ValueCallback<String> params = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        params.onReceiveValue("{\"allow_assoc\":0}");
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        AccountQuickBindActivity screen = Robolectric.buildActivity(AccountQuickBindActivity.class, intent).setup().get();
        // The number is masked as its first three digits, four stars and its last four, so
        // 13900002222 shows as 139****2222.
        assertEquals("139****2222", ((TextView) screen.findViewById(R.id.tv_login_quick_number)).getText().toString());
        screen.findViewById(R.id.btn_bind).performClick();

        // The bind completes asynchronously, so await polls until the screen finishes.
        await(screen::isFinishing);
        assertEquals("13900002222", phoneOf("13800001111"));
        // The result is handed back to the web page by hand, as the system would deliver it to
        // onActivityResult.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The page is answered through the JS bridge with handler 21 and the bound number.
        assertTrue(js, js.startsWith("javascript:WebviewJsBridge.postMessage({handler: 21,") && js.contains("13900002222"));
    }

    @Test
    public void h5BindPhoneNumberTellsThePageTheNumberTheQuickBindBound() throws Exception {
        smsLogin("13800002020");
        server.usersByPhone.get("13800002020").put("phone", ""); // an account whose phone was unbound
        // The session's own copy is cleared as well, so both sides show no phone.
        AccountUserUtils.updatePhone(86, "");
        simWithNumber("13900003030");
        // A bare FragmentActivity hosts the web view, and WebViewCallbacks handles its script
        // commands.
        FragmentActivity h5 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonWebView webView = new CommonWebView(h5);
        h5.setContentView(webView);
        webView.setMTCommandScriptListener(new WebViewCallbacks());
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mt-hogger://bindPhoneNumber?handler=31"));
        ShadowLooper.idleMainLooper();

        AccountQuickBindActivity screen = Robolectric.buildActivity(AccountQuickBindActivity.class,
                shadowOf(h5).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_bind).performClick();
        await(screen::isFinishing);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The H5 reply is JSON with the handler as the string "31" and code 0. It uses a different
        // mask: 13900003030 shows as 139*****030, with five stars and the last three digits.
        assertTrue(js, js.contains("\"handler\":\"31\"") && js.contains("\"code\":0") && js.contains("139*****030"));
    }

    @Test
    public void smsBindSheetBindsTheOtherNumberTheUserConfirmsByCode() throws Exception {
        smsLogin("13800003333");
        simWithNumber("13900004444");
        Activity host = hostActivity();
        // With the last argument false, this start opens the dialog-style sheet. quickBindPage
        // passes true and gets the full quick-bind page.
        AccountSession.startBind(host, BindUIMode.CANCEL_AND_BIND, new AccountSdkBindDataBean(), false);
        Activity sheet = Robolectric.buildActivity(AccountQuickBindDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("139****4444", ((TextView) sheet.findViewById(R.id.tv_login_quick_number)).getText().toString());

        sheet.findViewById(R.id.btn_login_with_sms).performClick(); // another number than the SIM's
        ShadowLooper.idleMainLooper();
        confirmPhoneByCode(sheet, "13900005555");

        await(() -> "13900005555".equals(phoneOf("13800003333")));
        assertEquals("13900005555", phoneOf("13800003333"));
        await(sheet::isFinishing);
        // The session reports the new number once the sheet has finished.
        assertEquals("13900005555", AccountSession.getUserBindPhone2());
        assertTrue(sheet.isFinishing());
    }

    /** The one-click bind page as AccountSession.startBind opens it when the carrier knows the SIM's number. */
    private static AccountQuickBindActivity quickBindPage() {
        Activity host = hostActivity();
        AccountSession.startBind(host, BindUIMode.CANCEL_AND_BIND, new AccountSdkBindDataBean(), true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails at once if the SIM has no number, since startBind then opens the SMS bind screen
        // instead, as AccountSdkBindActivityTest shows.
        assertEquals(AccountQuickBindActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountQuickBindActivity.class, intent).setup().get();
    }

    @Test
    public void quickBindOfTheNumberOfAnotherAccountAsksTheUserInsteadOfBinding() throws Exception {
        // Registers an account for 13800006666, logs out and logs in as a second account. The SIM
        // then gets the first account's number.
        smsLogin("13800006666");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        smsLogin("13800007777");
        simWithNumber("13800006666");
        AccountQuickBindActivity screen = quickBindPage();
        screen.findViewById(R.id.btn_bind).performClick();

        await(() -> ShadowDialog.getLatestDialog() instanceof UserChoiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No bind request reached the server, and the logged-in account keeps its own phone.
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/account/bind_phone.json")));
        assertEquals("13800007777", phoneOf("13800007777"));
    }

    @Test
    public void thirdCarrierRefusalOffersTheSmsBindPage() throws Exception {
        smsLogin("13800008888");
        simWithNumber("13900008888");
        AccountQuickBindActivity screen = quickBindPage();
        GYManager.getInstance().setSimNumber(null); // the mobile data is gone: no token

        // Each tap fails to get a carrier token. The check before each click shows no login dialog
        // after the first two refusals; the third refusal brings it up.
        for (int i = 0; i < 3; i++) {
            assertFalse(ShadowDialog.getLatestDialog() instanceof AccountLoginDialog && ShadowDialog.getLatestDialog().isShowing());
            screen.findViewById(R.id.btn_bind).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Confirming the dialog starts the SMS bind page for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals(AccountSdkBindActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
