/*
 * Builds a GID extend request from type strings and turns the server's reply into a
 * GidExtendResult. getRequestList sends one {"type": ...} object per non-empty type.
 * parseResponseBody parses the reply body and always returns a result carrying the response state.
 */
package app.gid.request;

import android.text.TextUtils;

import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.sdk.util.AccountSdkUtils;
import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import account.internal.JsonUtils;

public class GidExtendRequest extends GidRequest {

    public final String[] types;

    public GidExtendRequest(SdkConfig config, String... types) {
        super(config);
        this.types = types;
    }

    @Override
    public JSONArray getRequestList() {
        JSONArray requestList = new JSONArray();
        for (String type : types) {
            // Null or empty types are skipped, so types ("a", "", null) give a list with one
            // object.
            if (!TextUtils.isEmpty(type)) {
                JSONObject extendObject = new JSONObject();
                try {
                    synchronized (extendObject) {
                        extendObject.put("type", type);
                    }
                } catch (JSONException e) {
                    AccountSdkUtils.logJsonPutFailure("type", type);
                }
                // The object is added even if the put failed, in which case it goes in empty.
                requestList.put(extendObject);
            }
        }
        return requestList;
    }

    @Override
    public Object parseResponseBody(String body, short state) {
        TeemoLog.debug(logTag, "origin response=" + body);
        GidExtendResult extendResult = null;
        if (body != null) {
            extendResult = JsonUtils.fromJson(body, GidExtendResult.class);
        }
        // A null body, or a parse that yields null, falls back to a fresh result, so callers never
        // receive null.
        if (extendResult == null) {
            extendResult = new GidExtendResult();
        }
        extendResult.setState(state);
        return extendResult;
    }
}
