/*
 * Exposes SDK state and debug switches to other processes through a content provider whose
 * authority is built from the host package name. onCreate registers four URI paths, and query and
 * update dispatch on the matched code. Path 4 (internal_bridge/#) is limited to callers whose
 * first package matches this process name, then answers by the numeric id. Path 1 (pack_data)
 * needs the custom permission check plus a ready SDK environment, and returns a Base64 JSON bundle
 * of device and configuration values. Paths 2 and 3 need the same two gates and write debug flags
 * to memory and legacy preferences.
 */
package com.renvozo.library.analytics.zipper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.gid.GidRelatedInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import account.sdk.util.AccountSdkUtils;
import analytics.core.BaseAnalytics;
import app.http.HttpClientFactory;
import app.http.HttpResponse;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import app.oaid.ByteUtils;
import app.oaid.DeviceIdUtil;
import app.oaid.JsonParams;
import account.internal.JsonUtils;
import teemo.sdk.analytics.core.cursor.StringCursor;
import teemo.sdk.analytics.core.cursor.ValueCursor;
import app.gid.request.BaseGidRequest;
import app.gid.request.GidSimpleRequest;
import app.gid.request.GidState;
import analytics.context.SdkContext;
import app.event.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZipperProvider extends ContentProvider {
    /**
     * Used as the log tag and also as the lock object that serializes the two switch writes in
     * update.
     */
    public static final String TAG = ZipperProvider.class.getSimpleName();

    /**
     * Set once in onCreate and also used as the permission name that callers must hold; while it
     * is null or empty, hasPermission returns false.
     */
    public String authority;
    /**
     * URIs that match no registered path yield NO_MATCH (-1), so both query and update fall
     * through to their unknown-code branches.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * On the main thread it returns at once, reporting only whether SdkContext exists. On other
     * threads it polls up to six times, 500 ms apart (about 3 s), until both SdkContext and
     * switchState are non-null. The result comes from the counter, not from a final recheck: ready
     * at entry gives count 0 and true, while six failed checks give count 6 and false.
     */
    public final boolean isEnvReady() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TeemoLog.warning(TAG, "YOU SHOULD NOT USE THIS IN MAIN PROCESS AND IN MAIN THREAD!!!");
            return SdkContext.getInstance() != null;
        }
        int count = 0;
        while (count < 6 && (SdkContext.getInstance() == null ||
                EventStoreManager.switchState == null)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                // An interrupted sleep is logged and still counts as one attempt, so the loop
                // keeps its bound of six.
                TeemoLog.warning(TAG, "env check Thread Sleep Failed");
            }
            ++count;
        }

        return count < 6;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        TeemoLog.infoFormatted(TAG, "On Query:%s with:%s", code, uri);
        if (code == 4) {
            // Internal bridge: only the first package sharing the calling uid is compared. A null
            // or empty package array leaves permissionNotPass true, so the caller is rejected.
            Context context = getContext();
            // 内部接口只允许本应用进程调用
            boolean permissionNotPass = true;
            String[] callPackageArr = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (callPackageArr != null && callPackageArr.length > 0) {
                String pkg1 = callPackageArr[0];
                String currentPkg = context.getApplicationInfo().processName;
                // processName can be null, and then the package name is used for the comparison
                // instead.
                if (currentPkg == null) {
                    currentPkg = context.getPackageName();
                }
                permissionNotPass = !pkg1.equals(currentPkg);
            }
            if (permissionNotPass) {
                TeemoLog.error(TAG, "unknown uid enter!" + Binder.getCallingUid());
                return null;
            }
            // parseId reads the last path segment, so internal_bridge/402 gives 402 and selects
            // the gid branch. The long is cast down to int.
            int qCode = (int) ContentUris.parseId(uri);
            switch (qCode) {
                case 401:
                    // The switch name comes from projection[0]. A recognised name gives 1 or 0, an
                    // unknown name gives 0, and a null or empty projection returns a null cursor.
                    if (projection != null && projection.length > 0) {
                        String switchName = projection[0];
                        if (TextUtils.equals(switchName, Switcher.NETWORK.getName())) {
                            return new ValueCursor(AccountSdkUtils.isSwitchOn(Switcher.NETWORK) ? 1 : 0);
                        }
                        if (TextUtils.equals(switchName, Switcher.LOCATION.getName())) {
                            return new ValueCursor(AccountSdkUtils.isSwitchOn(Switcher.LOCATION) ? 1 : 0);
                        }
                        if (TextUtils.equals(switchName, Switcher.WIFI.getName())) {
                            return new ValueCursor(AccountSdkUtils.isSwitchOn(Switcher.WIFI) ? 1 : 0);
                        }
                        if (TextUtils.equals(switchName, Switcher.APP_LIST.getName())) {
                            return new ValueCursor(AccountSdkUtils.isSwitchOn(Switcher.APP_LIST) ? 1 : 0);
                        }
                        return new ValueCursor(0);
                    }
                    return null;
                case 402:
                    String gid = AccountSdkUtils.getGid();
                    // A missing gid is returned as an empty string so the cursor always holds a
                    // String.
                    return new ValueCursor(gid == null ? "" : gid);
                case 403:
                    int gid_status = 0;
                    // The status stays 0 unless the agent check passes.
                    if (AccountSdkUtils.checkAgent("getGidStatus")) {
                        gid_status = AccountSdkUtils.getAgent().getStatus2();
                    }
                    return new ValueCursor(gid_status);
                case 404:
                    String oaid = AccountSdkUtils.getOaid();
                    return new ValueCursor(oaid);
                case 405:
                    return new ValueCursor("6.2.1");
                case 406:
                    return new ValueCursor(60208);
                case 407:
                    // This branch runs a blocking HTTP POST on the calling thread; the main-thread
                    // check beside it only logs.
                    GidRelatedInfo gidRelatedInfo;
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        TeemoLog.info("", "");
                    }
                    if (!AccountSdkUtils.checkAgent("getGidRelatedInfo")) {
                        gidRelatedInfo = new GidRelatedInfo();
                    } else {
                        SdkContext sdkContext = ((BaseAnalytics) AccountSdkUtils.getAgent()).core;
                        AtomicBoolean gidInitialized = GidState.initialized;
                        // The request body is built from the agent's SdkContext, and test mode
                        // picks both the endpoint and the HTTP client.
                        BaseGidRequest<String> gidRequest = new GidSimpleRequest(sdkContext);
                        byte[] requestBody = gidRequest.buildRequestData();
                        String url;
                        if (sdkContext.isTestMode()) {
                            url = "https://test-gid.stats.example/info/sdk/query";
                        } else {
                            url = "https://gid.stats.example/info/sdk/query";
                        }
                        if (TextUtils.isEmpty(url)) {
                            TeemoLog.error("", "getGidRelatedInfo failed, url is null");
                            gidRelatedInfo = new GidRelatedInfo();
                        } else {
                            HttpResponse response = HttpClientFactory.getClient(sdkContext.isTestMode()).post(url, requestBody);
                            byte[] responseBody = response.body;
                            int httpCode = response.httpCode;
                            // When parsing yields null, the result is a JSON object holding only
                            // httpCode. Otherwise the parsed JSON gets httpCode added, so the
                            // deserialized GidRelatedInfo always has a status to inspect.
                            String responseString = gidRequest.parseResponse(responseBody);
                            String result;
                            if (responseString == null) {
                                JSONObject object = new JSONObject();
                                try {
                                    synchronized (object) {
                                        object.put("httpCode", httpCode);
                                    }
                                } catch (JSONException e) {
                                    AccountSdkUtils.logJsonPutFailure("httpCode", httpCode);
                                }
                                synchronized (object) {
                                    result = object.toString();
                                }
                            } else {
                                JsonParams params = (JsonParams) AccountSdkUtils.parseJson(responseString);
                                params.put("httpCode", httpCode);
                                result = params.toString();
                            }
                            gidRelatedInfo = JsonUtils.fromJson(result, GidRelatedInfo.class);
                            TeemoLog.info("", "getGidRelatedInfo: " + (gidRelatedInfo == null ? "" : gidRelatedInfo.toString()));
                        }
                        // A failed deserialization falls back to an empty GidRelatedInfo, so the
                        // cursor receives serialized JSON on every path that returns normally.
                        if (gidRelatedInfo == null) {
                            gidRelatedInfo = new GidRelatedInfo();
                        }
                    }
                    String gidRelatedInfoString = JsonUtils.toJson(gidRelatedInfo);
                    return new ValueCursor(gidRelatedInfoString);
                default:
                    TeemoLog.warning(TAG, "internal bridge query unknown code! " + qCode);
                    break;
            }
            return null;
        } else if (code == 1) {
            // The pack_data path checks the permission before the environment, so unauthorised
            // callers never wait up to 3 s in isEnvReady.
            if (!hasPermission()) {
                TeemoLog.error(TAG, "Update permission check failure!");
                return null;
            }
            if (!isEnvReady()) {
                TeemoLog.error(TAG, "Teemo env is not ready!");
                return null;
            }
            JSONObject json = new JSONObject();
            SdkContext context = SdkContext.getInstance();
            StorageManager storage = context.storage;
            final Context appContext = getContext();
            try {
                // 缓存中没有时重新获取并存储
                PrefKey prefKeyImei = PrefKey.imei;
                String imei = (String) storage.get(prefKeyImei);
                if (TextUtils.isEmpty(imei)) {
                    imei = DeviceIdUtil.getImei(appContext, null, context);
                    if (imei != null) {
                        storage.put(prefKeyImei, imei);
                    }
                }
                json.put("", imei);
                PrefKey prefKeyAndroidId = PrefKey.androidId;
                String androidId = (String) storage.get(prefKeyAndroidId);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = DeviceIdUtil.getAndroidId(appContext, null, context);
                    if (androidId != null) {
                        storage.put(prefKeyAndroidId, androidId);
                    }
                }
                json.put("", androidId);
                PrefKey prefKeyICCID = PrefKey.iccId;
                String iccid = (String) storage.get(prefKeyICCID);
                if (TextUtils.isEmpty(iccid)) {
                    iccid = DeviceIdUtil.getIccId(appContext, null, context);
                    if (iccid != null) {
                        storage.put(prefKeyICCID, iccid);
                    }
                }
                json.put("", iccid);
                json.put("", storage.get(PrefKey.deviceIdOaid));
                json.put("", context.serverConfig.appKey);
                json.put("", context.serverConfig.etVersion);
                json.put("", AccountSdkUtils.getGid());
                json.put("", EventStoreManager.switchState);
                String cloudControl = SdkContext.getInstance().storage.get(PrefKey.cloudControl);
                if (cloudControl != null) {
                    // The stored cloud-control value is Base64 and is decoded with the platform
                    // default charset before being packed.
                    json.put("", new String(Base64.decode(cloudControl, Base64.DEFAULT)));
                }
                // isServerDebug may return null, which is packed as false.
                Boolean is5D = context.isServerDebug();
                json.put("", context.serverConfig.testMode);
                json.put("", is5D != null && is5D);
                json.put("", context.featureFlag);
            } catch (JSONException e) {
                TeemoLog.error(TAG, "Pack Data error:" + e.toString());
            }
            String output = json.toString();
            // Base64.DEFAULT inserts line breaks into the encoded text; the whole payload is
            // wrapped in a single-value StringCursor.
            String encode = ByteUtils.encodeToString(Base64.encode(output.getBytes(), Base64.DEFAULT));
            TeemoLog.info(TAG, "Pack Data: " + output + "-" + encode);
            return new StringCursor(encode);
        }

        TeemoLog.warning(TAG, "query unknown code!");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        TeemoLog.infoFormatted(TAG, "On Update:%s with:%s", code, uri);
        if (!hasPermission()) {
            TeemoLog.warning(TAG, "Update permission check failure!");
            return 0;
        }
        if (!isEnvReady()) {
            TeemoLog.warning(TAG, "Teemo env is not ready!");
            return 0;
        }
        if (code == 2) {
            // getAsBoolean returns null when the value is missing or cannot be converted, and that
            // case reports 0 rows.
            Boolean state = values.getAsBoolean("");
            if (state != null) {
                synchronized (TAG) {
                    SdkContext sdkContext = SdkContext.getInstance();
                    boolean enabled = state;
                    StorageManager storage = sdkContext.storage;
                    // When storage is not initialized, neither the cache nor preferences change,
                    // yet the method still returns 1 after the lock is released.
                    if (storage != null && storage.isInitialized()) {
                        sdkContext.serverDebugCache = enabled;
                        // The flag is kept in memory and also saved as the string "true" or
                        // "false" under its preference key.
                        sdkContext.storage.legacyPrefs.saveString("SERVER_DEBUG_SWITCH", String.valueOf(enabled));
                    } else {
                        TeemoLog.error("TeemoContext", "You can't change the debug state now!");
                    }
                }
                TeemoLog.info(TAG, "debug state change to " + state);
                return 1;
            }
            TeemoLog.error(TAG, "Send Null Value From Debug App!");
            return 0;
        } else if (code == 3) {
            Boolean state = values.getAsBoolean("");
            if (state != null) {
                synchronized (TAG) {
                    SdkContext sdkContext = SdkContext.getInstance();
                    boolean enabled = state;
                    StorageManager storage = sdkContext.storage;
                    if (storage != null && storage.isInitialized()) {
                        // The chained assignment updates the cached field and boxes the same value
                        // for saving under the env-switch key.
                        Boolean envState = sdkContext.cachedSwitchState = enabled;
                        sdkContext.storage.legacyPrefs.saveString("SERVER_DEBUG_ENV_SWITCH", String.valueOf(envState));
                    } else {
                        TeemoLog.error("TeemoContext", "You can't change the debug test env state now!");
                    }
                }
                TeemoLog.info(TAG, "debug test env state change to " + state);
                return 1;
            }
            TeemoLog.error(TAG, "Send Null Value From Debug App!");
            return 0;
        }
        TeemoLog.warning(TAG, "update unknown code!");
        return 0;
    }

    /**
     * Three gates in order: a context and authority exist, the IPC caller holds the permission
     * named by authority, and checkSignature accepts the declaration.
     */
    public final boolean hasPermission() {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(authority)) {
            TeemoLog.error(TAG, "init data null!");
            return false;
        }
        // checkCallingPermission returns a denial when the call is not being handled for an IPC
        // caller, so in-process direct calls fail here too.
        if (context.checkCallingPermission(authority) != PackageManager.PERMISSION_GRANTED) {
            TeemoLog.error(TAG, "You Don't Get the permission!");
            return false;
        }
        return checkSignature(context);
    }

    // 声明的权限与系统中同名权限的保护级别必须一致
    private boolean checkSignature(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            PermissionInfo permissionInfo;
            PermissionInfo[] permissionItemArr = info.permissions;
            for (int i = 0; i < permissionItemArr.length; i++) {
                if (authority.equals(permissionItemArr[i].name)) {
                    permissionInfo = pm.getPermissionInfo(permissionItemArr[i].name, 0);
                    if (permissionItemArr[i].protectionLevel != permissionInfo.protectionLevel) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            TeemoLog.error(TAG, "Permission deny\uff0c " + e.toString());
            return false;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion through this provider is rejected for every URI.
        throw new UnsupportedOperationException("Not Support!");
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, matched or not, reports plain text as its MIME type.
        return "text/plain";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insertion is rejected for every URI.
        throw new UnsupportedOperationException("Not Support!");
    }

    @Override
    public boolean onCreate() {
        try {
            Context context = getContext();
            authority = context.getPackageName() + ".analytics.zipper";
            uriMatcher.addURI(authority, "pack_data", 1);
            uriMatcher.addURI(authority, "debug_switch", 2);
            uriMatcher.addURI(authority, "debug_test_env_switch", 3);
            uriMatcher.addURI(authority, "internal_bridge/#", 4);
            return true;
        } catch (Exception e) {
            TeemoLog.error(TAG, "Can't init the zipper! " + e.toString());
            return false;
        }
    }
}
