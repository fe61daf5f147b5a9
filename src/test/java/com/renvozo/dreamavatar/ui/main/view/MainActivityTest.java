/*
 * Drives MainActivity under Robolectric against a WonderServerStub started once for the class, and
 * checks the card list, a card's link, the settings icon's guard against repeat taps, a restore
 * from saved state, and how logins and logouts reach UserSession and AppGlobals. open() points
 * ServerUrls.apiUrl at that server before every build, and cards() runs the main looper until the
 * list has items, so a test that reads cards goes through both. The analytics test resets process
 * state itself and talks to a TeemoServer, and @After resets analytics again so no client or GID
 * carries over to the next test.
 */
package com.renvozo.dreamavatar.ui.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.daactor.ui.web.DaWebActivity;
import com.renvozo.dreamavatar.ExitTrap;
import com.renvozo.dreamavatar.ProvidersFirstRunner;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.ui.splash.view.TransferActivity;
import com.renvozo.dreamavatar.ui.setting.view.SettingHomeActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountUserBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import account.login.action.LoginSuccessAction;
import account.sdk.util.AccountSdkUtils;
import account.session.AccountHost;
import account.session.AccountSession;
import androidx.lifecycle.Observer;
import app.account.event.AccountLiveEvent;
import com.renvozo.library.account.common.enums.SceneType;
import java.util.ArrayList;
import java.util.List;
import account.webbridge.scheme.ExitAccountHandler;
import analytics.context.SdkContext;
import analytics.core.AnalyticsReset;
import app.core.env.config.ServerUrls;
import app.gid.request.GidHelper;
import app.sdk.core.AppGlobals;
import app.session.UserSession;
import standin.analytics.TeemoServer;
import wonderstub.WonderServerStub;

/** The home screen: cards from the app's server, a card's link, the settings icon and the account events. */
@RunWith(ProvidersFirstRunner.class)
public class MainActivityTest extends AccountHost {
    // The app's API service keeps the base URL of its first use, so the stand-in is not stopped.
    private static WonderServerStub wonder;

    /**
     * Runs once before any test, so every test shares one server and its default data, and open()
     * reads its base URL each time.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        wonder = WonderServerStub.start(WonderServerStub.DEFAULT_DATA);
    }

    /**
     * Sets the base URL before building so the activity's first request goes to the class's
     * server; setup() takes the activity through create, start and resume.
     */
    private static ActivityController<MainActivity> open() {
        ServerUrls.apiUrl = wonder.baseUrl();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 20 ms between checks,
     * because the adapter fills only after the server's reply has been handled on that looper. It
     * returns the list even if it is still empty at the deadline, which leaves the failure to the
     * caller's assertions.
     */
    private static RecyclerView cards(MainActivity home) throws InterruptedException {
        RecyclerView cards = home.findViewById(R.id.mRvMain);
        long end = System.currentTimeMillis() + 10_000;
        while (cards.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs any layout posted with the final items, so view holders for adapter
        // positions can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return cards;
    }

    @After
    public void stopAnalytics() {
        // Puts analytics back into a fresh-process state after every test, so a client or GID made
        // by one test cannot change the next.
        AnalyticsReset.freshProcess();
    }

    @Test
    public void theHomeShowsTheSloganAndTheServersCards() throws Exception {
        RecyclerView cards = cards(open().get());
        // the slogan, the data file's two cards and its coming-soon item
        assertEquals(4, cards.getAdapter().getItemCount());
        // Position 1 is the first of the server's cards, after the slogan, and its title comes
        // from the data file.
        assertEquals("AI 数字人", ((android.widget.TextView) cards.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aCardsButtonFollowsItsLink() throws Exception {
        MainActivity home = open().get();
        cards(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_btn).performClick();
        // getNextStartedActivity returns the intent the click started without running that
        // activity, so the test reads the target class and the PageUrl extra directly.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(DaWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/studio/actor", page.getStringExtra("PageUrl"));
    }

    /**
     * Polls the condition every 50 ms, idling the main looper each time, until it holds or the
     * time runs out. It never fails on a timeout, so callers assert the condition afterwards; the
     * one-argument await used below belongs to AccountHost.
     */
    private static void await(long millis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String uploaded(TeemoServer teemo) {
        // Joins every upload body the analytics server has received into one string. ISO-8859-1
        // maps each byte to exactly one char, so ASCII event names can be found with contains even
        // inside binary payloads.
        return teemo.uploads.stream().map(b -> new String(b, StandardCharsets.ISO_8859_1)).collect(Collectors.joining());
    }

    /** After consent the app's start runs the analytics, which gets the GID and uploads the home's events. */
    @Test
    public void theHomesEventsAreUploadedAndTheGidFetched() throws Exception {
        // a fresh process: no analytics client and no GID yet (once an earlier test's start has had its GID answer)
        await(30_000, () -> !GidHelper.refreshing);
        AnalyticsReset.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The analytics server is built with the app's analytics password from resources, and
        // serverHost sends the SDK's traffic to it.
        TeemoServer teemo = new TeemoServer(app.getString(R.string.teemo_app_password));
        SdkContext.serverHost = teemo.url("");
        ActivityController<MainActivity> controller = null;
        try {
            // Marks the consent prompt as already shown, so the application start below goes on to
            // start analytics.
            app.getSharedPreferences("da_inside_temp_shared_name", 0).edit().putBoolean("SHARED_KEY_SHOWED", true).commit();
            // Runs the application's start again after the reset, so analytics initialises from
            // nothing in this process.
            app.onCreate();
            // the GID service's id reaches the app and is kept; the start's events are sent at once
            await(30_000, () -> teemo.issuedGids.containsKey(UserSession.token) && !teemo.uploads.isEmpty());
            // Time of the first upload; the one-minute wait below is measured from it.
            long firstUpload = System.currentTimeMillis();
            assertTrue(teemo.issuedGids.containsKey(UserSession.token));
            // UserSession.token must be a GID the server issued, and the account SDK must report
            // that same GID.
            assertEquals(UserSession.token, AccountSdkUtils.getGid());

            controller = open();
            MainActivity home = controller.get();
            cards(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_btn).performClick();
            // later events are sent with the first one recorded a minute after the last upload
            await(62_000, () -> System.currentTimeMillis() > firstUpload + 61_000);
            // The settings tap comes after that minute, so the wait below needs a new upload that
            // carries its event.
            home.findViewById(R.id.mIvSetting).performClick();
            await(30_000, () -> uploaded(teemo).contains("wonder_project_firstpage_setting_click"));
            String uploaded = uploaded(teemo);
            assertTrue(uploaded, uploaded.contains("wonder_project_firstpage_setting_click"));
            // The show and card-click events recorded before the minute must also be among the
            // uploads by now.
            assertTrue(uploaded.contains("wonder_project_firstpage_show"));
            assertTrue(uploaded.contains("wonder_project_firstpage_actor_click"));
        } finally {
            // the home stops, as the last screen, which ends the SDK's session of this process
            if (controller != null) controller.pause().stop().destroy();
            // Stopped in finally, so a failed assertion still frees the server.
            teemo.stop();
        }
    }

    @Test
    public void theSettingsIconOpensTheSettings() {
        MainActivity home = open().get();
        home.findViewById(R.id.mIvSetting).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the null checked after
        // the second tap means that tap started nothing.
        assertEquals(SettingHomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a second tap within a second is dropped
        home.findViewById(R.id.mIvSetting).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aHomeRestoredFromSavedStateRestartsAtTheSplash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // A non-null Bundle makes this create a restore. The restore is expected to end with exit
        // status 0, as reported by ExitTrap.run, and to have started TransferActivity first.
        Integer status = ExitTrap.run(() -> controller.create(new android.os.Bundle()));
        assertEquals(Integer.valueOf(0), status);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoginSavesTheUsersSessionAndALogoutClearsIt() {
        ActivityController<MainActivity> controller = open();
        MainActivity home = controller.get();
        AccountUserBean user = new AccountUserBean();
        user.setId(4242L);
        AccountSdkLoginSuccessBean login = new AccountSdkLoginSuccessBean();
        login.setAccess_token("token-4242");
        // expires_at is in seconds since the epoch, one hour ahead.
        login.setExpires_at(System.currentTimeMillis() / 1000 + 3600);
        login.setUser(user);
        // After the main looper runs, the home must have stored the user id as a string in
        // UserSession and the access token in AppGlobals.
        LoginSuccessAction.loginSuccess(home, "phone", login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4242", UserSession.userId);
        assertEquals("token-4242", AppGlobals.token);

        // The logout arrives as the web bridge's exitAccount command, and both values are cleared
        // to empty strings, not null.
        new ExitAccountHandler().handle(Uri.parse("mtcommand://exitAccount"), home, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserSession.userId);
        assertEquals("", AppGlobals.token);
        controller.destroy();
    }

    @Test
    public void anH5LoginIsAnsweredWithCode0AndALaterLogoutStillReachesTheHome() throws Exception {
        ActivityController<MainActivity> home = open();
        List<Integer> events = new ArrayList<>();
        Observer<AccountLiveEvent> observer = event -> events.add(event.eventId);
        try {
            // A half-screen login asked for by an H5 page and finished by phone code; the page's
            // answer must carry handler 5 and code 0.
            confirmPhoneByCode(h5Login("{\"type\":\"half\"}").get(), "13800001414");
            await(() -> pageAnswer().contains("\"code\":0"));
            assertTrue(pageAnswer(), pageAnswer().contains("\"handler\":\"5\"") && pageAnswer().contains("\"code\":0"));
            assertEquals(AccountSession.getUid(), UserSession.userId); // the home saved the login

            // Observed only after the login, so the list holds the logout's events, and the last
            // one's id must be 13.
            AccountSession.eventDispatcher.observeForever(observer);
            AccountSession.logout(0, SceneType.FULL_SCREEN, null);
            assertEquals(13, (int) events.get(events.size() - 1));
            assertEquals("", UserSession.userId);
        } finally {
            // observeForever keeps the observer until it is removed, so without this it would go
            // on seeing later tests' events.
            AccountSession.eventDispatcher.removeObserver(observer);
            home.destroy();
        }
    }
}
