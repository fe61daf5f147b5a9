/*
 * Serves the page's notice command, which reports a result code with optional data and setting
 * payloads. handle takes the code either from a parameter request answered by the page or straight
 * from the URI query, and passes it to handleUserInfoUpdate. That method updates stored user data,
 * session state or the activity result according to the code. When it returns false, the notice is
 * broadcast through EventBus and the session event dispatcher. postClientInfo answers the page by
 * loading a javascript: URL addressed to the handler id that handle stored in a static field.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.bean.AccountShippingAddress;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.sdk.util.AccountSdkUtils;
import account.login.util.LoginPlanConfig;
import account.login.model.ActivityLabelHolder;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import account.session.AccountSession;
import app.account.event.AccountLiveEvent;
import account.internal.AccountUserUtils;
import account.internal.DeviceInfo;
import account.internal.JsonUtils;
import account.internal.SessionStore;
import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkJsFunAccountNotice extends SchemeHandler {
    /**
     * This field is static, so it is shared by every instance and overwritten by each handle call.
     * postClientInfo reads whatever value the most recent call left here.
     */
    public static String handler;

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(final Uri uri, final Activity activity, final CommonWebView webView) {
        BaseSchemeHandler baseSchemeHandler = new BaseSchemeHandler(activity, webView, uri);
        // The handler id is stored before any code is processed, so a 1009 reply sent through
        // postClientInfo goes to this request's handler.
        handler = getQueryParam(uri, "handler");
        if (baseSchemeHandler.hasHandlerCode()) {
            baseSchemeHandler.requestParams(baseSchemeHandler.new ParamCallback(Model.class) {
                @Override
                public void onResponse(String data) {
                    try {
                        // The response is a JSON object with code, data and setting. optString
                        // yields "" for a missing key, so a response without a code matches no
                        // branch and is broadcast with an empty code.
                        JSONObject jsonObject = new JSONObject(data);
                        final String code = jsonObject.optString("code");
                        final String result = jsonObject.optString("data");
                        final String setting = jsonObject.optString("setting");
                        if (!handleUserInfoUpdate(activity, code, result, setting, webView)) {
                            ActivityLabelHolder event = new ActivityLabelHolder(activity, code, result);
                            EventBus.getDefault().post(event);
                            // The same holder goes to both EventBus subscribers and the session's
                            // live dispatcher.
                            AccountSession.eventDispatcher.setValue(new AccountLiveEvent(12, event));
                        }
                    } catch (Exception e) {
                        AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    }
                }

                @Override
                public void onModelParsed(UnProguard data) {
                    final Model model = (Model)data;
                }
            });
        } else {
            final String code = getQueryParam(uri, "code");
            final String result = getQueryParam(uri, "data");
            // On the query-parameter path there is no setting, so null is passed; only the 5007
            // branch reads it.
            if (!handleUserInfoUpdate(activity, code, result, null, webView)) {
                ActivityLabelHolder event = new ActivityLabelHolder(activity, code, result);
                EventBus.getDefault().post(event);
                AccountSession.eventDispatcher.setValue(new AccountLiveEvent(12, event));
            }
        }

        // handle reports true whichever path ran and whatever the code was.
        return true;
    }

    /**
     * Returning true marks the code as fully handled, so handle skips the broadcast. Only 2004,
     * 5007, 1010 to 1013 and 5008 return true. Every other code falls through to false and is
     * still broadcast, even one this method has already acted on, such as 5000.
     */
    public final boolean handleUserInfoUpdate(Activity activity, String code, String data, String setting, CommonWebView webView) {
        AccountSdkLog.logDebug("dealProtocolUpdateUserInfo " + code + ", " + data);
        if ("5000".equals(code)) {
            // If data does not parse into a user bean, fromJson's null result leaves the stored
            // user untouched.
            AccountUserBean bean = JsonUtils.fromJson(data, AccountUserBean.class);
            if (bean != null) {
                AccountUserUtils.saveUser(bean);
            }
        } else if ("5001".equals(code)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo(">>>>> clear history user info");
            }
            AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        } else if ("5003".equals(code)) {
            SchemeListener listener = getListener();
            if (listener != null) {
                listener.onFinish();
            }
        } else if ("2001".equals(code) || "2000".equals(code)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                CommonUtils.logMessage("user change phone success", data);
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt gives 0 for a missing or non-numeric phone_cc, so the history entry would
                // store "0"; {"phone_cc":86} stores "86".
                int account_phone_cc = jsonObject.optInt("phone_cc");
                // 更新历史
                AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
                historyBean.setUid(AccountSession.getUid());
                historyBean.setPhone_cc(String.valueOf(account_phone_cc));
                historyBean.setPhone(jsonObject.optString("phone"));
                AccountSdkUtils.updateUserHistory(historyBean);

                SharedPreferences sharedPreferences = AppContext2.application.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
                String oldData = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("original user data: " + oldData);
                }
                AccountUserBean userBean = JsonUtils.fromJson(oldData, AccountUserBean.class);
                if (userBean != null) {
                    userBean.setPhoneCc(account_phone_cc);
                    userBean.setPhone(historyBean.getPhone());

                    // Each assoc field is overwritten only when the payload carries a non-empty
                    // value. optString turns numbers into strings, so numeric values pass this
                    // test.
                    if (!TextUtils.isEmpty(jsonObject.optString("assoc_uid"))) {
                        userBean.setAssocUid(jsonObject.optLong("assoc_uid"));
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("assoc_phone_cc"))) {
                        userBean.setAssocPhoneCc(jsonObject.optInt("assoc_phone_cc"));
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("assoc_phone"))) {
                        userBean.setAssocPhone(jsonObject.optString("assoc_phone"));
                        userBean.setHasAssocPhone(true);
                    }

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String newData = JsonUtils.toJson(userBean);
                    editor.putString("PREFERENCES_KEY_USER", newData);
                    // apply writes in the background, so a read straight after this may still see
                    // the old value in storage, though the in-memory preferences are already
                    // updated.
                    editor.apply();
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("update user data: " + newData);
                    }
                }
            } catch (Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logWarning(CommonUtils.newBuilderWithString("updateUserBindPhone ").append(e.toString()).toString());
                }
            }
            // This runs after the try block, so the listener is closed even when parsing or saving
            // failed.
            SchemeListener listener = getListener();
            if (listener != null) {
                listener.onClose();
            }
        } else if ("2003".equals(code)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                CommonUtils.logMessage("user delete phone success", data);
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                SharedPreferences sharedPreferences = AppContext2.application.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);

                String oldData = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("original user data: " + oldData);
                }
                AccountUserBean userBean = JsonUtils.fromJson(oldData, AccountUserBean.class);
                if (userBean != null) {
                    String phone = jsonObject.optString("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        if (phone.equals(userBean.getAssocPhone())) {
                            userBean.setAssocUid(0);
                            userBean.setAssocPhone("");
                            userBean.setAssocPhoneCc(0);
                            userBean.setHasAssocPhone(false);
                        }
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String newData = JsonUtils.toJson(userBean);
                    editor.putString("PREFERENCES_KEY_USER", newData);
                    editor.apply();
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("update user data: " + newData);
                    }
                }
            } catch (JSONException e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
            // Event 10 is dispatched even when the JSON above failed to parse.
            AccountSession.eventDispatcher.setValue(new AccountLiveEvent(10, new Object()));
        } else if ("2004".equals(code)) {
            AccountUserUtils.updatePhone(0, null);
            return true;
        } else if ("1009".equals(code)) {
            // The allowCollection flag goes to cachedFlag when a user is logged in and to
            // pendingFlag otherwise. The page is then sent the client info, filled or blank
            // according to the flag.
            boolean nonProfileOn = false;
            try {
                JSONObject jsonObject = new JSONObject(data);
                nonProfileOn = jsonObject.optBoolean("allowCollection");
                if (AccountSession.isLoggedIn()) {
                    AccountSdkUtils.cachedFlag = nonProfileOn;
                } else {
                    AccountSdkUtils.pendingFlag = nonProfileOn;
                }
                postClientInfo(webView, nonProfileOn);
            } catch (JSONException e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        } else if ("4001".equals(code) || "4002".equals(code)) {
            SchemeListener listener = getListener();
            if (listener != null) {
                listener.onCancel();
            }
        } else if ("5004".equals(code)) {
            // Clearing the login state is guarded separately, so the most recent history entry is
            // removed even if that step throws.
            try {
                SessionStore.clearLoginState(true);
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
            AccountSdkUserHistoryBean recentHistory = AccountSdkUtils.getRecentUserHistory();
            if (recentHistory != null) {
                AccountSdkUtils.removeUserHistory(recentHistory);
            }
        } else if ("6000".equals(code)){
            if (!TextUtils.isEmpty(data)){
                String type = null;
                try {
                    final JSONObject jso = new JSONObject(data);
                    // getString throws when "type" is missing; the catch leaves type null, so
                    // nothing is bound.
                    type = jso.getString("type");
                } catch (JSONException e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }

                if (!TextUtils.isEmpty(type)){
                   if (AccountSdkPlatform.YY_LIVE.getValue().equals(type)){
                        MTYYSDK.Companion.bindYyAccount(true);
                   }
                }

            }
        } else if ("5007".equals(code)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                CommonUtils.logMessage("update user setting: ", setting);
            }
            try {
                JSONObject jsonObject = new JSONObject(setting);
                String key = jsonObject.optString("key");
                if ("silent_login".equals(key) && jsonObject.has("value")) {
                    LoginPlanConfig.setSilentLogin(jsonObject.optInt("value") == 1);
                }
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
            return true;
        } else if ("1010".equals(code) || "1011".equals(code)
            || "1012".equals(code) || "1013".equals(code)) {
            final Intent intent;
            if ("1010".equals(code)) {
                intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
            } else if ("1011".equals(code)) {
                intent = new Intent();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String account_phone_cc = jsonObject.optString("phone_cc");
                    String account_phone = jsonObject.optString("phone");
                    intent.putExtra("phone_cc", account_phone_cc);
                    intent.putExtra("phone", account_phone);
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
                // The under-review flag is set even if the phone JSON failed to parse, in which
                // case the intent carries no phone extras.
                intent.putExtra("is_under_review", true);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                intent = new Intent();
                intent.putExtra("account_notice_code", code);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            activity.finish();
            return true;
        } else if ("5008".equals(code)) {
            final Intent intent = new Intent();
            // The parsed address is put into the result as a Parcelable extra, and the activity is
            // finished right after.
            final AccountShippingAddress shippingAddress = JsonUtils.fromJson(data, AccountShippingAddress.class);
            intent.putExtra("address", (Parcelable)shippingAddress);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * When isTrack is false, every client field is sent as an empty string rather than left out.
     */
    public void postClientInfo(CommonWebView webView, boolean isTrack) {
        // A null or empty handler becomes "", which toScriptLiteral emits as the quoted empty
        // string.
        if (TextUtils.isEmpty(handler)) {
            handler = "";
        }
        final AccountSdkMTAppClientInfo sdkMTAppClientInfo = new AccountSdkMTAppClientInfo();
        sdkMTAppClientInfo.setClient_network(isTrack ? DeviceInfo.getNetworkType(AppContext2.application) : "");
        sdkMTAppClientInfo.setClient_operator(isTrack ? DeviceInfo.getOperatorName(AppContext2.application) : "");
        sdkMTAppClientInfo.setClient_model(isTrack ? DeviceInfo.getDeviceModel() : "");
        sdkMTAppClientInfo.setDevice_name(isTrack ? DeviceInfo.getDeviceDescription() : "");
        sdkMTAppClientInfo.setClient_os(isTrack ? DeviceInfo.getOsVersion() : "");
        sdkMTAppClientInfo.setAccountUUID(isTrack ? DeviceInfo.getAccountUuid() : "");
        // For example, handler "7" gives "{handler: 7,data: {...}}", while handler "cb" gives
        // "{handler: \"cb\",data: {...}}".
        final String cmdData = "javascript:WebviewJsBridge.postMessage({handler: " + toScriptLiteral(handler) + ","
            + "data: " + JsonUtils.toJson(sdkMTAppClientInfo) + "});";
        // loadUrl is posted to the web view, so it runs on the thread that owns the view,
        // whichever thread called this method.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(cmdData);
            }
        });
    }

    /**
     * Strings made only of digits, with an optional leading minus, are emitted bare as JavaScript
     * numbers: "-12" becomes -12. Anything else, including "", is JSON-quoted into a string
     * literal, which also escapes quotes and backslashes.
     */
    private static String toScriptLiteral(String value) {
        if (value.matches("-?\\d+")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    /**
     * The model has no fields. The parsed instance is only cast in onModelParsed, and the real
     * values are read from the raw response in onResponse.
     */
    public static class Model implements UnProguard {

    }
}
