/*
 * Shows that AccountSdkUtils.handleErrorCode takes on code 10114 and opens a dialog titled with
 * the given message, and that the dialog then asks the server for its image.
 */
package account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import account.sdk.util.AccountSdkUtils;
import account.session.AccountHost;

/** Job 2 of the UI kit: an account request answered with code 10114 asks for the image captcha. */
public class CaptchaDialogTest extends AccountHost {

    @Test
    public void captchaErrorShowsTheDialogWithTheServersImage() throws Exception {
        BaseAccountSdkActivity screen = loginPage(4);

        // The message is also the dialog's title, which is checked below.
        assertTrue(AccountSdkUtils.handleErrorCode(screen, 10114, "Type the letters", null, null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Type the letters", ((TextView) dialog.findViewById(R.id.tv_login_verify_title)).getText().toString());
        // The image request may come after the dialog shows, so the test waits for it.
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/captcha/show")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/captcha/show")));
    }
}
