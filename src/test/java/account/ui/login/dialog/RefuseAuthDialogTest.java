/*
 * Shows RefuseAuthDialog in a bare FragmentActivity with no login screens open, and checks that
 * its log-off, other-account and cancel views carry the default string resources.
 */
package account.ui.login.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.flow.AccountActivityStack;

/** The refused-authorization sheet outside the login scenes that set their own words. */
@RunWith(RobolectricTestRunner.class)
public class RefuseAuthDialogTest {

    @Test
    public void itsThreeActionsShowTheirLabels() {
        AccountActivityStack.activities.clear(); // screens other tests left open: no login scene
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The constructor arguments only build the dialog; no test step reads them back.
        RefuseAuthDialog dialog = new RefuseAuthDialog("7", "token", new AccountSdkLoginSuccessBean());
        dialog.show(host.getSupportFragmentManager(), "refuse");
        // Runs the pending fragment transaction so the dialog's view exists before it is read.
        ShadowLooper.idleMainLooper();
        // Each pair is a view id and the string resource its text must match.
        int[][] labels = {{R.id.tv_logoff, R.string.account_logoff_mtid},
                {R.id.tv_login_other, R.string.accountsdk_login_other_account}, {R.id.tv_cancel, R.string.accountsdk_cancel}};
        for (int[] label : labels) {
            assertEquals(host.getString(label[1]), ((TextView) dialog.requireView().findViewById(label[0])).getText().toString());
        }
    }
}
