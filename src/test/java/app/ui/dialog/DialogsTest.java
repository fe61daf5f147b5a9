/*
 * Exercises three dialog types against an AppCompat activity under Robolectric: a two-button
 * BaseCommonDialog subclass, LoadingDialog, and a BottomDialogFragment subclass. Each test shows
 * the dialog and drains the main looper so queued work runs. It then reads the dialog's views or
 * the fragment manager's state. setUp stores the application in AppGlobals and applies the app
 * theme to the activity that the dialogs take as their context.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.core.AppGlobals;
import app.ui.dialog2.BottomDialogFragment;

import com.renvozo.dreamavatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppGlobals.application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.da_AppTheme);
    }

    /** A consent dialog as the app writes one (title, HTML body, agree and decline buttons). */
    static class ConsentDialog extends BaseCommonDialog {
        /**
         * Records each button id passed to onButtonClick, in click order.
         */
        final List<Integer> clicks = new ArrayList<>();

        ConsentDialog(android.content.Context context) {
            super(context);
        }

        @Override public String getTitleText() { return "Terms"; }
        @Override public String getContentHtml() { return "Read the <b>terms</b>"; }
        /**
         * True makes the dialog treat the content as HTML, which is why the test expects the text
         * "Read the terms" without the bold tags.
         */
        @Override public boolean isHtmlContent() { return true; }
        @Override public String getAgreeText() { return "Agree"; }
        @Override public String getCancelText() { return "Decline"; }
        @Override public boolean isCanceledOnTouchOutside() { return false; }
        @Override public boolean isCancelableByBack() { return false; }
        @Override public void onButtonClick(int buttonId) { clicks.add(buttonId); }
    }

    /** Job: the two-button consent dialog shows its texts and reports which button was pressed. */
    @Test
    public void consentDialogShowsTextsAndReportsButtons() {
        ConsentDialog dialog = new ConsentDialog(activity);
        dialog.show();
        // Runs any work that show queued on the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Terms", dialog.titleView.getText().toString());
        assertEquals("Read the terms", dialog.contentView.getText().toString());
        dialog.agreeView.performClick();
        dialog.cancelView.performClick();
        // 1000 and 1001 are the ids reported for the agree and cancel buttons, in the order they
        // were clicked.
        assertEquals(List.of(1000, 1001), dialog.clicks);
        // Neither button closes the dialog by itself; the subclass decides.
        assertTrue(dialog.isShowing());
    }

    /** Job: the blocking loading dialog shows the default tips, or the caller's. */
    @Test
    public void loadingDialogShowsTips() {
        LoadingDialog loading = new LoadingDialog(activity);
        // An empty tips string falls back to the app's refreshing text, as the next assertion
        // expects.
        loading.showLoading("");
        assertTrue(loading.isShowing());
        assertEquals(activity.getString(R.string.da_text_refreshing), loading.tipsView.getText().toString());
        // A second call on the already showing dialog replaces the tips with the caller's text.
        loading.showLoading("Saving");
        assertEquals("Saving", loading.tipsView.getText().toString());
    }

    /**
     * Public and static, because the fragment manager recreates fragments through a public
     * no-argument constructor.
     */
    public static class SheetFragment extends BottomDialogFragment {
        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("sheet");
            return text;
        }
    }

    /** Job: a bottom sheet fragment shows its content; showing it again while added is ignored. */
    @Test
    public void bottomDialogFragmentShowsContentOnce() {
        SheetFragment sheet = new SheetFragment();
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sheet.getDialog().isShowing());
        assertEquals("sheet", ((TextView) sheet.getView()).getText().toString());
        // A second show with the same manager while the sheet is still added must not add another
        // fragment, so the fragment count stays at 1.
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // dismiss goes through a fragment transaction, so the looper is drained before isAdded is
        // checked.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
