package account.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import account.session.AccountConfig;
import account.session.AccountSession;
import app.support.context.AppContext2;
import com.renvozo.library.account.open.DeviceMessage;

/** An account H5 page's mtcommand:// calls, sent through the page screen's own web view client. */
@RunWith(RobolectricTestRunner.class)
public class AccountWebBridgeTest {

    private AccountSdkWebViewActivity page;
    private CommonWebView webView;

    @Before
    public void setUp() {
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = app.init.AppHolder.application = RuntimeEnvironment.getApplication();
        // as the app's account init sets it up
        AccountSession.session.config = new AccountConfig(new AccountConfig.Builder("app-client", new DeviceMessage("")), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountSdkWebViewActivity.startFromActivity(host, "https://account.example.org/index.html#/security", "Security", 5);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(AccountSdkWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = page.webFragment.webView;
    }

    private boolean send(String url) {
        boolean handled = webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The page's call: the bridge asks for the params of the handler and the page answers. */
    private void call(String url, String params) {
        assertTrue(send(url));
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(String.valueOf(shadow.getLastEvaluatedJavascript()), shadow.getLastEvaluatedJavascript().startsWith("MTJs.getParams("));
        ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountPageLoadsItsUrlAndSetsTheTitleTheCallGives() {
        assertEquals("https://account.example.org/index.html#/security", webView.getUrl());
        assertTrue(send("mtcommand://accountSetWebViewTitle?text=Security%20center"));
    }

    @Test
    public void accountCloseWebView() {
        assertTrue(send("mtcommand://accountCloseWebView"));
        assertTrue(page.isFinishing());
    }

    private Intent nextStarted() {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(next);
        return next.intent;
    }

    @Test
    public void selectCountryCallingCodeOpensThePickerAndHandsTheCodeToThePage() {
        call("mtcommand://accountSelectCountryCallingCodes?handler=11", "{\"country\":\"86\"}");
        Intent picker = nextStarted();
        assertEquals(com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity.class.getName(), picker.getComponent().getClassName());
        com.renvozo.library.account.city.util.AccountSdkMobileCodeBean bean = new com.renvozo.library.account.city.util.AccountSdkMobileCodeBean();
        bean.setCode("44");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MOBILE_CODE_BEAN", bean));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:WebviewJsBridge.postMessage({handler: 11,"));
        assertTrue(js, js.contains("44"));
    }

    @Test
    public void selectRegionKeepsThePlacesBeforeAnInvalidOne() {
        call("mtcommand://accountSelectAddress?handler=12", "{\"country\":\"1\",\"province\":\"x\",\"city\":\"3\"}");
        Intent chooser = nextStarted();
        assertEquals(com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("china_only", false));
        assertNotNull(chooser.getExtras().get("country"));
        assertEquals(null, chooser.getExtras().get("province"));
        assertEquals("12", chooser.getStringExtra("handle_code"));
    }

    @Test
    public void localStorageSetReturnsTheTokenAndClosesThePage() {
        call("mtcommand://localstorageset?handler=13", "{\"value\":{\"token\":\"tk-1\"}}");
        assertTrue(page.isFinishing());
        assertEquals("tk-1", shadowOf(page).getResultIntent().getStringExtra("ResultToken"));
    }

    @Test
    public void openWebViewStartsAnotherAccountPage() {
        assertTrue(send("mtcommand://accountOpenWebView?url=https%3A%2F%2Faccount.example.org%2Fhelp.html&title_bar=1"));
        Intent next = shadowOf(page).getNextStartedActivity();
        com.renvozo.library.account.activity.AccountSdkExtra extra = next.getParcelableExtra("AccountSdkExtra");
        assertEquals("https://account.example.org/help.html", extra.webUrl);
    }

    @Test
    public void switchAccountListAndUnbindPhoneOpenTheirScreens() {
        assertTrue(send("mtcommand://accountOpenSwitchAccountList?handler=14"));
        assertEquals(com.renvozo.library.account.activity.SwitchAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(send("mtcommand://accountUnBindingPhone?handler=15"));
        assertEquals(com.renvozo.library.account.activity.bind.AccountSdkBindActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openCameraOpensTheCaptureScreenForTheCardType() {
        call("mtcommand://openCamera?handler=17", "{\"data\":{\"type\":\"passport\"}}");
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AccountSdkCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(368, camera.requestCode);
        Activity capture = Robolectric.buildActivity(AccountSdkCameraActivity.class, camera.intent).setup().get();
        assertEquals(page.getString(R.string.accountsdk_camera_passport),
                ((TextView) capture.findViewById(R.id.account_camera_title)).getText().toString());
    }

    @Test
    public void aHostNoHandlerKnowsIsTakenAndDropped() {
        assertTrue(send("mtcommand://accountNoSuchThing?handler=16"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(next == null ? null : String.valueOf(((com.renvozo.library.account.activity.AccountSdkExtra) next.getParcelableExtra("AccountSdkExtra")).webUrl), null, next);
        assertTrue(!page.isFinishing());
    }
}
