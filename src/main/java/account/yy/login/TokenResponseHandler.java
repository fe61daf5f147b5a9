/*
 * Parses the token request response and reports the result to a StringResultCallback. If the body
 * has a "response" key, the open_access_token read from it is stored in AccountSession when
 * non-empty and passed to onResult either way, so onResult may receive null. A body without
 * "response", any parse failure and any request error from notifyError go to onError instead.
 */
package account.yy.login;

import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;

import net.jalvovia.RequestBuilder;
import download.file.StringDownloadHandler;
import account.session.AccountSession;
import account.session.StringResultCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class TokenResponseHandler extends StringDownloadHandler {

    public final StringResultCallback callback;

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
        try {
            JSONObject bodyJson = new JSONObject(body);
            if (bodyJson.has("response")) {
                // If "response" exists but is not an object, this yields null and onResult is
                // called with a null token.
                JSONObject responseJson = bodyJson.optJSONObject("response");
                String openAccessToken = null;
                if (responseJson != null) {
                    openAccessToken = responseJson.optString("open_access_token", null);
                }
                // Only a non-empty token overwrites the stored one, so an empty response keeps any
                // previously cached token for LoginErrorRunnable's retry.
                if (!TextUtils.isEmpty(openAccessToken)) {
                    AccountSession.setOpenAccessToken(openAccessToken);
                }
                // This call is inside the try, so an exception thrown by onResult itself is caught
                // below and also reaches onError.
                this.callback.onResult(openAccessToken);
            } else {
                this.callback.onError(new Exception("no response"));
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
            // Throwables that are not Exceptions are wrapped, so the callback is always given an
            // Exception.
            this.callback.onError(th instanceof Exception ? (Exception) th : new Exception(th));
        }
    }

    public TokenResponseHandler(StringResultCallback resultCallback) {
        super();
        this.callback = resultCallback;
    }

    @Override
    public void notifyError(RequestBuilder requestBuilder, Exception exception) {
        this.callback.onError(exception);
    }
}
