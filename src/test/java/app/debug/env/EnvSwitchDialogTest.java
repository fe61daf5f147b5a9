/*
 * Opens the debug env sheet over a themed host once for each row. It checks that a click stores
 * that row's env number in shared prefs and dismisses the sheet.
 */
package app.debug.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AppCompatActivity;

/** The debug env sheet stores the chosen env for the next start and closes. */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitchDialogTest {

    @Test
    public void eachRowStoresItsEnvAndClosesTheSheet() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        // The rows are in env order: pre stores 1, beta 2, release 3.
        int[] rows = {R.id.tv_env_pre, R.id.tv_env_beta, R.id.tv_env_release};
        for (int i = 0; i < rows.length; i++) {
            // A new sheet is made for each row, since each click closes the one shown.
            EnvSwitchDialog sheet = new EnvSwitchDialog(host);
            sheet.dialog.show();
            sheet.contentView.findViewById(rows[i]).performClick();
            // The default 0 matches no row, so a click that stores nothing fails the check.
            assertEquals(i + 1, CommonUtils.getIntPrefOrDefault("SHARED_ENV_TABLE", "SHARED_KEY_ENV", 0));
            assertFalse(sheet.dialog.isShowing());
        }
    }
}
