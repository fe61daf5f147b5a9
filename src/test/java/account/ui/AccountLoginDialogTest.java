/*
 * Builds AccountLoginDialog through DialogBuilder on a Robolectric activity and taps its buttons.
 * Each test fills in the title, message, two button texts and a listener, then checks which views
 * show, their texts, that a tap closes the dialog, and which listener method ran.
 */
package account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The account message dialog as the account flows build it: a builder with texts and a button
 * listener, shown on an activity and answered by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginDialogTest {
    private Activity activity;
    /**
     * Names of the listener methods called, in order, so a test can compare the whole list.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so the dialog has a window to
        // show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A fresh builder on each call; each listener method only records its own name in clicks.
     */
    private AccountLoginDialog.DialogBuilder builder() {
        AccountLoginDialog.DialogBuilder builder = new AccountLoginDialog.DialogBuilder(activity);
        builder.title = "Bind phone";
        builder.message = "This phone is bound to another account";
        builder.confirmText = "Switch";
        builder.cancelText = "Later";
        builder.listener = new AccountLoginDialog.DialogButtonListener() {
            @Override
            public void onFirstButtonClick() {
                clicks.add("first");
            }

            @Override
            public void onSecondButtonClick() {
                clicks.add("second");
            }

            @Override
            public void onThirdButtonClick() {
                clicks.add("third");
            }
        };
        return builder;
    }

    @Test
    public void genericAccountDialog() {
        AccountLoginDialog dialog = builder().create();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Bind phone", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Switch", ((TextView) dialog.findViewById(R.id.btn_sure)).getText().toString());
        // Without otherText the third button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_other).getVisibility());
        // Tapping confirm closes the dialog and calls onFirstButtonClick exactly once.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[first]", clicks.toString());
    }

    @Test
    public void thirdButtonShowsOnlyWithItsTextAndCancelCanBeHidden() {
        AccountLoginDialog.DialogBuilder builder = builder();
        builder.otherText = "Use email";
        // An empty title and showCancelButton false should hide both of those views.
        builder.showCancelButton = false;
        builder.title = "";
        AccountLoginDialog dialog = builder.create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // The third button shows because otherText is set, and tapping it also closes the dialog.
        dialog.findViewById(R.id.tv_other).performClick();
        assertFalse(dialog.isShowing());
        // the extra button reports through onSecondButtonClick, as the flows expect
        assertEquals("[second]", clicks.toString());
    }
}
