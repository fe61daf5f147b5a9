/*
 * Turns a finished image load into the ad login screen. When Glide reports the popup title image
 * ready, onResourceReady builds an AdLoginSession from the PopupConfig and has LoginRouter open
 * the screen. The supplied callback is parked in the static WebLoginManager.callback, where
 * WebLoginManager's listener later answers it with the login outcome.
 */
package account.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.account.open.AdLoginSession;

import account.analytics.access.AccountStatistics;
import account.login.action.LoginRouter;
import account.model.PopupConfig;
import app.webview.config.ConfigHolder;

public final class AdImageTarget extends CustomTarget<Drawable> {
    public final PopupConfig adInfo;
    public final WebLoginManager loginManager;
    public final Context context;
    public final ConfigHolder.CodeCallback loginCallback;

    public AdImageTarget(PopupConfig adInfo, WebLoginManager loginManager, ConfigHolder.CodeCallback loginCallback, Context context) {
        super(SIZE_ORIGINAL, SIZE_ORIGINAL);
        this.adInfo = adInfo;
        this.loginManager = loginManager;
        this.loginCallback = loginCallback;
        this.context = context;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

        String adUrl = adInfo.getPopupTitleImage(), title;
        // Empty color strings give 0 without parsing, and malformed ones such as "#GG0000" also
        // end as 0 through parseColor, so each color is transparent unless it parses.
        int startColor = TextUtils.isEmpty(adInfo.getPopupOkBgColor()) ? 0 : WebLoginManager.parseColor(loginManager, adInfo.getPopupOkBgColor());
        int loginType = TextUtils.isEmpty(adInfo.getPopupOkTextColor()) ? 0 : WebLoginManager.parseColor(loginManager, adInfo.getPopupOkTextColor());
        int style = TextUtils.isEmpty(adInfo.getPopupOtherTextColor()) ? 0 : WebLoginManager.parseColor(loginManager, adInfo.getPopupOtherTextColor());
        String closeIcon = adInfo.getPopupCloseIcon();
        if (TextUtils.isEmpty(closeIcon)) {
            closeIcon = "";
        }
        title = adInfo.getPopupOkText();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // Set before the screen starts, so events from that screen find the callback to answer.
        WebLoginManager.callback = loginCallback;
        AdLoginSession adSession = new AdLoginSession(adUrl, null);
        adSession.sessionToken = title;
        adSession.startColor = startColor;
        adSession.loginType = loginType;
        adSession.style = style;
        adSession.sessionSecret = closeIcon;
        adSession.nickname = "";
        adSession.avatarUrl = "";
        adSession.extra = null;
        AccountStatistics.scenesEnter = null;
        // The session carries the image URL, not the drawable. firstRun is passed, then cleared,
        // so a later ad screen gets false until something sets it again.
        LoginRouter.startAdLoginScreen(context, adSession, -1, AccountSession.firstRun);
        AccountSession.firstRun = false;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
