/*
 * Sets up an Android host process for account-SDK tests and drives the SDK's login screens as a
 * user would. Before each test, startHost puts the Robolectric application into every static slot
 * the SDK and app read. It also reports a connected Wi-Fi network, marks the consent as shown,
 * installs a minimal config and points the session's API host at a local AccountServer. Three
 * @After methods undo the session, the app start's settings and the SIM prefetch state. The
 * helpers build host and login activities, type, tap and agree in dialogs, and poll through await,
 * so each one returns only after the screen has settled.
 */
package account.session;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.content.Context;
import android.telephony.TelephonyManager;
import com.g.gysdk.GYManager;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import account.internal.MobileOperatorUtil;
import account.login.action.LoginSsoState;
import app.init3.AccountInit;
import androidx.recyclerview.widget.RecyclerView;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import account.quicklogin.PrefetcherRegistry;
import account.quicklogin.QuickLoginProvider;
import account.sdk.util.AccountSdkUtils;
import app.aspect.CacheAspect;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.DefaultLoginScene;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

import com.renvozo.library.account.open.DeviceMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;
import android.webkit.ValueCallback;
import androidx.fragment.app.FragmentActivity;
import com.renvozo.webview.core.CommonWebView;
import app.web.bridge.net.WebViewCallbacks;

import com.renvozo.library.account.util.login.LoginSession;

import account.internal.AccountUiClient;
import account.internal.AgreementTextHelper;
import account.login.ui.AccountBaseFragment;
import account.login.action.LoginRouter;
import app.init.AppHolder;
import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;
import app.support.context.AppContextBase;
import standin.account.AccountServer;

/**
 * What the app's start (AppContext, AccountInit) gives the account SDK before a user reaches it: the
 * application in its globals, a config and a connected network; the SDK's host points at the
 * account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountHost {
    /**
     * Created fresh for each test in startHost and stopped in stopHost; its baseUrl becomes the
     * session's API host, and codeFor gives the SMS code it sent to a phone.
     */
    protected AccountServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A chained assignment, so code that reads any of these application slots sees this test's
        // application and not one left over from an earlier test.
        AppContextBase.application = AppContext2.context = AppContext2.AppContext2 = AppHolder.application = AppGlobals.application = app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
        // An active, connected Wi-Fi network info for any code that checks connectivity before it
        // sends a request.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // past the app's consent, which lets the SDK's system-call hooks run
        app.getSharedPreferences("da_inside_temp_shared_name", 0).edit().putBoolean("SHARED_KEY_SHOWED", true).commit();
        // A minimal config with the client id "client"; startApp clears it so that AccountInit can
        // install its own.
        AccountConfig.Builder builder = new AccountConfig.Builder("client", new DeviceMessage(""));
        builder.webConfig = new AccountUiClient(null);
        // Set directly on the shared session, so every test has a config even when it never calls
        // startApp.
        AccountSession.session.config = new AccountConfig(builder, null);
        server = new AccountServer();
        // stopHost sets this back to null, so no later test keeps sending requests to a server
        // that has been stopped.
        AccountSession.session.apiHost = server.baseUrl();
    }

    @After
    public void stopHost() {
        // Logout runs before the server stops, so any request it sends can still be answered.
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        server.stop();
        AccountSession.session.apiHost = null;
    }

    /**
     * The app's start after the user's consent: its AccountInit sets the SDK up as on a phone (config, login
     * methods, agreements), whose init fetches the server's config before the user reaches a login.
     */
    protected void startApp() throws InterruptedException {
        AccountSession.session.config = null; // AccountInit keeps the first config of a process
        AccountSession.loginInProgress = false; // and the init's login-state part runs once a process
        new AccountInit().initSdk(app, AppContext.env);
        // The init's config fetch has finished once its result is saved under operators_after in
        // the initConfig preferences; await polls for that for up to about 20 s.
        await(() -> app.getSharedPreferences("initConfig", 0).contains("operators_after"));
    }

    @After
    public void undoAppStart() {
        // Undoes startApp. The platforms, client ids, agreements and client configs live in
        // statics and singletons that outlive a test, so each goes back to null, and email login
        // goes back to enabled.
        AccountSession.session.platforms = null;
        AccountSession.session.clientIds = null;
        AccountSession.loginInProgress = false;
        AccountSdkUtils.agreementBean = null;
        AccountSdkClientConfigs configs = AccountSdkClientConfigs.getInstance();
        configs.setEnable_email(true);
        configs.setShow_account_cancellation(null);
        configs.setUse_sdk_profile(null);
        configs.setEnable_identity_auth(null);
        configs.setShow_third_party_accounts(null);
        configs.setName(null);
        // Drops any web-login callback and SSO beans a test left behind, so the next test starts
        // without them.
        WebLoginManager.callback = null;
        LoginSsoState.setSsoBeans(null);
        AccountBaseFragment.lastClickTime = 0; // the double-tap guards keep the wall-clock time of a test's last tap
        AgreementTextHelper.lastClickTime = 0;
    }

    /** On a platform list (the half-screen page's or the full screen's), a tap on the platform's row. */
    protected static void tapPlatform(Activity screen, AccountSdkPlatform platform) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Measuring the list and laying it out at 1000 by 2000 makes the RecyclerView bind its
        // view holders, which findViewHolderForAdapterPosition needs; the rows it looks up must
        // fit in that area.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by identity against the platform stored as their tag, and every
            // matching row is clicked.
            if (row.getTag() == platform) {
                row.performClick();
            }
        }
        // Runs the work the click posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Kept so that pageAnswer can read the last script the bridge evaluated on this view.
     */
    protected CommonWebView h5Page;

    /** An H5 page's login call (mt-hogger://loginMeituAccount) with its params, and the login screen it opens. */
    protected ActivityController<AccountSdkLoginScreenActivity> h5Login(String params) {
        FragmentActivity h5 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        h5Page = new CommonWebView(h5);
        h5.setContentView(h5Page);
        h5Page.setMTCommandScriptListener(new WebViewCallbacks());
        // The scheme URL goes through the web view client as if the page had navigated to it; the
        // bridge then asks the page for its params by evaluating script.
        h5Page.getWebViewClient().shouldOverrideUrlLoading(h5Page, "mt-hogger://loginMeituAccount?handler=5");
        ShadowLooper.idleMainLooper();
        // Answering that script's callback with params is how the page's reply reaches the bridge.
        Shadows.shadowOf(h5Page).<ValueCallback<String>>getLastEvaluatedJavascriptCallback().onReceiveValue(params);
        ShadowLooper.idleMainLooper();
        // The bridge starts the login screen from the H5 activity; that intent is taken and built
        // into a fully set-up activity controller.
        return Robolectric.buildActivity(AccountSdkLoginScreenActivity.class, Shadows.shadowOf(h5).getNextStartedActivity()).setup();
    }

    /** The last answer the bridge gave the H5 page. */
    protected String pageAnswer() {
        // String.valueOf turns "no script evaluated yet" into the text "null" instead of failing.
        return String.valueOf(Shadows.shadowOf(h5Page).getLastEvaluatedJavascript());
    }

    /** A China Mobile SIM whose carrier knows its number; the SDK's init fetches its config and prefetches the number. */
    protected void simWithNumber(String number) throws InterruptedException {
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Clears the cached operator so that the new SIM operator is read again.
        MobileOperatorUtil.cachedOperator = null;
        // With no cached answer left, the next query reflects the SIM operator set above.
        CacheAspect.cache.clear(); // the SIM query's cached answer from before the SIM
        GYManager.getInstance().setSimNumber(number);
        // The refresh starts the fetch; await returns once getQuickLoginPhone is non-empty, or
        // after about 20 s.
        AccountSdkConfigurationUtil.refreshConfiguration(app);
        await(() -> !AccountSdkUtils.getQuickLoginPhone(app).isEmpty());
    }

    @After
    public void noSim() {
        // Reverses simWithNumber: no number, the prefetcher state cleared, no operator, and both
        // operator caches emptied, so the next test sees no SIM.
        GYManager.getInstance().setSimNumber(null);
        QuickLoginProvider prefetcher = (QuickLoginProvider) PrefetcherRegistry.getPrefetcher(MobileOperator.CMCC);
        prefetcher.clearState();
        prefetcher.setLastPreLoginTime(-1); // a refused repeat prefetch keeps its start, which drops the next 10 s of prefetches (the next test's)
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("");
        MobileOperatorUtil.cachedOperator = null;
        CacheAspect.cache.clear();
    }

    /**
     * A user's SMS login from the host's AccountSession.login call: the half-screen page, a phone
     * number, the policy dialog's agree, then the code the server sent. Returns the login screen once
     * the account is logged in and remembered (the login's success saves it off the main thread, after the session).
     */
    protected Activity smsLogin(String phone) throws InterruptedException {
        Activity screen = loginScreen(DefaultLoginScene.SMS_LOGIN);
        confirmPhoneByCode(screen, phone);
        // The uid check makes sure the saved history belongs to this login and not to an account
        // remembered earlier.
        await(() -> AccountSession.isLoggedIn() && AccountSdkUtils.getRecentUserHistory() != null
                && AccountSession.getUid().equals(AccountSdkUtils.getRecentUserHistory().getUid()));
        return screen;
    }

    /** The half-screen login page that the host's AccountSession.login call opens for the scene. */
    protected static AccountSdkLoginScreenActivity loginScreen(DefaultLoginScene scene) {
        // AccountSession.login only records a start intent on the host; Robolectric does not
        // launch it, so the next started intent is built into a set-up activity.
        Activity host = hostActivity();
        LoginConfig config = new LoginConfig(UI.HALF_SCREEN);
        config.scene = scene;
        AccountSession.login(host, config);
        return Robolectric.buildActivity(AccountSdkLoginScreenActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** On a screen with the SMS input: the phone, "get code", the policy's agree, then the code the server sent (in the ad page's plain code field where there is no code view). */
    protected void confirmPhoneByCode(Activity screen, String phone) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
        screen.findViewById(R.id.btn_login_get_sms).performClick();
        // Runs what the "get code" click posted before looking for the policy dialog.
        ShadowLooper.idleMainLooper();
        agreeIfAsked();
        // A code from the server and the code field may both appear only after background work, so
        // it waits for both.
        await(() -> server.codeFor(phone) != null && codeField(screen) != null);
        codeField(screen).setText(server.codeFor(phone));
    }

    /**
     * Prefers the EditText inside an AccountVerifyCodeView anywhere in the window and falls back
     * to et_input_code; it gives null if the screen has neither.
     */
    private static EditText codeField(Activity screen) {
        View codeView = find(screen.getWindow().getDecorView(), AccountVerifyCodeView.class);
        return codeView != null ? ((AccountVerifyCodeView) codeView).getEditText() : screen.findViewById(R.id.et_input_code);
    }

    /** Agrees in the policy dialog when the SDK asks (it asks until the user has agreed once). */
    protected static void agreeIfAsked() {
        // Looks only at the newest dialog, and taps it only while it is showing and has an agree
        // button, so other dialogs are left alone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null) {
            dialog.findViewById(R.id.tv_agree).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first search. It returns view itself if view is of the type, otherwise the first match
     * among its descendants in child order, otherwise null; the loop condition stops descending as
     * soon as view itself matches.
     */
    protected static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    /** The half-screen login page as LoginRouter opens it from a host screen. */
    protected static AccountSdkLoginScreenActivity loginPage(int page) {
        Activity host = hostActivity();
        // page is passed straight through to LoginRouter. Unlike loginScreen, this also idles the
        // looper after setup, so the page's first posted work has run.
        LoginRouter.startLoginActivity(host, page, null, new LoginSession(UI.HALF_SCREEN));
        AccountSdkLoginScreenActivity screen = Robolectric.buildActivity(AccountSdkLoginScreenActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * A bare, fully set-up Activity that only serves as the caller that starts the login screens.
     */
    protected static Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main looper and the SDK's background requests run until the condition holds. */
    protected static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds, each idling the main looper and then sleeping 50 ms so background
        // threads can progress, about 20 s in all. When time runs out it returns without failing,
        // so the failure shows in the caller's next step. The last idle runs the work posted
        // during the final round.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
