/*
 * Checks the app toast helper's text, top gravity and vertical offset, and that an empty message
 * shows no toast.
 */
package app.albedor;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;

import app.sdk.core.AppGlobals;

import com.blankj.utilcode.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /** Job: a message is toasted near the top of the screen; an empty one is not shown. */
    @Test
    public void toastShowsMessageNearTheTop() {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        ToastUtils.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        // The offset is 30% of the screen height, cut to an int: a 1920-pixel screen gives 576.
        assertEquals((int) (ScreenUtils.getScreenHeight() * 0.3f), ShadowToast.getLatestToast().getYOffset());

        ToastUtils.showToast("");
        // Only the first toast counts, so the empty message added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
