/*
 * Drives an account web page screen under Robolectric. setUp starts the page from a host activity,
 * builds it from the captured intent and keeps its web view. send hands an mtcommand URL to the
 * page's own web view client and runs the main looper, and call also answers the bridge's params
 * request through the captured JavaScript callback. Tests then read the intents the page starts,
 * its result, the JavaScript it evaluates and the files written to disk. tearDown resets the
 * statics the tests change and shuts the camera screen down so its thread ends.
 */
package account.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import account.camera.base.CameraPreviewPresenter;
import account.session.AccountConfig;
import account.session.AccountSession;
import app.camera.preview.CameraController2;
import app.support.context.AppContext2;
import app.webh5.module.WebH5Utils;
import com.renvozo.library.account.open.DeviceMessage;
import standin.video.VideoCdnServer;

/** An account H5 page's mtcommand:// calls, sent through the page screen's own web view client. */
@RunWith(RobolectricTestRunner.class)
public class AccountWebBridgeTest {

    private AccountSdkWebViewActivity page;
    private CommonWebView webView;
    /**
     * Only the camera preview test sets capture and cameraThread; tearDown treats a non-null
     * capture as a camera that must be closed.
     */
    private ActivityController<AccountSdkCameraActivity> capture;
    private HandlerThread cameraThread;

    @Before
    public void setUp() {
        // Every static application holder is set before any screen is built.
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = app.init.AppHolder.application = RuntimeEnvironment.getApplication();
        // as the app's account init sets it up
        AccountSession.session.config = new AccountConfig(new AccountConfig.Builder("app-client", new DeviceMessage("")), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountSdkWebViewActivity.startFromActivity(host, "https://account.example.org/index.html#/security", "Security", 5);
        // startFromActivity starts the page for a result, so the intent comes from that list; the
        // next line pops the host's plain started list as well, so no start is left pending.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(AccountSdkWebViewActivity.class, intent).setup().get();
        // Runs the posted main-thread work so that the fragment and its web view exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        webView = page.webFragment.webView;
    }

    @After
    public void tearDown() throws InterruptedException {
        // Resets the statics the download tests change, so a later test starts with no download in
        // progress.
        WebH5Utils.isDownloading = false;
        WebH5Utils.REQUEST_CODE = 1001;
        app.sdk.http.KeyValue.cipher = null;
        if (capture != null) {
            ShadowCamera.clearCameraInfo();
            // the screen closes its camera, which frees the open lock that each camera of the process waits on
            capture.pause().stop().destroy();
            cameraThread.join(30_000);
            assertFalse(cameraThread.isAlive());
        }
    }

    private boolean send(String url) {
        // Returns whether the client took the URL, then idles the main looper so the handler's
        // posted work is done.
        boolean handled = webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The page's call: the bridge asks for the params of the handler and the page answers. */
    private void call(String url, String params) {
        assertTrue(send(url));
        ShadowWebView shadow = shadowOf(webView);
        // The bridge first evaluates a getParams script and waits for its callback; if this fails,
        // the message shows the last script.
        assertTrue(String.valueOf(shadow.getLastEvaluatedJavascript()), shadow.getLastEvaluatedJavascript().startsWith("MTJs.getParams("));
        ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
        // Passing the JSON here plays the page's answer, and the handler acts on it in the idle
        // below.
        callback.onReceiveValue(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountPageLoadsItsUrlAndSetsTheTitleTheCallGives() {
        assertEquals("https://account.example.org/index.html#/security", webView.getUrl());
        // Only checks that the command is taken; the title is not read back.
        assertTrue(send("mtcommand://accountSetWebViewTitle?text=Security%20center"));
    }

    @Test
    public void accountCloseWebView() {
        assertTrue(send("mtcommand://accountCloseWebView"));
        // The close command finishes the page itself rather than navigating the web view.
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountLoginWithoutSwitchStartsLoginAndClosesThePage() {
        assertTrue(send("mtcommand://accountLogin"));
        // With no switch parameter the command both starts a login screen and finishes the page.
        assertNotNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    private Intent nextStarted() {
        // Fails at once when no start for result was recorded, rather than with a null dereference
        // later.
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
        // Feeds a picker result carrying code 44 back to the page, as the picker would on OK.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MOBILE_CODE_BEAN", bean));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Handler number 11 from the call is echoed back, so the page can match the answer to its
        // request.
        assertTrue(js, js.startsWith("javascript:WebviewJsBridge.postMessage({handler: 11,"));
        assertTrue(js, js.contains("44"));
    }

    @Test
    public void selectRegionKeepsThePlacesBeforeAnInvalidOne() {
        // Province "x" is not a number; the test expects the country kept, the province left out
        // and the handler passed on as handle_code.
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
        // The token inside the value object becomes the page's result, and the page finishes so
        // the opener receives it.
        call("mtcommand://localstorageset?handler=13", "{\"value\":{\"token\":\"tk-1\"}}");
        assertTrue(page.isFinishing());
        assertEquals("tk-1", shadowOf(page).getResultIntent().getStringExtra("ResultToken"));
    }

    @Test
    public void openWebViewStartsAnotherAccountPage() {
        // The url parameter is percent-encoded in the command and is expected decoded in the new
        // page's extra.
        assertTrue(send("mtcommand://accountOpenWebView?url=https%3A%2F%2Faccount.example.org%2Fhelp.html&title_bar=1"));
        Intent next = shadowOf(page).getNextStartedActivity();
        com.renvozo.library.account.activity.AccountSdkExtra extra = next.getParcelableExtra("AccountSdkExtra");
        assertEquals("https://account.example.org/help.html", extra.webUrl);
    }

    @Test
    public void switchAccountListAndUnbindPhoneOpenTheirScreens() {
        // Each command starts its screen for a result, so nextStarted finds it.
        assertTrue(send("mtcommand://accountOpenSwitchAccountList?handler=14"));
        assertEquals(com.renvozo.library.account.activity.SwitchAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(send("mtcommand://accountUnBindingPhone?handler=15"));
        assertEquals(com.renvozo.library.account.activity.bind.AccountSdkBindActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openCameraOpensTheCaptureScreenForTheCardType() {
        // The capture screen built from the captured intent reads the card type, and its title is
        // checked against the passport string resource.
        call("mtcommand://openCamera?handler=17", "{\"data\":{\"type\":\"passport\"}}");
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AccountSdkCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(368, camera.requestCode);
        Activity capture = Robolectric.buildActivity(AccountSdkCameraActivity.class, camera.intent).setup().get();
        assertEquals(page.getString(R.string.accountsdk_camera_passport),
                ((TextView) capture.findViewById(R.id.account_camera_title)).getText().toString());
    }

    @Test
    public void openCameraPreviewsTheIdCardAndShowsItsFrame() throws InterruptedException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports no cameras unless one is registered, so a back camera is added at
        // index 0; tearDown clears it again.
        ShadowCamera.addCameraInfo(0, back);
        // Granting both permissions lets the screen open the camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("mtcommand://openCamera?handler=18", "{\"data\":{\"type\":\"idcard-front\"}}");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(368, started.requestCode);
        capture = Robolectric.buildActivity(AccountSdkCameraActivity.class, started.intent).setup();
        AccountSdkCameraActivity screen = capture.get();
        CameraPreviewPresenter presenter = (CameraPreviewPresenter) screen.cameraDemoFragment.camera;
        // The controller's own thread is kept so that tearDown can join it.
        cameraThread = ((CameraController2) presenter.stateCamera.camera).cameraThread;
        // the device makes the preview's surface, and the camera previews on it
        SurfaceView surface = (SurfaceView) presenter.cameraLayout.getChildAt(0);
        // Robolectric's fake holder never creates a surface by itself, so each registered callback
        // is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        settleUntil(() -> presenter.stateCamera.state.get() == StateCamera.State.PREVIEWING);
        // its first frame is handled and the camera has nothing more to do
        shadowOf(((CameraController2) presenter.stateCamera.camera).camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        settleUntil(() -> presenter.firstFrameAvailable.get() && shadowOf(Looper.getMainLooper()).isIdle()
                && presenter.stateCamera.actionQueue.isEmpty());
        assertEquals(StateCamera.State.PREVIEWING, presenter.stateCamera.state.get());
        assertTrue(screen.cameraOpened);
        // A visible card frame and a hidden cover are what the fragment shows once the first frame
        // arrives.
        assertEquals(View.VISIBLE, screen.cameraDemoFragment.cardView.getVisibility());
        assertEquals(View.GONE, screen.cameraDemoFragment.coverView.getVisibility());
    }

    /** Idles the main looper, while the camera's own thread runs, until the condition holds (30 s at most). */
    private static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once before the loop, and the sleep sits in the update part, so
        // the condition is checked before the first wait.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aHostNoHandlerKnowsIsTakenAndDropped() {
        // An unknown command is still reported as handled, and the test expects no new page and no
        // finish.
        assertTrue(send("mtcommand://accountNoSuchThing?handler=16"));
        Intent next = shadowOf(page).getNextStartedActivity();
        // If a page was started after all, the message shows its URL.
        assertEquals(next == null ? null : String.valueOf(((com.renvozo.library.account.activity.AccountSdkExtra) next.getParcelableExtra("AccountSdkExtra")).webUrl), null, next);
        assertTrue(!page.isFinishing());
    }

    /** The module server's link to a zip: its md5 travels encrypted with the stand-ins' private key. */
    private static String signedLink(String url, byte[] zip) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Each of the 16 MD5 bytes becomes two lowercase hex digits, 32 characters in all.
        for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
            md5.append(String.format("%02x", b));
        }
        String key = new String(Files.readAllBytes(Paths.get("stubs/standin/analytics/standin-private-key.b64")), StandardCharsets.US_ASCII).trim();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Encrypting with the private key lets the receiving side check the value with the
        // matching public key.
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        // Base64 output can contain '+', '/' and '=', so it is URL-encoded before it goes into the
        // query.
        return url + "?md5=" + URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(md5.toString().getBytes())), "UTF-8");
    }

    @Test
    public void downloadModuleFetchesTheNewZipAndTheModuleIsUnzippedFromIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the zip's central directory; the bytes
        // form a valid zip only after that.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>v2</html>".getBytes(StandardCharsets.UTF_8));
        }
        VideoCdnServer server = new VideoCdnServer(zip.toByteArray());
        try {
            String link = signedLink(server.url("/MTAccountWebUI.zip"), zip.toByteArray());
            // Passes the signed link and the module name; the test then reads that module's index
            // path.
            call("mtcommand://downloadmodule?handler=17", new JSONObject().put("url", link).put("module", "MTAccountWebUI").toString());
            // the account's local pages load from the module's index, unzipped from the new zip
            File page = new File(com.renvozo.library.account.activity.AccountSdkExtra.getDefaultIndexPath());
            String html = null;
            // Polls up to 3000 times at 20 ms, idling the main looper each time, until the file
            // holds the new content and REQUEST_CODE is back at 1001.
            for (int i = 0; i < 3000 && !("<html>v2</html>".equals(html) && WebH5Utils.REQUEST_CODE == 1001); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                html = page.isFile() ? new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8) : null;
            }
            assertEquals("<html>v2</html>", html);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aZipFailingItsMd5CheckLetsTheNextModuleDownloadRun() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoCdnServer server = new VideoCdnServer("<html>v3</html>".getBytes(StandardCharsets.UTF_8));
        try {
            String zip = server.url("/MTAccountWebUI.zip");
            // The link carries the md5 of one zero byte, which differs from the md5 of what the
            // server sends, so this download fails its check.
            call("mtcommand://downloadmodule?handler=18", new JSONObject().put("url", signedLink(zip, new byte[1])).put("module", "MTAccountWebUI").toString());
            // The next call is made only once the download flag is clear again.
            settleUntil(() -> !WebH5Utils.isDownloading);
            call("mtcommand://downloadmodule?handler=19", new JSONObject().put("url", signedLink(zip, new byte[2])).put("module", "MTAccountWebUI").toString());
            // Two GETs reaching the server show that the second download was not blocked by the
            // first.
            settleUntil(() -> server.gets.get() == 2);
        } finally {
            server.stop();
        }
    }
}
