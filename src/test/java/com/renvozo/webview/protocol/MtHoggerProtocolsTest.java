package com.renvozo.webview.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;

import app.support.context.AppContext2;
import app.web.bridge.net.WebViewCallbacks;
import android.app.Activity;
import android.net.Uri;
import org.robolectric.shadows.ShadowActivity;

import org.junit.Before;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The page's mt-hogger:// calls, sent through the web view's own client as the page sends them. */
@RunWith(RobolectricTestRunner.class)
public class MtHoggerProtocolsTest {

    private FragmentActivity activity;
    private CommonWebView webView;

    @Before
    public void setUp() {
        // AppContext2.application is set before the web view is built, so the bridge can find the
        // application.
        AppContext2.application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new CommonWebView(activity);
        activity.setContentView(webView);
        // The callbacks listener and enabled evaluation route the bridge's scripts through
        // evaluateJavascript, which the ShadowWebView records along with their callbacks.
        webView.setMTCommandScriptListener(new WebViewCallbacks());
        webView.setEvaluateJavascriptEnable(true);
        webView.loadUrl("https://h5.example.org/page.html");
    }

    /** Sends the page's URL through the web view's client; true when the bridge took it. */
    private boolean send(String url) {
        // Idling after the client's decision runs whatever the bridge posted, usually its params
        // request or its reply.
        boolean handled = webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Plays the page: answers the bridge's MTJs.getParams(handler) call with these params. */
    @SuppressWarnings("unchecked")
    private void answerParams(String json) {
        ShadowWebView shadow = shadowOf(webView);
        // The last script must be the params request. Otherwise the callback would belong to some
        // other evaluation, so the test fails here and shows the actual script.
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().startsWith("MTJs.getParams("));
        ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page's call with its params: the bridge asks MTJs.getParams and the page answers. */
    private String call(String url, String params) {
        assertTrue(send(url));
        // A protocol that replies without asking for params has already left its reply as the last
        // script. In that case params are never sent, and the reply is returned as it is.
        if (lastScript() != null && lastScript().startsWith("MTJs.getParams(")) {
            answerParams(params);
        }
        return lastScript();
    }

    private static void assertReply(String js, String handler, String... parts) {
        // The reply must start with the handler key and the given id. A reply with other keys
        // before the handler fails here, even if it has the right content.
        assertTrue(js, js.startsWith("javascript:MTJs.postMessage({\"handler\":\"" + handler + "\""));
        for (String part : parts) {
            assertTrue(js, js.contains(part));
        }
    }

    private Fragment shown(String tag) {
        // The bridge commits dialog fragments asynchronously, and without flushing them first
        // findFragmentByTag would not find them.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void getSystemInfo() {
        String js = call("mt-hogger://getSystemInfo?handler=3", "{}");
        // The system info reply must carry screen width, pixel ratio and model next to code 0.
        assertReply(js, "3", "\"code\":0", "\"screenWidth\":", "\"pixelRatio\":", "\"model\":");
    }

    @Test
    public void setEnableDebug() {
        assertReply(call("mt-hogger://setEnableDebug?handler=4", "{\"enableDebug\":true}"), "4",
                "\"response\":{\"enableDebug\":true}");
    }

    @Test
    public void showToastAndHideToast() {
        assertReply(call("mt-hogger://showToast?handler=5", "{\"title\":\"Saved\",\"duration\":5000}"), "5",
                "\"code\":0", "\"title\":\"Saved\"");
        // ToastProtocol keeps the shown toast in a static holder. Both the holder and its referent
        // must be set while the toast is up.
        assertNotNull(ToastProtocol.currentToast);
        assertNotNull(ToastProtocol.currentToast.get());
        assertReply(call("mt-hogger://hideToast?handler=6", "{}"), "6", "\"code\":0");
    }

    @Test
    public void showModalConfirm() {
        call("mt-hogger://showModal?handler=7", "{\"title\":\"Leave?\",\"content\":\"Unsaved\",\"showCancel\":true}");
        // The bridge shows its modal as a DialogFragment tagged "showModal".
        DialogFragment modal = (DialogFragment) shown("showModal");
        assertNotNull(modal);
        View confirm = modal.getDialog().findViewById(com.renvozo.dreamavatar.R.id.tv_confirm);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping confirm posts a reply to handler 7 with confirm true and cancel false.
        assertReply(lastScript(), "7", "\"confirm\":true", "\"cancel\":false");
    }

    @Test
    public void showModalWithAWebColourKeepsTheDefaultColour() {
        call("mt-hogger://showModal?handler=93", "{\"title\":\"Leave?\",\"confirmColor\":\"rgba(0,0,0,0.5)\",\"maskColor\":\"rgba(0,0,0,0.5)\"}");
        DialogFragment modal = (DialogFragment) shown("showModal");
        android.widget.TextView confirm = modal.getDialog().findViewById(com.renvozo.dreamavatar.R.id.tv_confirm);
        // The confirm text keeps #576B95 when the page passes an rgba() colour, a form
        // Color.parseColor does not accept.
        assertEquals(android.graphics.Color.parseColor("#576B95"), confirm.getCurrentTextColor());
    }

    @Test
    public void showLoadingAndHideLoading() {
        assertReply(call("mt-hogger://showLoading?handler=8", "{\"title\":\"Wait\"}"), "8", "\"code\":0");
        // Loading may appear as a popup window or as a dialog, each held in a static reference.
        // Either counts as shown.
        PopupWindow loading = LoadingProtocol.popupWindow == null ? null : LoadingProtocol.popupWindow.get();
        boolean dialogShown = LoadingProtocol.loadingDialog != null && LoadingProtocol.loadingDialog.get() != null;
        assertTrue(dialogShown || (loading != null && loading.isShowing()));
        assertReply(call("mt-hogger://hideLoading?handler=9", "{}"), "9", "\"code\":0");
        // Hiding must clear both static references, not just dismiss what they held.
        assertTrue(LoadingProtocol.popupWindow == null && LoadingProtocol.loadingDialog == null);
    }

    @Test
    public void setNavigationBarTitle() {
        assertReply(call("mt-hogger://setNavigationBarTitle?handler=10", "{\"title\":\"Hello\"}"), "10",
                "\"code\":0", "\"params\":{\"title\":\"Hello\"}");
    }

    @Test
    public void updateAppOpensTheMarket() {
        assertReply(call("mt-hogger://updateApp?handler=11", "{\"title\":\"New\",\"content\":\"v2\"}"), "11", "\"code\":0");
        DialogFragment dialog = (DialogFragment) shown("UpdateDialogFragment");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(com.renvozo.dreamavatar.R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the update dialog starts an activity whose data URI names this app's package.
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(market);
        assertTrue(String.valueOf(market.getData()), String.valueOf(market.getData()).contains(activity.getPackageName()));
    }

    @Test
    public void showNavigationBarLoading() {
        assertReply(call("mt-hogger://showNavigationBarLoading?handler=12", "{}"), "12", "\"code\":0");
        assertReply(call("mt-hogger://hideNavigationBarLoading?handler=13", "{}"), "13", "\"code\":0");
    }

    @Test
    public void getAppInfo() {
        assertReply(call("mt-hogger://getAppInfo?handler=14", "{}"), "14",
                "\"code\":0", "\"language\":\"en\"", "\"equipment\":");
    }

    @Test
    public void getAppInstalled() {
        // The app's own package is installed under Robolectric, and a made-up package is not.
        assertReply(call("mt-hogger://getAppInstalled?handler=15", "{\"package\":\"" + activity.getPackageName() + "\"}"),
                "15", "\"status\":true");
        assertReply(call("mt-hogger://getAppInstalled?handler=16", "{\"package\":\"no.such.app\"}"), "16", "\"status\":false");
    }

    @Test
    public void setShareInfoThenGetShareInfo() {
        // Share info set by one call is kept by the bridge and returned by a later getShareInfo,
        // with the channels it supports.
        call("mt-hogger://setShareInfo?handler=17", "{\"title\":\"Avatar\",\"link\":\"https://example.org/a\"}");
        assertReply(call("mt-hogger://getShareInfo?handler=18", "{}"), "18",
                "\"title\":\"Avatar\"", "\"link\":\"https://example.org/a\"", "\"supportedChannels\":");
    }

    @Test
    public void canIUse() {
        // canIUse looks up the pathname among the mt-hogger protocols: showModal is known,
        // noSuchThing is not.
        assertReply(call("mt-hogger://canIUse?handler=19", "{\"protocol\":\"mt-hogger\",\"pathname\":\"showModal\"}"),
                "19", "\"supported\":true");
        assertReply(call("mt-hogger://canIUse?handler=20", "{\"protocol\":\"mt-hogger\",\"pathname\":\"noSuchThing\"}"),
                "20", "\"supported\":false");
    }

    @Test
    public void abortUploadTaskOfAnUnknownTask() {
        // Aborting a task id that was never created replies with code 404.
        assertReply(call("mt-hogger://abortUploadTask?handler=21", "{\"taskId\":\"none\"}"), "21", "\"code\":404");
    }

    @Test
    public void getVideoInfoOfAMissingFile() {
        call("mt-hogger://getVideoInfo?handler=22", "{\"src\":\"/no/such.mp4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // getVideoInfo replies from a background job. Up to 50 rounds of 20 ms wait until a
        // javascript: reply replaces the params request as the last script.
        for (int i = 0; i < 50 && !lastScript().startsWith("javascript:"); i++) {
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertReply(lastScript(), "22", "\"code\":404");
    }

    /** Idles the main looper until the bridge's reply to this handler arrives from a background job. */
    private String awaitReply(String handler) {
        // Up to 250 rounds of idle and a 20 ms sleep, about five seconds. On timeout the last
        // script is returned anyway, so the caller's assertReply fails and shows it.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = lastScript();
            if (js != null && js.startsWith("javascript:MTJs.postMessage({\"handler\":\"" + handler + "\"")) {
                return js;
            }
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        return lastScript();
    }

    private File pngFile(int width, int height) throws Exception {
        // Every call writes the same page.png, so a second call in one test replaces the first
        // file.
        File file = new File(activity.getCacheDir(), "page.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void uploadFilePostsTheFileToThePagesUrl() throws Exception {
        File file = new File(activity.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello upload".getBytes(StandardCharsets.UTF_8));
        }
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port. The handler stores the whole request body,
        // multipart framing included, for the checks below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "stored".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
            // The page names the upload URL, the HTTP method, the form field name for the file,
            // and extra form fields.
            call("mt-hogger://uploadFile?handler=23", "{\"url\":\"" + url + "\",\"method\":\"POST\",\"name\":\"file\",\"filePath\":\""
                    + file.getAbsolutePath() + "\",\"formData\":{\"kind\":\"note\"}}");
            assertReply(awaitReply("23"), "23", "\"code\":0", "\"statusCode\":200", "\"data\":\"stored\"");
            // The body must hold the file's text and a part named kind from formData. The reply
            // carries the server's status 200 and its body, stored.
            assertTrue(received.get(), received.get().contains("hello upload"));
            assertTrue(received.get(), received.get().contains("name=\"kind\""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void getImageInfo() throws Exception {
        File png = pngFile(40, 30);
        call("mt-hogger://getImageInfo?handler=24", "{\"src\":\"" + png.getAbsolutePath() + "\"}");
        // The reply reports the PNG's own size, 40 by 30.
        assertReply(awaitReply("24"), "24", "\"code\":0", "\"width\":40", "\"height\":30");
    }

    @Test
    public void chooseImageFromTheAlbum() throws Exception {
        File png = pngFile(20, 10);
        call("mt-hogger://chooseImage?handler=25", "{\"sourceType\":[\"album\"],\"count\":1}");
        // An album-only request skips the chooser and starts a GET_CONTENT picker for a result
        // directly. receiveResult then hands back the PNG's file URI as the chosen image.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String js = awaitReply("25");
        assertReply(js, "25", "\"code\":0", "\"tempFiles\":[{");
    }

    @Test
    public void compressImage() throws Exception {
        File png = pngFile(400, 300);
        call("mt-hogger://compressImage?handler=40", "{\"src\":\"" + png.getAbsolutePath() + "\",\"width\":100,\"height\":75,\"quality\":80}");
        String js = awaitReply("40");
        assertReply(js, "40", "\"code\":0", "\"tempFilePath\":\"");
        // The output path lies between "tempFilePath":" (16 characters) and the closing "}}. This
        // works only while tempFilePath is the reply's last field.
        String out = js.substring(js.indexOf("\"tempFilePath\":\"") + 16, js.lastIndexOf("\"}}"));
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(out, bounds);
        // The file written is 100 wide as requested, down from 400; only the bounds are decoded.
        assertEquals(100, bounds.outWidth);
    }

    @Test
    public void uploadTasksNeedAChosenFileAndAKnownTask() {
        // Creating a task from a file that does not exist fails with 404 and file not found before
        // any other rule applies.
        assertReply(call("mt-hogger://createUploadTask?handler=42", "{\"taskId\":\"t1\",\"filePath\":\"/no/such.png\"}"),
                "42", "\"code\":404", "file not found");
        // The failed creation left no task t1, so observing it gives 404.
        assertReply(call("mt-hogger://observeUploadProgress?handler=43", "{\"taskId\":\"t1\"}"), "43", "\"code\":404");
    }

    private void grantStorageAndCamera() {
        // Without these grants, save and choose requests would go through the permission request
        // shown in the denied-permission test.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    @Test
    public void saveImageToPhotosAlbumFromBase64() throws Exception {
        grantStorageAndCamera();
        byte[] bytes = java.nio.file.Files.readAllBytes(pngFile(20, 10).toPath());
        // NO_WRAP keeps the base64 on one line, so the data URI stays a single JSON string value.
        String b64 = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        call("mt-hogger://saveImageToPhotosAlbum?handler=50", "{\"src\":\"data:image/png;base64," + b64 + "\"}");
        String js = awaitReply("50");
        assertReply(js, "50", "\"code\":0", "\"path\":\"");
        // The saved path lies between "path":" (8 characters) and the closing "}}, so path must be
        // the last field.
        String path = js.substring(js.indexOf("\"path\":\"") + 8, js.lastIndexOf("\"}}"));
        assertTrue(path, path.endsWith(".png"));
        // The saved file is exactly as long as the PNG, so the decoded bytes are written
        // unchanged.
        assertEquals(bytes.length, new File(path).length());
    }

    @Test
    public void saveImageWithoutASource() {
        // An empty src fails at once with code 500 and invalid parameter, before any permission
        // check.
        assertReply(call("mt-hogger://saveImageToPhotosAlbum?handler=51", "{\"src\":\"\"}"), "51", "\"code\":500", "invalid parameter");
    }

    @Test
    public void chooseVideoOpensTheVideoPicker() {
        grantStorageAndCamera();
        call("mt-hogger://chooseVideo?handler=52", "{\"sourceType\":[\"album\"]}");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // A cancelled picker still produces a reply to handler 52, so the page is never left
        // waiting.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        String js = awaitReply("52");
        assertTrue(js, js.startsWith("javascript:MTJs.postMessage({\"handler\":\"52\""));
    }

    @Test
    public void shareBottomSheetAndDirectShareWithoutAShareSdk() {
        call("mt-hogger://setShareInfo?handler=53", "{\"title\":\"T\",\"link\":\"https://example.org/a\"}");
        // With share info set, the bottom sheet replies with code 0 and named channels. Direct
        // share to a listed channel also replies, while an unlisted one gives invalid channel.
        assertReply(call("mt-hogger://showShareBottomSheet?handler=54", "{\"channels\":[\"Facebook\"]}"), "54",
                "\"code\":0", "\"name\":");
        String direct = call("mt-hogger://directToShare?handler=55", "{\"channel\":\"Facebook\"}");
        assertTrue(direct, direct.startsWith("javascript:MTJs.postMessage({\"handler\":\"55\""));
        assertReply(call("mt-hogger://directToShare?handler=56", "{\"channel\":\"nowhere\"}"), "56", "invalid channel");
    }

    @Test
    public void trackAndABTestingWithoutAHostReporter() {
        // Without a host reporter, tracking and both A/B calls answer 403 not support instead of
        // dropping the event silently.
        assertReply(call("mt-hogger://track?handler=57", "{\"type\":1,\"eventId\":\"page_show\",\"data\":{\"k\":\"v\"}}"),
                "57", "\"code\":403", "not support");
        assertReply(call("mt-hogger://getCurrentABTesting?handler=58", "{}"), "58", "\"code\":403");
        assertReply(call("mt-hogger://reportABTesting?handler=59", "{\"codes\":[1]}"), "59", "\"code\":403");
    }

    @Test
    public void deniedStoragePermissionShowsThePermissionDialog() {
        // No permissions are granted in this test, so a save first starts Robolectric's permission
        // request activity for a result.
        call("mt-hogger://saveImageToPhotosAlbum?handler=60", "{\"src\":\"https://example.org/a.png\"}");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // These extras are how the platform returns a permission result. Answering with
        // WRITE_EXTERNAL_STORAGE denied makes the bridge reply 403 and show
        // PermissionDeniedFragment.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{android.content.pm.PackageManager.PERMISSION_DENIED}));
        assertReply(awaitReply("60"), "60", "\"code\":403", "permission denied");
        assertNotNull(shown("PermissionDeniedFragment"));
    }

    @Test
    public void chooseImageFromCameraOrAlbumAsksWhichSource() {
        call("mt-hogger://chooseImage?handler=61", "{\"sourceType\":[\"camera\",\"album\"],\"count\":1}");
        DialogFragment chooser = (DialogFragment) shown("ChooserFragment");
        assertNotNull(chooser);
        chooser.getDialog().findViewById(com.renvozo.dreamavatar.R.id.tv_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals("image/*", picker.intent.getType());
    }

    @Test
    public void getVideoInfo() throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1234]);
        }
        // ShadowMediaMetadataRetriever answers from metadata registered for this path, so the
        // file's 1234 zero bytes are never parsed. A duration of 2500 ms is reported as 2.5
        // seconds.
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(video.getAbsolutePath());
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        call("mt-hogger://getVideoInfo?handler=62", "{\"src\":\"" + video.getAbsolutePath() + "\"}");
        String js = awaitReply("62");
        assertReply(js, "62", "\"code\":0", "\"width\":640", "\"height\":360", "\"duration\":2.5");
    }

    @Test
    public void clipAndCompressVideo() throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // Both clipping and compressing video reply 403 not support once their job finishes, even
        // for an existing file.
        call("mt-hogger://clipVideo?handler=63", "{\"src\":\"" + video.getAbsolutePath() + "\",\"startTime\":0,\"endTime\":1}");
        assertReply(awaitReply("63"), "63", "\"code\":403", "not support");
        call("mt-hogger://compressVideo?handler=64", "{\"src\":\"" + video.getAbsolutePath() + "\"}");
        assertReply(awaitReply("64"), "64", "\"code\":403", "not support");
    }

    @Test
    public void basicModeRefusesDeviceAndMediaAccess() {
        // basicMode is static and shared by every web view, so the finally block restores it
        // whatever the assertions do.
        CommonWebView.basicMode = true;
        try {
            assertReply(call("mt-hogger://getAppInstalled?handler=66", "{\"package\":\"x\"}"), "66", "\"code\":401001");
            assertReply(call("mt-hogger://chooseImage?handler=67", "{\"sourceType\":[\"album\"]}"), "67", "\"code\":401001");
            // In basic mode chooseImage is refused with 401001 before any picker is started.
            assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        } finally {
            CommonWebView.basicMode = false;
        }
    }

    @Test
    public void aRepeatedChooseImageWithinHalfASecondIsDropped() {
        // The first call starts the picker. The second identical URL is sent at once, inside the
        // repeat guard.
        call("mt-hogger://chooseImage?handler=68", "{\"sourceType\":[\"album\"]}");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        ValueCallback<String> firstAsk = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        assertTrue(send("mt-hogger://chooseImage?handler=68"));
        // The last callback is still the first call's, so the bridge did not even ask the page for
        // params a second time.
        assertTrue(firstAsk == shadowOf(webView).getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void createUploadTaskOfAFileTheBridgeMade() throws Exception {
        File png = pngFile(400, 300);
        // compressImage writes a file the bridge made itself, and its path is cut from the reply
        // as in compressImage.
        call("mt-hogger://compressImage?handler=70", "{\"src\":\"" + png.getAbsolutePath() + "\",\"width\":100,\"height\":75}");
        String made = awaitReply("70");
        String path = made.substring(made.indexOf("\"tempFilePath\":\"") + 16, made.lastIndexOf("\"}}"));
        call("mt-hogger://createUploadTask?handler=71", "{\"taskId\":\"t9\",\"appKey\":\"k\",\"type\":\"image\",\"extension\":\"png\",\"filePath\":\"" + path + "\"}");
        // the file is the bridge's own, so it passes the selection rule; the host has no upload service
        assertReply(awaitReply("71"), "71", "\"code\":403", "not support");
        // The original PNG exists but was neither chosen nor made by the bridge, so task creation
        // is refused with 403 and file not selected.
        assertReply(call("mt-hogger://createUploadTask?handler=72", "{\"taskId\":\"t9\",\"filePath\":\"" + png.getAbsolutePath() + "\"}"),
                "72", "\"code\":403", "file not selected");
    }

    @Test
    public void saveVideoToPhotosAlbumDownloadsThePagesVideo() throws Exception {
        grantStorageAndCamera();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server returns 2048 zero bytes as video/mp4. The saved file must match that length,
        // so the download is written in full.
        server.createContext("/clip.mp4", exchange -> {
            byte[] body = new byte[2048];
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            call("mt-hogger://saveVideoToPhotosAlbum?handler=80", "{\"src\":\"" + url + "\"}");
            String js = awaitReply("80");
            assertReply(js, "80", "\"code\":0", "\"path\":\"");
            String path = js.substring(js.indexOf("\"path\":\"") + 8, js.lastIndexOf("\"}}"));
            assertEquals(2048, new File(path).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bindPhoneNumberAsksForALoginFirst() {
        // the account init's config hands the web login manager to the account protocols
        new account.session.AccountConfig(new account.session.AccountConfig.Builder("app-client",
                new com.renvozo.library.account.open.DeviceMessage("")), null);
        // Without a signed-in account, bindPhoneNumber replies 401002 Not Login instead of
        // starting a bind.
        assertReply(call("mt-hogger://bindPhoneNumber?handler=92", "{}"), "92", "\"code\":401002", "Not Login");
    }
}
