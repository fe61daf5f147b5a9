package com.renvozo.daactor.ui.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.router.DeepLinkRouter;
import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;
import app.webh5.module.WebH5Utils;

/** The H5 screen as the home cards open it, and the page's dreamavatar://, mtcommand:// and mt-hogger:// calls through its web view client. */
@RunWith(RobolectricTestRunner.class)
public class DaWebActivityTest {

    /**
     * Each call to `open` replaces both fields with the new screen and its web view.
     */
    private DaWebActivity screen;
    private CommonWebView webView;

    /**
     * The handler is captured before any screen is built, so `tearDown` can restore it after the
     * screen installs its own.
     */
    private final app.webview.callback.MediaChooseProvider previousMediaHandler = app.webview.callback.DefaultProtocolHandlers.mediaHandler;

    @Before
    public void setUp() {
        // The chained assignment points all three fields at the test application.
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        AppGlobals.token = "user-token";
        // Each test starts on this page; some open another screen over it.
        open("https://h5.alpha.example/studio/index.html");
    }

    /** Opens the H5 screen as a home card does: its dreamavatar://H5 link through DeepLinkRouter. */
    private void open(String pageUrl) {
        // `Uri.encode` keeps the page URL, with its own query, as a single `url` parameter.
        DeepLinkRouter.INSTANCE.route(RuntimeEnvironment.getApplication(), Uri.parse("dreamavatar://H5?url=" + Uri.encode(pageUrl)));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the start is also queued as a start for a result, which the tests read for the screen's own starts
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // `setup` takes the screen through create, start, resume and visible, so its web view has
        // loaded the page.
        screen = Robolectric.buildActivity(DaWebActivity.class, intent).setup().get();
        webView = screen.findViewById(R.id.mWebView);
    }

    @After
    public void tearDown() {
        // the screen hands its share delegate to a static the protocols read
        app.webview.callback.DefaultProtocolHandlers.mediaHandler = previousMediaHandler;
        // the camera script keeps its request in statics until the photo is answered
        MTCommandOpenCameraScript.imagePath = null;
        MTCommandOpenCameraScript.targetWidth = MTCommandOpenCameraScript.targetHeight = 0;
        MTCommandOpenCameraScript.savedHandlerCode = "0";
        // the module unzip's state is process-wide
        WebH5Utils.REQUEST_CODE = 1001;
        // FileProvider keeps each authority's roots, this test's own folders, in a static map for the process
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    private void call(String url, String params) {
        // A true result means the client took the URL as a command and did not navigate to it.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        // Idling runs the script that the bridge posted before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        if (url.startsWith("mt-hogger:")) {
            // mt-hogger asks through evaluateJavascript
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(params);
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // the bridge asks through prompt(); the page answers it with its params
        String ask = shadowOf(webView).getLastLoadedUrl();
        // The prompt script must be the last URL the web view loaded.
        assertTrue(ask, ask.startsWith("javascript:prompt('MTJs:commonJsExecute#"));
        // The key is the text between `#` and the next single quote; in
        // `prompt('MTJs:commonJsExecute#k1', ...)` it is `k1`.
        String key = ask.substring(ask.indexOf('#') + 1, ask.indexOf("'", ask.indexOf('#')));
        // The result's listener does nothing, because the tests read the reply from the web view
        // rather than from the prompt result.
        webView.getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "MTJs:commonJsExecute#" + key, params,
                new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void h5ScreenLoadsThePageWithoutTheNativeBar() {
        // The page URL from the router link is loaded unchanged.
        assertEquals("https://h5.alpha.example/studio/index.html", webView.getUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.mWebTitleView).getVisibility());
    }

    @Test
    public void getDataHandsThePageTheTokenAndAppId() {
        // The reply is loaded as a script that must carry the handler, the user token and an
        // `app_id`.
        call("dreamavatar://getData?handler=5", "{\"type\":\"requestHeader\"}");
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("5") && js.contains("user-token") && js.contains("app_id"));
    }

    @Test
    public void goPageRoutesThePagesRouter() {
        // The encoded H5 router reaches the new screen as the `PageUrl` and `showBar` extras.
        call("dreamavatar://goPage?handler=6", "{\"router\":\"dreamavatar://H5?url=https%3A%2F%2Fh5.alpha.example%2Fnext.html&showNativeNavBar=1\"}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DaWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.alpha.example/next.html", next.getStringExtra("PageUrl"));
        assertEquals("1", next.getStringExtra("showBar"));
        // a page on a host that neither the web bridge nor the app's servers name is not opened
        call("dreamavatar://goPage?handler=17", "{\"router\":\"dreamavatar://H5?url=https%3A%2F%2Fh5.example.org%2Fnext.html\"}");
        // No start was queued for the unknown host.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * This polls up to 500 times every 20 ms, about 10 seconds, and returns null if nothing was
     * started.
     */
    private Intent awaitStarted() throws Exception {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void goPageAiActorRoutesDownloadThenOpenTheAvatarAndVideoScreens() throws Exception {
        java.io.File served = java.nio.file.Files.createTempDirectory("served").toFile();
        java.nio.file.Files.write(new java.io.File(served, "face.jpg").toPath(), new byte[] {1, 2, 3});
        java.nio.file.Files.write(new java.io.File(served, "clip.mp4").toPath(), new byte[] {0, 0, 0, 24});
        // The local server serves the two files written above.
        standin.storage.StorageServer storage = new standin.storage.StorageServer(served);
        try {
            // The link is encoded so that it survives as one query parameter of the router link.
            String img = java.net.URLEncoder.encode(storage.baseUrl() + "/face.jpg", "utf-8");
            call("dreamavatar://goPage?handler=9", "{\"router\":\"dreamavatar://aiActor/chooseDigitalHuman?imgPath=" + img
                    + "&videoUrl=https%3A%2F%2Fcdn.example%2Fv.mp4&videoDuration=9000&maskMilliseconds=1500\"}");
            Intent drag = awaitStarted();
            assertEquals(com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity.class.getName(), drag.getComponent().getClassName());
            // Three bytes, the size of `face.jpg`, show that the image was downloaded into a local
            // file before the drag screen opened.
            assertEquals(3, new java.io.File(drag.getStringExtra("imgPath")).length());

            String video = java.net.URLEncoder.encode(storage.baseUrl() + "/clip.mp4", "utf-8");
            call("dreamavatar://goPage?handler=10", "{\"router\":\"dreamavatar://aiActor/playVideo?videoUrl=" + video + "\"}");
            Intent preview = awaitStarted();
            assertEquals(com.renvozo.daactor.ui.preview.view.PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
            // Four bytes match `clip.mp4`, so the preview gets the downloaded copy.
            assertEquals(4, new java.io.File(preview.getStringExtra("intent_key_file_path")).length());
        } finally {
            // Stopping the server in `finally` frees its port even when an assertion fails.
            storage.stop();
        }
    }

    @Test
    public void backStepsThroughTheWebHistoryBeforeLeaving() {
        // Two history entries let the web view go back. One back tap must step back once and leave
        // the screen open.
        shadowOf(webView).pushEntryToHistory("https://h5.example.org/studio/index.html");
        shadowOf(webView).pushEntryToHistory("https://h5.example.org/studio/detail.html");
        screen.findViewById(R.id.mWebBackView).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void setTitleShowsThePagesTitleButNotAUrl() {
        call("mtcommand://setTitle?handler=7", "{\"content\":\"My studio\"}");
        call("mtcommand://setTitle?handler=8", "{\"content\":\"https://h5.example.org/x\"}");
        // The second title is a URL, so the first title stays shown.
        assertEquals("My studio", ((android.widget.TextView) screen.findViewById(R.id.mWebTitleText)).getText().toString());
    }

    /** Idles the main looper until the page gets its reply to this handler (a loaded or an evaluated script). */
    private String awaitReply(String handler) throws Exception {
        // The loop runs up to 1500 rounds of 20 ms, about 30 seconds. Each round checks both the
        // loaded URL and the evaluated script, since a reply can come either way.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String js : new String[] {shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastEvaluatedJavascript()}) {
                // Spaces and double quotes are removed before the comparison, so `{"handler": 11,
                // ...` matches. The comma after the number keeps handler 1 from matching 11.
                if (js != null && js.replace(" ", "").replace("\"", "").startsWith("javascript:MTJs.postMessage({handler:" + handler + ",")) {
                    return js;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply to handler " + handler);
    }

    /** The mt-hogger reply's response object. */
    private static JSONObject response(String js) throws Exception {
        // The text between the first `(` and the last `)` is parsed as the reply's JSON.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("response");
    }

    /** What the web view gets when the page loads this URL. */
    private byte[] fetch(String url) throws Exception {
        // The request is a plain GET for a subresource with no headers.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebResourceResponse answer = webView.getWebViewClient().shouldInterceptRequest(webView, request);
        // A null answer fails the test, with the URL as the message.
        assertNotNull(url, answer);
        return answer.getData().readAllBytes();
    }

    private File file(String name, byte[] bytes) throws Exception {
        // Files go in the screen's cache folder, which the commands then read by path.
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A device answers queryContentProviders with the manifest's providers; the host's package manager answers null. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ManifestProviders extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            try {
                Context app = RuntimeEnvironment.getApplication();
                return Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_PROVIDERS | flags).providers);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing own package cannot happen under the runner, so it fails the test.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    @Config(shadows = ManifestProviders.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openCameraHandsThePageThePhotoScaledToTheAskedSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs reports 100000 total, free and available blocks for the external files folder, so
        // a space check there finds room.
        ShadowStatFs.registerStats(screen.getExternalFilesDir(null), 100000, 100000, 100000);
        // FileProvider keeps each authority's roots for the process: an earlier test's cached its own app folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // A width of 0 with a height of 60 keeps the aspect ratio: the 120x240 photo is scaled to
        // 30x60, since 120 × 60 / 240 = 30.
        call("mtcommand://openCamera?handler=11", "{\"width\":0,\"height\":60}");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is given a content URI from the app's file provider rather than a file path.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals(screen.getPackageName() + ".fileProvider", photo.getAuthority());
        // the camera writes its photo where the script asked and answers with no data
        try (FileOutputStream out = new FileOutputStream(MTCommandOpenCameraScript.imagePath)) {
            Bitmap.createBitmap(120, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null intent is the answer that a camera given `EXTRA_OUTPUT` sends back.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String js = awaitReply("11");
        assertTrue(js, js.contains("width:30,height:60,img:'"));
        // The path of the scaled file lies between `img:'` and the last quote.
        Bitmap scaled = BitmapFactory.decodeFile(js.substring(js.indexOf("img:'") + 5, js.lastIndexOf("'")));
        assertEquals(30, scaled.getWidth());
        assertEquals(60, scaled.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawImageDrawsThePagesPixelRectangles() throws Exception {
        String[] parts = new String[2];
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap part = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            part.eraseColor(colors[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            part.compress(Bitmap.CompressFormat.PNG, 100, png);
            // Each part is a solid 100x100 PNG. The red one is drawn at x 0 and the blue one at x
            // 100 on a 200x100 canvas.
            parts[i] = "{\"url\":\"" + file("part" + i + ".png", png.toByteArray()) + "\",\"sx\":0,\"sy\":0,\"swidth\":100,"
                    + "\"sheight\":100,\"dx\":" + (100 * i) + ",\"dy\":0,\"dwidth\":100,\"dheight\":100}";
        }
        call("mtcommand://drawImage?handler=12", "{\"width\":200,\"height\":100,\"data\":[" + parts[0] + "," + parts[1] + "]}");
        String js = awaitReply("12");
        assertTrue(js, js.contains("code: 0"));
        Bitmap drawn = BitmapFactory.decodeFile(js.substring(js.indexOf("img:'") + 5, js.lastIndexOf("'")));
        // The samples are taken at the centre of each half. The loose thresholds allow for small
        // colour shifts in the encoded output.
        int left = drawn.getPixel(50, 50);
        int right = drawn.getPixel(150, 50);
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void zipPageLoadsFromItsModule() throws Exception {
        // External storage must be mounted for the module paths to resolve.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the module as its download left it: a new zip that the module's unzip takes first
        File zip = new File(WebH5Utils.getDownloadFile("studio"), "v2.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>studio</html>".getBytes(StandardCharsets.UTF_8));
        }
        // This records `v2.zip` as the module's new zip, so the unzip picks it up.
        WebH5Utils.saveNewZipFileName("studio", "v2.zip");
        open("zip://index.html?modular=studio&zip=studio.zip");
        String page = "file://" + WebH5Utils.getModuleFilePath("studio", "index.html");
        // This polls up to 1500 times every 20 ms, about 30 seconds, until the web view shows the
        // module's file.
        for (int i = 0; i < 1500 && !page.equals(webView.getUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page, webView.getUrl());
        assertTrue(new File(WebH5Utils.getModuleFilePath("studio", "index.html")).isFile());
    }

    /**
     * This reports whether any live thread has a `ModuleUnzipTask` frame on its stack.
     */
    private static boolean unzipRunning() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().equals(app.webh5.module.ModuleUnzipTask.class.getName()));
    }

    @Test
    public void zipPageLoadsOnceTheStorageIsBackAfterAnOpenThatCouldNotUnzip() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = screen.getExternalFilesDir(null);
        File aside = new File(external.getPath() + ".aside");
        // The real folder is moved aside so that a plain file can take its name.
        assertTrue(external.renameTo(aside));
        try {
            // the app's files folder is taken by a plain file: the common module cannot be unzipped
            assertTrue(external.createNewFile());
            // the unzip waits for this lock, so it is seen before the folder comes back
            synchronized (WebH5Utils.class) {
                open("zip://index.html?modular=studio&zip=studio.zip");
                // This waits up to about 30 seconds for the unzip thread to appear.
                for (int i = 0; i < 1500 && !unzipRunning(); i++) {
                    Thread.sleep(20);
                }
            }
            // Once the lock is released, the failing unzip is allowed up to about 30 seconds to
            // finish.
            for (int i = 0; i < 1500 && unzipRunning(); i++) {
                Thread.sleep(20);
            }
        } finally {
            external.delete();
            // The real folder comes back before the page is opened again.
            assertTrue(aside.renameTo(external));
        }
        // the module as its download left it now loads
        zipPageLoadsFromItsModule();
    }

    @Test
    public void getPreviewImageLinkAnswersTheImagesBytes() throws Exception {
        // Only the first four bytes look like a PNG; the link must hand back all seven bytes
        // unchanged.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        call("mt-hogger://getPreviewImage?handler=13", "{\"src\":\"" + file("face.png", bytes) + "\"}");
        // The reply's `path` is a link that the web view resolves through the client's request
        // interception.
        assertArrayEquals(bytes, fetch(response(awaitReply("13")).getString("path")));
    }

    @Test
    public void getPreviewVideoLinkAnswersTheVideosBytes() throws Exception {
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        call("mt-hogger://getPreviewVideo?handler=14", "{\"src\":\"" + file("clip.mp4", bytes) + "\"}");
        assertArrayEquals(bytes, fetch(response(awaitReply("14")).getString("path")));
    }

    @Test
    public void chooseMediaHandsThePageThePickedItems() throws Exception {
        call("mt-hogger://chooseMedia?handler=15", "{\"sourceType\":[\"album\"]}");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The album source opens the system content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // the system picker's answer: the picked items in the result's clip data
        ClipData picked = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1"));
        picked.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/2")));
        Intent answer = new Intent();
        answer.setClipData(picked);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        String js = awaitReply("15");
        assertEquals(js, 2, response(js).getJSONArray("tempFiles").length());
        assertTrue(js, js.contains("media/1") && js.contains("media/2"));
    }

    @Test
    public void chooseVideoWithTheStorageDeniedTellsThePageNothingWasChosen() throws Exception {
        call("mt-hogger://chooseVideo?handler=18", "{\"sourceType\":[\"album\"]}");
        // The video chooser first asks for read access to storage, and the denial must produce an
        // empty list.
        denyPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        String js = awaitReply("18");
        assertEquals(js, 0, response(js).getJSONArray("tempFiles").length());
    }

    @Test
    public void deniedPermissionDialogNamesTheApp() throws Exception {
        // Saving to the album asks for write access to storage; the denial leads to the permission
        // dialog.
        call("mt-hogger://saveImageToPhotosAlbum?handler=16", "{\"src\":\"https://example.org/a.png\"}");
        denyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        awaitReply("16");
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PermissionDeniedFragment");
        String text = ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString();
        // The dialog text must contain the app name and no `%`, which would be a format
        // placeholder left unfilled.
        assertTrue(text, text.contains(screen.getString(R.string.app_name)) && !text.contains("%"));
    }

    /** Answers the screen's pending permission request with a denial of that permission. */
    private void denyPermission(String permission) {
        // Under Robolectric, the permission request is itself queued as a start for a result. It
        // is answered with the request-permissions result extras that name the permission and its
        // denial.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
    }
}
