package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import account.sdk.util.AccountSdkUtils;
import analytics.context.SdkContext;
import app.common.CommonUtilKt;
import app.event.assembler.EventDataAssembler;
import app.gid.request.GidHelper;
import app.gid.request.GidStatus;
import app.oaid.OaIdManager;
import app.support.context.AppContext2;
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import standin.analytics.TeemoServer;

/**
 * The analytics SDK started as AnalyticsInit starts it (a MainClient over the app's Config), its
 * collector and GID service answered by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainClientTest {

    private TeemoServer server;
    private MainClient client;
    private final List<String> gids = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        // an earlier test's app start may still be asking for its GID
        waitFor(() -> !GidHelper.refreshing);
        server = new TeemoServer("standin-app-password");
        // A fresh process: no gid stored, cached, asked for or failed yet.
        AnalyticsReset.freshProcess();
        Config config = new Config(RuntimeEnvironment.getApplication());
        // AnalyticsInit: debuggable outside the online environment, the app listens for gid changes.
        config.debuggable = true;
        config.holder = new ServiceHolder.DefaultServiceHolder();
        config.listener = (id, status) -> gids.add(id + "/" + status);
        ActivityTaskProvider.i.sessionState.rowId = 0;
        client = new MainClient(config);
        // Ready once the start has restored the process's session row, which events are filed under.
        waitFor(() -> ActivityTaskProvider.i.sessionState.rowId > 0);
        client.core.serverConfig.plainUrl = server.url("/plain");
        client.core.serverConfig.gidUrl = server.url("/gid/update");
    }

    @After
    public void tearDown() {
        server.stop();
        BaseAnalytics.instance = null;
        SdkContext.instance = null;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The started SDK gets a GID from the server and hands it to the app's listener. */
    @Test
    public void startedSdkFetchesTheGidAndTellsTheApp() throws Exception {
        AccountSdkUtils.getGid();
        waitFor(() -> !gids.isEmpty());

        assertEquals(1, server.issuedGids.size());
        String gid = server.issuedGids.keySet().iterator().next();
        assertEquals(gid + "/1", gids.get(0));
        assertEquals(gid, AccountSdkUtils.getGid());
    }

    /** A later refresh sends the stored gid back as the old one, and the server keeps it. */
    @Test
    public void aLaterRefreshSendsTheStoredGid() throws Exception {
        AccountSdkUtils.getGid();
        waitFor(() -> !gids.isEmpty() && !GidHelper.refreshing);
        String gid = server.issuedGids.keySet().iterator().next();

        Thread.sleep(1100);
        AccountSdkUtils.getGid();
        waitFor(() -> server.gidRequests.size() == 2 && !GidHelper.refreshing);
        assertEquals(gid, server.gidRequests.get(1).optString("gid"));
        assertEquals(1, server.issuedGids.size());
    }

    /** An unreachable gid server counts a failure and tells the app nothing; the app's next ask is not sent at once. */
    @Test
    public void aFailedGidFetchIsCountedAndNotRepeatedAtOnce() throws Exception {
        client.core.serverConfig.gidUrl = "http://127.0.0.1:9/gid/update";
        AccountSdkUtils.getGid();
        waitFor(() -> GidStatus.getInstance().failCount == 1 && !GidHelper.refreshing);
        assertEquals(1, GidStatus.getInstance().failCount);

        client.core.serverConfig.gidUrl = server.url("/gid/update");
        Thread.sleep(1100);
        AccountSdkUtils.getGid();
        Thread.sleep(500);
        assertTrue(server.gidRequests.isEmpty());
        assertTrue(gids.isEmpty());
    }

    /** A vendor OAID service that refuses the bind makes the OAID lookup give up, not wait for it forever. */
    @Test
    public void anUnbindableOaidServiceIsNotWaitedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService"));
        boolean[] connected = {true};
        Thread lookup = new Thread(() -> connected[0] = new OaIdManager.SamsungIdProvider().connect(app));
        lookup.setDaemon(true);
        lookup.start();
        lookup.join(10_000);
        assertFalse(lookup.isAlive());
        assertFalse(connected[0]);
    }

    private static int storedEvents(String where) {
        Uri events = Uri.parse("content://com.renvozo.dreamavatar.analytics.EventDbProvider/events");
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(events, null, where, null, null)) {
            return cursor.getCount();
        }
    }

    /** The app's last screen stopping ends the session with an app_end event. */
    @Test
    public void theLastScreenStoppingEndsTheSession() throws Exception {
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(1, storedEvents("event_id='app_end'"));
    }

    /** An app event is kept in the event provider, uploaded to the collector, then dropped. */
    @Test
    public void trackedEventsAreStoredAndUploaded() throws Exception {
        AppContext2.application = RuntimeEnvironment.getApplication();
        CommonUtilKt.trackEvent("wonder_home_click");
        waitFor(() -> !server.uploads.isEmpty());

        String upload = new String(server.uploads.get(0), StandardCharsets.ISO_8859_1);
        assertTrue(upload, upload.contains("wonder_home_click"));
        waitFor(() -> storedEvents(null) == 0);
        assertEquals(0, storedEvents(null));
    }

    /** A stored event whose record can't be built (its session gone, none left, as after the first upgrade) is neither sent nor dropped. */
    @Test
    public void anEventWhoseRecordFailsIsNeitherSentNorDropped() throws Exception {
        SQLiteDatabase db = EventContentProvider.instance.dbHelper.getDatabase();
        db.execSQL("delete from sessions");
        db.execSQL("insert into events (event_id, event_type, session_id) values (?, ?, ?)", new Object[] {"wonder_home_click", 1, 7});
        EventDataAssembler assembler = new EventDataAssembler(0, SdkContext.getInstance());
        assertNull(assembler.buildOnceData());
        assembler.buildOnceData();
        assertEquals(1, storedEvents("event_id='wonder_home_click'"));
    }

    /** The zipper provider bridges the gid in-app, and only a holder of its permission switches debug upload. */
    @Test
    public void zipperProviderBridgesTheGidAndGuardsTheDebugSwitch() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String zipper = "content://com.renvozo.dreamavatar.analytics.zipper/";
        ContentValues on = new ContentValues();
        on.put("", true);
        assertEquals(0, resolver.update(Uri.parse(zipper + "debug_switch"), on, null, null));
        assertFalse(client.core.isServerDebug());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.renvozo.dreamavatar.analytics.zipper");
        assertEquals(1, resolver.update(Uri.parse(zipper + "debug_switch"), on, null, null));
        assertTrue(client.core.isServerDebug());

        try (Cursor cursor = resolver.query(Uri.parse(zipper + "internal_bridge/405"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("6.2.1", cursor.getString(0));
        }
    }
}
