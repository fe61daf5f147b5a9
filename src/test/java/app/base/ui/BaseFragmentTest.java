/*
 * Hosts a small BaseFragment subclass in an activity. It checks that the base puts the subclass
 * layout inside its refresh layout and runs initViews once. It also checks that the loading and
 * default views switch as the view model posts loading and error states, and that the default
 * view's button runs initViews again.
 */
package app.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.core.AppGlobals;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Uses the platform one-line list layout, whose text view has id text1, so finding text1 under
     * refreshLayout shows the content was placed there. inits counts the initViews calls.
     */
    public static class Page extends BaseFragment<CommonVM> {
        int inits;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public CommonVM createViewModel() {
            return new CommonVM();
        }

        @Override
        public void initViews() {
            inits++;
        }
    }

    /** Job: a fragment gets the base layout with its content, and status views driven by its view model. */
    @Test
    public void fragmentBaseWiresLayoutAndStatusViews() {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.da_AppTheme);
        Page page = new Page();
        // commitNow attaches the fragment at once, so its views exist for the checks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertNotNull(page.refreshLayout.findViewById(android.R.id.text1));
        assertEquals(1, page.inits);

        page.getViewModel().postLoading(false, false, "wait");
        // The view model posts its status through the main looper, so the looper is idled before
        // any visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());

        page.getViewModel().postError(false, true, "failed", R.mipmap.da_default_net_error, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals(View.VISIBLE, page.defaultView.getVisibility());
        page.defaultView.findViewById(R.id.mDefaultButtonView).performClick();
        assertEquals(2, page.inits);
    }
}
