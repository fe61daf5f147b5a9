package app.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.albedor.CallbackRegistry;
import app.sdk.core.AppGlobals;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dacommon.widget.DefaultView;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dreamavatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseTrackActivityTest {

    /** A screen as the app's screens are written: a layout id, a view model, a data load in onReady. */
    public static class Screen extends BaseTrackActivity<CommonVM> {
        /**
         * onReady calls: 1 after setup, 2 after a retry.
         */
        int loads;

        @Override
        public int getLayoutId() {
            // A platform layout; finding its text1 inside refreshLayout shows the content was
            // placed in the base layout.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public CommonVM createViewModel() {
            return new CommonVM();
        }

        @Override
        public void onReady() {
            loads++;
        }
    }

    @Before
    public void setUp() {
        // Set by the app's start (MultiDexInstaller) once the user has agreed.
        AppGlobals.application = RuntimeEnvironment.getApplication();
    }

    /** Job: a screen gets the base layout, its content, the status views and the live-activity list. */
    @Test
    public void screenBaseWiresLayoutStatusViewsAndRetry() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        // setup adds the screen to the live-activity list; only destroy removes it.
        assertTrue(CallbackRegistry.activities.contains(screen));
        assertNotNull(screen.refreshLayout);
        assertTrue(screen.refreshLayout.findViewById(android.R.id.text1) != null);
        assertEquals(1, screen.loads);

        // Loading shows the loading view with the status message.
        screen.getViewModel().postLoading(false, false, "wait");
        // Status values are posted, so the main looper must run before the views change.
        shadowOf(Looper.getMainLooper()).idle();
        // The status views come from the base layout, looked up by id through the screen's view
        // cache.
        LoadingView loading = (LoadingView) screen.getCachedView(R.id.mActLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // A network error replaces it by the default view with a retry button, which loads again.
        screen.getViewModel().postNetError(false, true, "offline", R.mipmap.da_default_net_error);
        shadowOf(Looper.getMainLooper()).idle();
        DefaultView defaultView = (DefaultView) screen.getCachedView(R.id.mDefaultView);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, defaultView.getVisibility());
        TextView retry = defaultView.findViewById(R.id.mDefaultButtonView);
        // The retry label comes from the app's string resources.
        assertEquals(screen.getString(R.string.da_text_error_view_retry), retry.getText().toString());
        retry.performClick();
        assertEquals(2, screen.loads);

        // Success hides the default view again.
        screen.getViewModel().postSuccess(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, defaultView.getVisibility());

        // The title bar's back icon closes the screen; destroying it leaves the live list.
        screen.setTitleText("Title");
        screen.titleView.findViewById(R.id.titleBack).performClick();
        assertTrue(screen.isFinishing());
        // Finishing alone leaves the screen in the list; destroy removes it.
        controller.destroy();
        assertFalse(CallbackRegistry.activities.contains(screen));
    }
}
