/*
 * Static helpers for account recovery and appeal flows: a double MD5 signature tied to the
 * unlogged-in token, opening the forgot-password web page with optional phone details, a
 * connectivity check that warns the user, and building the appeal URL fragment.
 */
package account.login.action;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import account.sdk.util.AccountSdkUtils;
import account.sso.storage.CryptoUtils;
import account.internal.SessionStore;
import account.session.AccountSession;
import app.support.context.AppContext2;
import util.StringConcat;

public class AccountRecoveryHelper {

    /**
     * Hashes the lowercased text plus the unlogged-in token from SessionStore and a fixed string,
     * then hashes that digest again; plainText must not be null, since toLowerCase is called on
     * it.
     */
    public static String signature(String plainText) {
        String md5_1 = CryptoUtils.md5(plainText.toLowerCase() + SessionStore.obtainUnloginToken(AppContext2.context) + "3.3.7.0");
        return CryptoUtils.md5(md5_1);
    }

    public static String lastPhone = "";
    public static String defaultCountryCode = "86";
    public static int appealScene;

    /**
     * Query extras always start with appeal_by=1; phone and then phone_cc are appended only when
     * non-empty, so either can be omitted independently.
     */
    public static void openForgetPassword(Activity activity, String countryCode, String phone) {
        String extras = "&appeal_by=1";
        if (!TextUtils.isEmpty(phone)) {
            extras = StringConcat.concatThreeStrings(extras, "&phone=", phone);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            extras = StringConcat.concatThreeStrings(extras, "&phone_cc=", countryCode);
        }

        AccountSdkExtra extra_ = new AccountSdkExtra(AccountSession.getClientId(), false);
        AccountSdkUtils.buildLocalWebExtra(extra_, "/index.html#/client/dispatch?action=forget", extras);
        AccountSdkWebViewActivity.startWithExtraContext(activity, extra_);
    }

    /**
     * Returns false when offline after telling the user; the flag only picks the channel,
     * showMessage with the resolved string when true, a toast by resource id otherwise.
     */
    public static boolean checkNetwork(BaseAccountSdkActivity activity, boolean closeKeyboard) {
        if (!AccountSdkUtils.isNetworkConnected(activity)) {
            if (closeKeyboard) {
                activity.showMessage(activity.getResources().getString(R.string.accountsdk_error_network));
            } else {
                activity.showToastById(R.string.accountsdk_error_network);
            }
            return false;
        }
        return true;
    }

    public static String buildAppealUrl(String originCountryCode, String originPhone) {
        String appealUrl = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13";
        // Phone parameters are added only when both country code and phone are non-empty; if
        // either is missing the bare appeal fragment is returned.
        if (TextUtils.isEmpty(originCountryCode) || TextUtils.isEmpty(originPhone)) {
            return appealUrl;
        }
        return appealUrl + "&phone=" + originPhone + "&phone_cc=" + originCountryCode;
    }
}
