/*
 * Scheme handler that opens the account switch screen through the listener, ignoring repeated
 * requests within one second and recording when, and with which access token, the switch began.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.webview.core.CommonWebView;

import account.session.AccountSession;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchAccountHandler extends SchemeHandler {

    public static final SwitchAccountHandler instance = null;

    /**
     * Like sessionId below, static and so shared by all instances; initialized at class load and
     * overwritten on each accepted switch.
     */
    public static long lastSwitchTime = System.currentTimeMillis();

    public static String sessionId = AccountSession.getAccessToken();

    public long lastClickTime;

    @Override
    public void onBegin(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, Activity context, CommonWebView webView) {
        long now = System.currentTimeMillis();
        // Debounce measured from the last accepted call: taps at 5000 and 5800 ms keep only the
        // first, while a tap at 6100 ms passes.
        if (now - lastClickTime > 1000) {
            if (context != null) {
                lastSwitchTime = System.currentTimeMillis();
                sessionId = AccountSession.getAccessToken();
                BaseScript2 baseScript = new BaseSchemeHandler(context, webView, uri);
                Intrinsics.checkNotNullParameter(context, "context");
                Intent intent = new Intent(context, SwitchAccountActivity.class);
                intent.putExtra("editable", true);
                intent.putExtra("handle_code", baseScript.getHandlerCode());
                SchemeListener listener = getListener();
                if (listener != null) {
                    listener.startIntent(intent);
                }
                context.overridePendingTransition(
                    R.anim.accountsdk_slide_in_right, R.anim.accountsdk_slide_out_left);
            }
            // Updated even without an activity, so a null-context call still starts the one-second
            // window.
            lastClickTime = now;
        }
        return true;
    }

    @Override
    public void onEnd(Uri uri) {
    }

}
