/*
 * Supplies Glide request headers for the captcha image through one shared instance. It adds an
 * Unlogin-Token header when SessionStore returns a non-empty token and otherwise sends no headers.
 */
package account.ui;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.support.context.AppContext2;
import account.internal.SessionStore;

public final class UnloginHeaderProvider implements com.bumptech.glide.load.model.Headers {
    public static final UnloginHeaderProvider instance = new UnloginHeaderProvider();

    @Override
    public final Map getHeaders() {
        int defaultType = CaptchaDialog.DEFAULT_TYPE;
        // A new map is built on every call, so a changed token is picked up by the next request.
        HashMap hashMap = new HashMap();
        String obtainUnloginToken = SessionStore.obtainUnloginToken(AppContext2.context);
        if (!TextUtils.isEmpty(obtainUnloginToken)) {
            hashMap.put("Unlogin-Token", obtainUnloginToken);
        }
        return hashMap;
    }
}
