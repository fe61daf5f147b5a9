package app.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.MediaChooseProvider;

import com.renvozo.daactor.ui.web.DaWebActivity;
import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    /** The screen installs itself as the pages' media provider (a static); other tests keep the default. */
    private final MediaChooseProvider defaultProvider = DefaultProtocolHandlers.mediaHandler;

    @After
    public void restoreProvider() {
        DefaultProtocolHandlers.mediaHandler = defaultProvider;
    }

    /** The app's web screen opens the camera for a page's chooseMedia call and sends the page no error. */
    @Test
    public void webScreenOpensTheCameraForThePage() {
        AppContext2.application = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        // start only fires an intent. The activity is built from that intent so its extras reach
        // the screen.
        DaWebActivity.Companion.start(RuntimeEnvironment.getApplication(), "https://h5.example.org/page.html", "1", "0");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DaWebActivity screen = Robolectric.buildActivity(DaWebActivity.class, intent).setup().get();
        CommonWebView web = (CommonWebView) screen.getCachedView(R.id.mWebView);

        // As the page asks with mtcommand://setEvaluateJavascriptEnable.
        web.setEvaluateJavascriptEnable(true);

        // A true result means the web view does not load the URL itself; the bridge handles it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "mt-hogger://chooseMedia?handler=7"));
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge asks the page for the call's params; the page answers.
        ShadowWebView page = shadowOf(web);
        // The bridge reads the call's params by evaluating script; the callback answers as the
        // page would.
        assertTrue(page.getLastEvaluatedJavascript().startsWith("MTJs.getParams("));
        // With camera as the only source, a camera capture is started.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"sourceType\":[\"camera\"]}");
        shadowOf(Looper.getMainLooper()).idle();

        // It is started for a result, so the photo returns to the screen.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The page waits for the photo: no reply (such as an error) has been sent yet.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("MTJs.getParams("));
    }
}
