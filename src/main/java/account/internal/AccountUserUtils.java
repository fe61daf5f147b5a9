/*
 * Keeps the signed-in user's profile as one JSON string under "PREFERENCES_KEY_USER" in the
 * private "ACCOUNT_TABLE" preferences, converted to and from AccountUserBean through JsonUtils.
 * Each writer reads the stored JSON, parses it, changes some fields and writes the whole object
 * back with apply(). updatePhone and saveUser also send a login-history record through
 * AccountSdkUtils.updateUserHistory. showConfirmDialog is separate: it shows a two-button dialog
 * handled by a DeviceLimitDialogListener.
 */
package account.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkLog;

import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;
import account.ui.AccountLoginDialog;
import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;

public class AccountUserUtils {

    /**
     * Yields null when nothing is stored, because Gson returns null for the empty default string,
     * and also for malformed JSON, because JsonUtils.fromJson reports the error and returns null.
     */
    public static AccountUserBean loadUser() {
        SharedPreferences sharedPreferences = AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        String jsonStr = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
        AccountSdkLog.logDebug("original user data: " + jsonStr);
        return JsonUtils.fromJson(jsonStr, AccountUserBean.class);
    }

    /**
     * The history record is sent first and always, even when no stored user exists; the stored
     * profile is changed only when loadUser finds one.
     */
    public static void updatePhone(int phoneCc, String phone) {
        SharedPreferences sharedPreferences = AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
        userHistoryBean.setUid(AccountSession.getUid());
        // The country code goes into history as text, so 86 becomes "86".
        userHistoryBean.setPhone_cc(String.valueOf(phoneCc));
        userHistoryBean.setPhone(phone);
        userHistoryBean.setRefreshPhone(true);
        AccountSdkUtils.updateUserHistory(userHistoryBean);
        // The profile is re-read from preferences so that only the phone fields change and every
        // other stored field is written back as found.
        AccountUserBean bean = AccountUserUtils.loadUser();
        if (bean != null) {
            bean.setPhoneCc(phoneCc);
            bean.setPhone(phone);
            // hasPhone follows the number: null or "" stores false, so clearing the phone also
            // clears the flag.
            bean.setHasPhone(!TextUtils.isEmpty(phone));
            String jsonStr = JsonUtils.toJson(bean);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("PREFERENCES_KEY_USER", jsonStr);
            editor.apply();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                CommonUtils.logMessage("update user data: ", jsonStr);
            }
        }
    }

    /**
     * 保存用户的完整数据（json），已有数据时逐项更新，并同步更新登录历史
     */
    public static void saveUser(AccountUserBean accountUserBean) {
        // Merges rather than replaces: when a stored record exists, only the fields listed below
        // are copied from the argument. Fields not listed, such as the id or assocPhoneEncoded
        // written by saveAssocPhone, keep their stored values.
        SharedPreferences sharedPreferences = AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String jsonStr = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            CommonUtils.logMessage("original user data: ", jsonStr);
        }
        AccountUserBean userBean = JsonUtils.fromJson(jsonStr, AccountUserBean.class);
        if (userBean != null) {
            userBean.setScreenName(accountUserBean.getScreenName());
            userBean.setCountry(accountUserBean.getCountry());
            userBean.setProvince(accountUserBean.getProvince());
            userBean.setCityName(accountUserBean.getCityName());
            userBean.setCountryName(accountUserBean.getCountryName());
            userBean.setProvinceName(accountUserBean.getProvinceName());
            userBean.setCity(accountUserBean.getCity());
            userBean.setCityName(accountUserBean.getCityName());
            userBean.setAvatar(accountUserBean.getAvatar());
            userBean.setAvatarHttps(accountUserBean.getAvatarHttps());
            userBean.setLocation(accountUserBean.getLocation());
            userBean.setGender(accountUserBean.getGender());
            userBean.setBirthday(accountUserBean.getBirthday());
            userBean.setDescription(accountUserBean.getDescription());
            userBean.setCreatedAt(accountUserBean.getCreatedAt());
            userBean.setHasPhone(accountUserBean.isHasPhone());
            userBean.setPhoneCc(accountUserBean.getPhoneCc());
            userBean.setPhone(accountUserBean.getPhone());
            userBean.setHasAssocPhone(accountUserBean.isHasAssocPhone());
            userBean.setAssocPhone(accountUserBean.getAssocPhone());
            userBean.setAssocPhoneCc(accountUserBean.getAssocPhoneCc());
            userBean.setAssocUid(accountUserBean.getAssocUid());
            userBean.setEmail(accountUserBean.getEmail());
            userBean.setEmailVerified(accountUserBean.isEmailVerified());
            userBean.setExternalPlatforms(accountUserBean.getExternalPlatforms());
            userBean.setHasPassword(accountUserBean.isHasPassword());
            userBean.setIdcardStatus(accountUserBean.getIdcardStatus());
            userBean.setBlueVStatus(accountUserBean.getBlueVStatus());
            userBean.setRedVStatus(accountUserBean.getRedVStatus());
            userBean.setProfileStatus(accountUserBean.getProfileStatus());
            userBean.setWalletFlag(accountUserBean.getWalletFlag());
            userBean.setOverseasStatus(accountUserBean.getOverseasStatus());
            userBean.setSilentLoginStatus(accountUserBean.getSilentLoginStatus());
            userBean.setVip(accountUserBean.getVip());
        } else {
            // With no stored record, or one that failed to parse, the argument itself is stored
            // whole.
            userBean = accountUserBean;
        }
        editor.putString("PREFERENCES_KEY_USER", JsonUtils.toJson(userBean));
        editor.apply();

        // The history record is built from the argument, not from the merged bean, so it matches
        // what the caller passed even when stored fields were kept.
        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
        userHistoryBean.setUid(String.valueOf(accountUserBean.getId()));
        userHistoryBean.setVip(accountUserBean.getVip());
        userHistoryBean.setScreen_name(accountUserBean.getScreenName());
        userHistoryBean.setAvatar(accountUserBean.getAvatar());
        userHistoryBean.setRefreshVip(true);
        userHistoryBean.setPhone_cc(String.valueOf(accountUserBean.getPhoneCc()));
        userHistoryBean.setEmail(accountUserBean.getEmail());
        userHistoryBean.setPhone(accountUserBean.getPhone());
        AccountSdkUtils.updateUserHistory(userHistoryBean);
    }

    public static void showConfirmDialog(final BaseAccountSdkActivity activity, String message, String deviceId) {
        // The dialog cannot be dismissed by a touch outside it, and its cancel and confirm buttons
        // are laid out side by side. The device id goes to the listener that handles the buttons.
        AccountLoginDialog.DialogBuilder builder = new AccountLoginDialog.DialogBuilder(activity);
        builder.canceledOnTouchOutside = false;
        builder.message = message;
        builder.cancelText = activity.getResources().getString(R.string.accountsdk_cancel);
        builder.confirmText = activity.getResources().getString(R.string.accountsdk_sure);
        builder.horizontal = true;
        builder.listener = new DeviceLimitDialogListener(activity, deviceId);
        builder.create().show();
    }

    /**
     * Reads preferences through the given context instead of AppContext2.context. Nothing is
     * written when no stored user parses. hasAssocPhone is set true whatever values the login bean
     * holds.
     */
    public static void saveAssocPhone(final Context context, final AccountSdkLoginSuccessBean bean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        String jsonStr = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            CommonUtils.logMessage("original user data: ", jsonStr);
        }
        AccountUserBean accountUserBean = JsonUtils.fromJson(jsonStr, AccountUserBean.class);
        if (accountUserBean != null) {
            accountUserBean.setAssocUid(bean.getAssocUid());
            accountUserBean.setAssocPhone(bean.getAssocPhone());
            accountUserBean.setAssocPhoneCc(bean.getAssocPhoneCc());
            accountUserBean.setAssocPhoneEncoded(bean.getAssocPhoneEncoded());
            accountUserBean.setHasAssocPhone(true);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            jsonStr = JsonUtils.toJson(accountUserBean);
            editor.putString("PREFERENCES_KEY_USER", jsonStr);
            editor.apply();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                CommonUtils.logMessage("update user data: ", jsonStr);
            }
        }
    }
}
