/*
 * Backs the account SDK's SessionGuard callbacks with one boolean, the agreement-accepted flag,
 * kept in the private preferences file "da_inside_temp_shared_name".
 */
package app.init3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.core.AppGlobals;
import account.session.SessionGuard;

/**
 * 账户协议弹窗同意状态
 */
public final class AgreementPrefs implements SessionGuard {

    /**
     * Marks the agreement as accepted by writing true with apply(), which updates the in-memory
     * preferences at once and writes to disk later.
     */
    @Override
    public void clear() {
        String key = "SHARED_KEY_USER_AGREEMENT_AND_POLICY_HAD_AGREED_OR_NOT";

        Application application = AppGlobals.getApplication();

        SharedPreferences sharedPreferences = application.getApplicationContext().getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor putBoolean = editor.putBoolean(key, true);
                if (putBoolean != null) {
                    putBoolean.apply();
                }
            }
        }
    }

    /**
     * Returns false when the flag was never written or the preferences object is null.
     */
    @Override
    public boolean isValid() {
        String key = "SHARED_KEY_USER_AGREEMENT_AND_POLICY_HAD_AGREED_OR_NOT";

        Application application = AppGlobals.getApplication();

        SharedPreferences sharedPreferences = application.getApplicationContext().getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, false) : false;
    }
}
