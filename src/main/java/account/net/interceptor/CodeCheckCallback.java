/*
 * Handles a request's string response by optionally reading meta.code from its JSON body. When
 * that code equals CODE_TOKEN_INVALID, it calls bindYyAccount(false). Errors are only logged.
 */
package account.net.interceptor;

import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.yy.MTYYSDK;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import net.jalvovia.RequestBuilder;
import download.file.StringDownloadHandler;

public class CodeCheckCallback extends StringDownloadHandler {
    public final boolean checkCode;
    private final static String CODE_TOKEN_INVALID = "2010";

    public CodeCheckCallback(boolean checkCode) {
        this.checkCode = checkCode;
    }

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
        // Parsing runs only when checkCode is set and the body is non-empty. A missing meta object
        // makes the chained optString throw, and the Throwable catch logs that.
        if (checkCode && !TextUtils.isEmpty(responseString)) {
            try {
                final JSONObject jsonObject = new JSONObject(responseString);
                final String code = jsonObject.optJSONObject("meta")
                        .optString("code", null);
                if (CODE_TOKEN_INVALID.equals(code)) {
                    MTYYSDK.Companion.bindYyAccount(false);
                }
            } catch (Throwable t) {
                AccountSdkLog.logErrorWithThrowable(t.toString(), t);
            }
        }
    }

    @Override
    public void notifyError(RequestBuilder request, Exception error) {
        AccountSdkLog.logErrorWithThrowable(error.toString(), error);
    }
}
