/*
 * Builds and signs the parameters sent with account API requests. buildCommonParams collects
 * client, SDK, locale, channel and device values, and addSignParams adds a signature computed over
 * the URL path and the parameter values. addHeaders signs the map, then copies it into a
 * RequestBuilder as query parameters or form fields, adding an Unlogin-Token header when one is
 * stored. getInstance lazily creates one shared HttpClient.
 */
package app.account.request;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.open.PublishStatus;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;

import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;

import account.internal.DeviceInfo;
import account.internal.SessionStore;
import account.session.AccountSession;
import account.session.SessionState;

import app.support.context.AppContext2;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built client to
     * other threads.
     */
    public static volatile HttpClient clientInstance = null;
    /**
     * Signing runs first because it adds sig, sigVersion and sigTime to params, so those are
     * copied along with the other entries. Query parameters are added even for null keys or
     * values, while form fields skip them.
     */
    public static void addHeaders(final RequestBuilder builder, final boolean addParamToPath, final String accessToken, final HashMap<String, String> params, final boolean isFullUrl) {
        addSignParams(builder.baseUrl, accessToken, params, isFullUrl);
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (addParamToPath){
                builder.addQueryParam(key, value);
            } else {
                if (key != null && value != null) {
                    builder.formFields.put(key, value);
                }
            }
        }
        String unloginToken = SessionStore.obtainUnloginToken(AppContext2.application);
        if (!TextUtils.isEmpty(unloginToken)) {
            AccountSdkLog.logDebug("Unlogin-Token  = ***");
            builder.addHeader("Unlogin-Token", unloginToken);
        }
    }
    public static HttpClient getInstance() {
        if (clientInstance == null) {
            synchronized (HttpClient.class) {
                if (clientInstance == null) {
                    clientInstance = new HttpClient();
                }
            }
        }
        return clientInstance;
    }

    public static HashMap<String, String> buildCommonParams(final String clientId) {
        final HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clientId)) {
            params.put("client_id", clientId);
        }
        params.put("version", DeviceInfo.getAppVersion());
        SessionState sessionState = AccountSession.session;
        params.put("sdk_version", "3.5.0");
        params.put("zip_version", "3.3.7.0");
        params.put("os_type", "android");
        // Without a config the status counts as RELEASE, so debug_mode=1 is sent only for an ALPHA
        // config.
        final PublishStatus publishStatus = AccountSession.session.config == null ? PublishStatus.RELEASE : AccountSession.session.config.releaseStatus;
        if (publishStatus == PublishStatus.ALPHA) {
            params.put("debug_mode", "1");
        }
        String clientChannelId = AccountSession.getAppKey();
        if (!TextUtils.isEmpty(clientChannelId)) {
            params.put("client_channel_id", clientChannelId);
        }
        String language = AccountLanauageUtil.getLocaleLanguage();
        if (!TextUtils.isEmpty(language)) {
            params.put("client_language", language);
        }
        // abroad is a local constant false, so this parameter is always "0".
        final boolean abroad = false;
        params.put("abroad", abroad? "1" : "0");
        String channel = DeviceInfo.getChannel();
        String channelKey;
        // An empty channel falls back to the account uuid under key mt_g; otherwise the channel
        // goes under gnum, so exactly one of the two keys is set.
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceInfo.getAccountUuid();
            channelKey = "mt_g";
        } else {
            channelKey = "gnum";
        }
        params.put(channelKey, channel);
        Application context = AppContext2.application;
        String deviceModel = DeviceInfo.getDeviceModel();
        if (!TextUtils.isEmpty(deviceModel)) {
            params.put("client_model", deviceModel);
        }
        String networkType = DeviceInfo.getNetworkType(context);
        if (!TextUtils.isEmpty(networkType)) {
            params.put("client_network", networkType);
        }
        String operatorName = DeviceInfo.getOperatorName(context);
        if (!TextUtils.isEmpty(operatorName)) {
            params.put("client_operator", operatorName);
        }
        String osVersion = DeviceInfo.getOsVersion();
        if (!TextUtils.isEmpty(osVersion)) {
            params.put("client_os", osVersion);
        }
        params.put("device_name", DeviceInfo.getDeviceDescription());
        return params;
    }
    /**
     * Returns the given token unless it is empty. In that case it tries the access_token field of
     * the stored register response JSON, keeping the given value if the field is empty or the JSON
     * does not parse. The debug log masks the token.
     */
    public static String getAccessToken(String accessToken){
        if (TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
            try {
                JSONObject jsonObject = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                String storedToken = jsonObject.optString("access_token", "");
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("getAccessToken from AccountSdkJsFunGetRegisterResponse.responseData => " + (TextUtils.isEmpty(storedToken) ? storedToken : "***"));
                }
                if (!TextUtils.isEmpty(storedToken)) {
                    accessToken = storedToken;
                }
            } catch (JSONException e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        return accessToken;
    }

    public static HashMap<String, String> getCommonParams(){
        return buildCommonParams(AccountSession.getClientId());
    }
    /**
     * Does nothing for an empty URL or a null or empty map. A non-empty token is present as
     * Access-Token only while the signature is built, so it is covered by the signature but
     * removed from params afterwards. With isFullUrl, the token may come from getAccessToken's
     * fallback.
     */
    public static void addSignParams(final String URL, final String accessToken, final HashMap<String, String> params, final boolean isFullUrl) {
        if (!TextUtils.isEmpty(URL) && params != null && !params.isEmpty()) {
            boolean hasPutAccessToken = false;
            String signToken = isFullUrl ? RequestHelper.getAccessToken(accessToken) : accessToken;
            if (!TextUtils.isEmpty(signToken)) {
                hasPutAccessToken = true;
                params.put("Access-Token", signToken);
            }
            // Only the values are signed, in the map's iteration order, and this snapshot is taken
            // after Access-Token has been added.
            final String[] params2 = params.values().toArray(new String[0]);
            String urlPath = URL;
            final String domain = Uri.parse(urlPath).getHost();
            if (!TextUtils.isEmpty(domain)) {
                final int index = urlPath.indexOf(domain);
                final int startIndex = urlPath.indexOf("/", index + domain.length()) + "/".length();
                if (startIndex <= urlPath.length()) {
                    urlPath = urlPath.substring(startIndex);
                }
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("addParamsSignHashMap url = " + URL + " urlPath = " + urlPath + " , access_token=" + (TextUtils.isEmpty(signToken) ? signToken : "***"));
            }
            SessionState sessionState = AccountSession.session;
            // The signature takes the stripped path, the value array and a fixed app id string,
            // and its three parts are added as parameters.
            SigEntity sig = SigEntity.generatorSig(urlPath, params2, "YOUR_SIG_APP_ID");
            params.put("sig", sig.sig);
            params.put("sigVersion", sig.sigVersion);
            params.put("sigTime", sig.sigTime);
            if (hasPutAccessToken) {
                params.remove("Access-Token");
            }
        }
    }
}
