/*
 * Turns the HTTP response of a token request into one callback result. Transport errors report
 * code 0, and a JSON object body with err_code reports the server's own code and message. Any
 * other body is decoded as a token list: every token is saved to the shared TokenDbCacher and the
 * first is delivered with code -1. Each outcome goes through TokenUtil.postCallback, so the
 * callback runs later on the main thread.
 */
package app.upload;

import android.content.Context;

import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.RequestBuilder;
import download.file.StringDownloadHandler;
import app.cache.TokenDbCacher;
import util.log.Logger2;

public final class TokenResponseCallback extends StringDownloadHandler {

    public final TokenUtil.TokenCallback callback;

    public final Context context;

    public final MtBusinessBean businessBean;

    public TokenResponseCallback(TokenUtil.TokenCallback callback, Context context, MtBusinessBean businessBean){
        this.callback = callback;
        this.context = context;
        this.businessBean = businessBean;
    }

    @Override
    public void notifyError(RequestBuilder httpRequest, Exception e) {
        Logger2.logDebug("MtTokenUtil", "getToken onException");
        Logger2.logError("MtTokenUtil",e);
        String errMsg = e == null?"exception to the request token from the server  e is null ":
                ("exception to the request token from the server "+e.getMessage());
        TokenUtil.postCallback(callback,0, errMsg, null);
    }

    @Override
    public void onSuccess(int errCode, Map<String, List<String>> headers, String text) {
        Logger2.logDebug("MtTokenUtil", "onResponse:" + errCode + " text:" + text);
        // A successful body is a JSON array, so new JSONObject(text) throws and the catch leaves
        // this flag true; only an object with an err_code key clears it.
        boolean isResultSuccess = true;
        try {
            JSONObject rootObj = new JSONObject(text);
            if (rootObj.has("err_code")) {
                isResultSuccess = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isResultSuccess) {
            Logger2.logDebug("MtTokenUtil", "get new token isResultSuccess");
            List<MtTokenBean> list;
            try {
                // A Gson failure is reported as -102, the only code TokenRetryCallback retries.
                list = TokenUtil.gson.fromJson(text, TokenUtil.tokenListType);
            } catch (Exception e) {
                Logger2.logDebug("MtTokenUtil", "token response format is not correct");
                TokenUtil.postCallback(callback,-102, "token response format is not correct", null);
                return;
            }
            if (list != null && !list.isEmpty()) {
                Logger2.logDebug("MtTokenUtil", "get new token successful");
                MtTokenBean item = list.get(0);
                TokenDbCacher tokenDbCacher = TokenUtil.getTokenStore();
                // Holding the TokenUtil class lock serialises the save with other code that locks
                // it, such as getTokenStore's creation of the store.
                synchronized (TokenUtil.class) {
                    tokenDbCacher.saveTokens(context, list, businessBean);
                }
                // Code -1 with a token is the success result; the caller gets only the first
                // token, while the whole list is stored.
                TokenUtil.postCallback(callback,-1, null, item);
            } else {
                Logger2.logDebug("MtTokenUtil", "get new token tokenBeanList is empty");
                // A null or empty list also uses -1, but with a null token and an error message.
                TokenUtil.postCallback(callback,-1, "token response format is not correct", null);
            }
        } else {
            Logger2.logDebug("MtTokenUtil", "get new token result failed");
            try {
                JSONObject jsonObject = new JSONObject(text);
                int err_code = jsonObject.getInt("err_code");
                String err_msg = jsonObject.getString("err_msg");
                TokenUtil.postCallback(callback,err_code, err_msg, null);
            } catch (JSONException e) {
                Logger2.logError("MtTokenUtil", e);
                // A failure body without err_code or err_msg, or with a non-integer err_code,
                // falls back to code 2.
                TokenUtil.postCallback(callback,2, "token response format is not correct", null);
            }
        }
    }
}
