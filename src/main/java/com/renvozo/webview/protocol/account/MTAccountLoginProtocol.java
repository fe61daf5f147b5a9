/*
 * Starts an account login or account switch from a page request and reports back through an
 * AccountLoginCallback. In basic mode the page is refused at once, without reading any parameters.
 * Otherwise the raw request JSON is checked against the ConfigHolder marker and parsed into a
 * PopupConfig, which picks the flow: the switch account screen for a signed-in user, or a full
 * screen, half screen or image popup login for a signed-out one. Except in the popup case, the
 * callback is kept in the static WebLoginManager.callback, so a newer request overwrites one still
 * pending.
 */
package com.renvozo.webview.protocol.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.open.UI;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;

import account.analytics.access.AccountStatistics;
import account.internal.JsonUtils;
import account.model.PopupConfig;
import account.session.AccountSession;
import account.session.AdImageTarget;
import account.session.LoginConfig;
import account.session.WebLoginManager;

import app.webview.account.AccountLoginCallback;
import app.webview.config.ConfigHolder;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.ScriptResponse;
import app.webview.script.BaseScript2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class MTAccountLoginProtocol extends BaseScript2 {

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        // Basic mode answers with code 401001 and the message shown, and no parameters are
        // requested from the page.
        if (CommonWebView.basicMode) {
            ScriptResponse scriptResponse = new ScriptResponse(getHandlerCode(),
                new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4);
            evaluateJavascript(scriptResponse);
            return true;
        } else {
            // Data has no fields, so the parsed model carries nothing of use.
            requestParamsByEvaluate(new ParamRequest(Data.class) {
                @Override
                public void handleModel(UnProguard model) {
                    // The login parameters are read from the raw JSON in handleJson.
                }

                @Override
                public void handleJson(String value) {
                    Intrinsics.checkNotNullParameter(value, "value");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    ConfigHolder.ConfigMarker marker = ConfigHolder.marker;
                    // Without a marker there is no login manager to pass the request to, so the
                    // page gets code 403 with its own request echoed back.
                    if (marker == null) {
                        ScriptResponse scriptResponse = new ScriptResponse(getHandlerCode(),
                            new HandlerMeta(403, "Scheme Not Support", value, null, null, 24), null, 4);
                        evaluateJavascript(scriptResponse);
                    } else {
                        AccountLoginCallback accountCallback = new AccountLoginCallback(MTAccountLoginProtocol.this,
                            value);
                        // The cast requires the marker to be a WebLoginManager; any other type
                        // throws ClassCastException here.
                        WebLoginManager loginManager = (WebLoginManager) marker;

                        Intrinsics.checkNotNullParameter(activity, "context");
                        Intrinsics.checkNotNullParameter(value, "loginParams");
                        Intrinsics.checkNotNullParameter(accountCallback, "accountCallback");
                        // When fromJson returns null, no flow starts and this script sends the
                        // page no response.
                        PopupConfig popupConfig = JsonUtils.fromJson(value, PopupConfig.class);
                        if (popupConfig != null) {
                            // The static loggedIn flag is reset before any branch runs, even one
                            // that ends up opening nothing.
                            WebLoginManager.loggedIn = false;
                            // A signed-in user is sent to the account switch screen instead of a
                            // login screen. The extras open it with editable and only_show_vip
                            // both false, and the slide animations play as it starts.
                            if (AccountSession.isLoggedIn()) {
                                WebLoginManager.callback = accountCallback;
                                if (AccountSession.isLoggedIn()) {
                                    AccountStatistics.scenesEnter = null;
                                    int position = SwitchAccountActivity.DEFAULT_POSITION;
                                    Intrinsics.checkNotNullParameter(activity, "context");
                                    Intrinsics.checkNotNullParameter(activity, "context");
                                    Intent intent = new Intent(activity, SwitchAccountActivity.class);
                                    intent.putExtra("editable", false);
                                    intent.putExtra("only_show_vip", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.accountsdk_slide_in_right,
                                        R.anim.accountsdk_slide_out_left);
                                }
                            } else {
                                // Only the first of isFullscreen, isHalf and isPopup that returns
                                // true is used. If none does, no screen opens and the callback is
                                // never stored.
                                if (popupConfig.isFullscreen()) {
                                    // This login starts with no LoginConfig, and the callback is
                                    // stored only after the call returns.
                                    AccountSession.login(activity, null);
                                    WebLoginManager.callback = accountCallback;
                                } else if (popupConfig.isHalf()) {
                                    WebLoginManager.callback = accountCallback;
                                    // The half screen login carries the popup's half second title
                                    // in the config's token field.
                                    LoginConfig loginConfig = new LoginConfig(UI.HALF_SCREEN);
                                    loginConfig.token = popupConfig.getHalfSecondTitle();
                                    AccountSession.login(activity, loginConfig);
                                } else if (popupConfig.isPopup()) {
                                    // The popup path first loads the title image with Glide and
                                    // hands the config, manager, callback and activity to
                                    // AdImageTarget. Here the callback is not stored in
                                    // WebLoginManager.callback.
                                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(popupConfig.getPopupTitleImage());
                                    requestBuilder.into(new AdImageTarget(popupConfig, loginManager,
                                        accountCallback, activity));
                                }
                            }
                        }
                    }
                }
            });
            return true;
        }
    }

    public MTAccountLoginProtocol(Activity activity, CommonWebView webView, Uri protocol) {
        super(activity, webView, protocol);
        CommonUtils.checkArgumentsNotNull(activity, "activity", webView, "commonWebView", protocol,
            "protocol");
    }

    public static final class Data implements UnProguard {
    }
}
