/*
 * Handles the web page's request to bind a phone number. handle reads the allow_assoc flag either
 * from the parameters the page returns through the bridge callback or straight from the URI query.
 * launchBindPage then opens one of two bind screens through the scheme listener, passing the
 * static handlerCode taken from the "handler" query parameter. The two static builders produce the
 * javascript: URLs that send the bound phone back to the page under the handle_code carried by the
 * result Intent.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import account.sdk.util.AccountSdkUtils;
import account.login.util.LoginPlanConfig;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import account.session.AccountSession;
import account.internal.JsonUtils;

import org.json.JSONObject;

/**
 * 绑定手机号
 *
 * @see SchemeHandler
 */
public class AccountSdkJsFunBindPhone extends SchemeHandler {
    /**
     * Shared by all instances and overwritten by each handle call. The async callback reads it
     * when the response arrives, so a later handle call in between changes the code it passes on.
     */
    public static String handlerCode;

    public static class Model implements UnProguard {
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        // hasHandlerCode decides the path. With a handler code the parameters arrive later through
        // requestParams; without one they come from the query string and the bind page opens at
        // once.
        BaseSchemeHandler handler = new BaseSchemeHandler(activity, webView, uri);
        boolean hasHandlerCode = handler.hasHandlerCode();
        handlerCode = getQueryParam(uri, "handler");
        if (hasHandlerCode) {
            handler.requestParams(handler.new ParamCallback(Model.class) {
                @Override
                public void onResponse(String value) {
                    try {
                        JSONObject valueJson = new JSONObject(value);
                        // optInt yields 0 when allow_assoc is missing or not a number, so only an
                        // explicit 1 sets the session flag in launchBindPage.
                        int allowAssoc = valueJson.optInt("allow_assoc");
                        launchBindPage(activity, allowAssoc, handlerCode);
                    } catch (Exception e) {
                        // A reply that is not JSON lands here, and the bind page is then not
                        // opened.
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    Model responseBean = (Model) model;
                }
            });
        } else {
            // Integer.parseInt throws NumberFormatException when "allow_assoc" is absent or not
            // numeric; that case is treated as 0, like optInt on the other path.
            int allowAssoc = 0;
            try {
                allowAssoc = Integer.parseInt(getQueryParam(uri, "allow_assoc"));
            } catch (NumberFormatException e) {
                AccountSdkLog.logWarning(e.getMessage());
            }
            launchBindPage(activity, allowAssoc, handlerCode);
        }

        // Returns true whenever an activity is present, even when the bind page opens later or not
        // at all.
        return true;
    }

    /**
     * js调起绑定界面
     *
     * @param allowAssoc 为1时设置会话标记
     */
    public final void launchBindPage(Activity activity, int allowAssoc, String handleCode) {
        // The flag is only ever set here and never cleared; any other value, such as 0 or 2,
        // leaves it as it was.
        if (allowAssoc == 1) {
            AccountSession.session.autoRefreshEnabled = true;
        }

        // Without a listener nothing is started, though the session flag above has already been
        // set.
        SchemeHandler.SchemeListener listener = getListener();
        if (listener != null) {
            // CANCEL_AND_BIND is the mode handed to the plan config, which returns the mode that
            // both screens receive.
            BindUIMode uiMode = LoginPlanConfig.resolveBindUIMode(BindUIMode.CANCEL_AND_BIND);
            Intent intent;
            // The choice rests only on whether a quick-login phone number is available for this
            // activity.
            if (TextUtils.isEmpty(AccountSdkUtils.getQuickLoginPhone(activity))) {
                //没有一键登录手机号，使用绑定界面
                intent = AccountSdkBindActivity.createBaseIntent(activity, uiMode, handleCode);
            } else {
                // 有手机号，进入一键绑定界面
                intent = AccountQuickBindActivity.Companion.createIntent(activity, uiMode, null, handleCode, true);
            }
            listener.startIntent(intent);
        }
    }

    /**
     * Builds a javascript: URL that posts the associated account's phone code, phone and uid to
     * the page. For example, handle_code "42" gives handler: 42, while "cb" gives handler: "cb".
     */
    public static String buildAssocPhoneScript(Intent response, String phoneCc, String phone, String assocUid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("assoc_phone_cc", phoneCc);
        params.put("assoc_phone", phone);
        params.put("assoc_uid", assocUid);
        String builder = "javascript:WebviewJsBridge.postMessage({handler: " +
                toScriptValue(response.getStringExtra("handle_code")) + ", data:" +
                JsonUtils.toJson(params) + "});";
        return builder;
    }

    /**
     * Same shape as buildAssocPhoneScript, but the data object holds only phone and phone_cc,
     * serialized by JsonUtils.
     */
    public static String buildPhoneScript(Intent response, String phoneCc, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phone_cc", phoneCc);
        String builder = "javascript:WebviewJsBridge.postMessage({handler: " +
                toScriptValue(response.getStringExtra("handle_code")) + ", data:" +
                JsonUtils.toJson(params) + "});";
        return builder;
    }

    /**
     * Writes null for a missing extra and keeps a purely numeric code bare so it reads as a
     * JavaScript number. Anything else is JSON-quoted, which escapes any quotes and backslashes in
     * it.
     */
    private static String toScriptValue(String code) {
        if (code == null) {
            return "null";
        }
        if (code.isEmpty() || code.matches("[0-9]+")) {
            return code;
        }
        return JSONObject.quote(code);
    }
}
