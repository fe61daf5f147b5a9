/*
 * A device-ID request that sends the current gid, Android ID, app key and IMEI as JSON. Its reply
 * comes back as a JSON string with the result code added under state.
 */
package app.gid.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import account.sdk.util.AccountSdkUtils;
import sdk.library.stats.base.core.contract.TaskInfo;
import sdk.library.stats.base.core.config.SdkConfig;
import app.oaid.DeviceIdUtil;
import app.oaid.JsonParams;

public class GidSimpleRequest extends BaseGidRequest {

    public final String imei;
    public final String androidId;
    public long gid;

    public GidSimpleRequest(SdkConfig config) {
        super(config);
        // The config session must be a GidProvider. A null id leaves gid at 0; any other id must
        // parse as a long.
        GidProvider providerFactory = (GidProvider) config.getSession();
        TaskInfo gidInfo = providerFactory.provide(config, false);
        if (gidInfo.getId() != null) {
            gid = Long.parseLong(gidInfo.getId());
        }
        imei = DeviceIdUtil.getImei(config.getContext(), "", config);
        androidId = DeviceIdUtil.getAndroidId(config.getContext(), "", config);
    }

    @Override
    public Object parseResponseBody(String body, short state) {
        // A null body, which arrives for result codes other than 1 and 2, is parsed as an empty
        // string so that state can still be attached.
        if (TextUtils.isEmpty(body)) {
            body = "";
        }
        JsonParams responseJson = (JsonParams) AccountSdkUtils.parseJson(body);
        responseJson.putInt("state", state);
        return responseJson.toString();
    }

    /**
     * Each field is put in its own try block, so one failed put only logs and the other fields are
     * still added. Null values become empty strings.
     */
    @Override
    public String buildJsonData() {
        JSONObject object = new JSONObject();
        try {
            synchronized (object) {
                object.put("gid", gid);
            }
        } catch (JSONException e) {
            AccountSdkUtils.logJsonPutFailure("gid", gid);
        }
        String androidIdValue = androidId == null ? "" : androidId;
        try {
            synchronized (object) {
                object.put("android_id", androidIdValue);
            }
        } catch (JSONException e) {
            AccountSdkUtils.logJsonPutFailure("android_id", androidIdValue);
        }
        String appKeyValue = appKey == null ? "" : appKey;
        try {
            synchronized (object) {
                object.put("appkey", appKeyValue);
            }
        } catch (JSONException e) {
            AccountSdkUtils.logJsonPutFailure("appkey", appKeyValue);
        }
        String imeiValue = imei == null ? "" : imei;
        try {
            synchronized (object) {
                object.put("imei", imeiValue);
            }
        } catch (JSONException e) {
            AccountSdkUtils.logJsonPutFailure("imei", imeiValue);
        }
        return object.toString();
    }
}
