/*
 * Builds TransferActivity and works with the consent dialog it exposes. The declining test clicks
 * cancel inside ExitTrap. It expects exit status 0, no stored consent flag and no started
 * activity. The links test collects the ClickableSpans of the dialog's content text and clicks
 * them one by one. Each click is expected to start DaWebActivity with PageUrl built from
 * APIUrl.H5_BASE_URL and that link's path.
 */
package com.renvozo.dreamavatar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.renvozo.daactor.ui.web.DaWebActivity;
import com.renvozo.dreamavatar.ExitTrap;
import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.ui.splash.view.TransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.network.api.APIUrl;

/** The consent dialog of the first start: declining ends the app, its links open the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void decliningEndsTheProcessWithoutStoringConsent() {
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        PrivacyDialog consent = transfer.getPrivacyDialog();
        // ExitTrap turns System.exit into a returned status, so the click cannot end the test's
        // JVM.
        Integer status = ExitTrap.run(() -> consent.findViewById(R.id.bt_dialog_cancel).performClick());
        assertEquals(Integer.valueOf(0), status);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("da_inside_temp_shared_name",
                Context.MODE_PRIVATE).getBoolean("SHARED_KEY_SHOWED", false));
        // The shadow of the activity shows whether the activity launched anything after the
        // decline.
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }

    @Test
    public void thePolicyLinksOpenTheirPagesInTheWebScreen() {
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        TextView content = transfer.getPrivacyDialog().findViewById(R.id.tv_dialog_content_view);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are expected in the order user agreement, privacy policy, then minor privacy
        // policy.
        assertEquals(3, links.length);
        String[] pages = {"/user-agreement", "/privacy-policy", "/minor-privacy-policy"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(content);
            // Each click is expected to start exactly one activity, and reading it consumes it, so
            // the next pass sees the next page.
            android.content.Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DaWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(APIUrl.H5_BASE_URL + pages[i], page.getStringExtra("PageUrl"));
        }
    }
}
